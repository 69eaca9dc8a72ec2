/* Stand-in for the billing client's (Stripe's) result callback; see Stripe. */
package com.stripe.android;

public interface ApiResultCallback<ResultType> {
    void onSuccess(ResultType result);

    void onError(Exception e);
}
