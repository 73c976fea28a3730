// Stand-in for the Stripe Android SDK (billing): answers unpaid unless a test makes it pay.
package com.stripe.android;

public interface ApiResultCallback<T> {
    void onSuccess(T result);

    void onError(Exception e);
}
