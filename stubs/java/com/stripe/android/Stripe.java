/*
 * Stand-in for the Stripe client. Billing is not rebuilt here, so it answers unpaid: createToken
 * reports an error. Only tests (in src/test) set paid, and then it hands back a new token.
 * Results arrive on the main thread, after the call returns.
 */
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

public class Stripe {
    /** Set to true by tests only. */
    public static boolean paid = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Stripe(Context context, String publishableKey) {
    }

    public void createToken(Card card, ApiResultCallback<Token> callback) {
        mainHandler.post(() -> {
            if (paid) {
                callback.onSuccess(new Token("tok_" + UUID.randomUUID().toString().replace("-", "")));
            } else {
                callback.onError(new Exception("Payments are not available"));
            }
        });
    }
}
