// Stand-in for the Stripe Android SDK (billing): answers unpaid unless a test makes it pay.
package com.stripe.android.model;

public interface StripeIntent {
    /**
     * Has fewer values than Stripe's real enum, which also includes RequiresAction and
     * RequiresConfirmation.
     */
    enum Status { Canceled, Processing, RequiresPaymentMethod, Succeeded }

    String getId();

    Status getStatus();
}
