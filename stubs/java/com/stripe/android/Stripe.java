/*
 * Stand-in for the Stripe client. Billing is not rebuilt here, so it answers unpaid: createToken
 * always reports an error, on the main thread after the call returns.
 */
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class Stripe {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Stripe(Context context, String publishableKey) {
    }

    public void createToken(Card card, ApiResultCallback<Token> callback) {
        mainHandler.post(() -> callback.onError(new Exception("Payments are not available")));
    }
}
