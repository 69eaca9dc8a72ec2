/*
 * Stand-in for Stripe's card entry view: card number, expiry (MM/YY) and CVC fields. getCard()
 * returns null until the number passes the Luhn check, the expiry is a month not yet past and the
 * CVC has 3 or 4 digits.
 */
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

import java.util.Calendar;

public class CardInputWidget extends LinearLayout {
    private final EditText numberField;
    private final EditText expiryField;
    private final EditText cvcField;

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        numberField = addField(context, "Card number", InputType.TYPE_CLASS_NUMBER, 2);
        expiryField = addField(context, "MM/YY", InputType.TYPE_CLASS_DATETIME, 1);
        cvcField = addField(context, "CVC", InputType.TYPE_CLASS_NUMBER, 1);
    }

    private EditText addField(Context context, String hint, int inputType, float weight) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setInputType(inputType);
        field.setSingleLine(true);
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return field;
    }

    public Card getCard() {
        String number = numberField.getText().toString().replace(" ", "");
        String[] expiry = expiryField.getText().toString().split("/");
        String cvc = cvcField.getText().toString().trim();
        // Any number of 12 to 19 digits that passes Luhn, and a CVC of 3 or 4 digits, are accepted
        // for every card; Stripe's widget checks both against the card brand.
        if (!isValidNumber(number) || expiry.length != 2 || !cvc.matches("\\d{3,4}")) {
            return null;
        }
        int month;
        int year;
        try {
            month = Integer.parseInt(expiry[0].trim());
            year = Integer.parseInt(expiry[1].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (year < 100) {
            year += 2000;
        }
        Calendar now = Calendar.getInstance();
        if (month < 1 || month > 12 || year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
            return null;
        }
        return Card.create(number, month, year, cvc);
    }

    private static boolean isValidNumber(String number) {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
