// Stand-in for the Stripe Android SDK (billing): answers unpaid unless a test makes it pay.
package com.stripe.android;

import android.content.Context;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.StripeIntent.Status;

public class Stripe {
    public static final int REQUEST_CODE = 50000;
    private static final String SECRET = "client_secret";
    private static boolean pays;

    private final String publishableKey;
    private String pendingSecret;

    public Stripe(Context context, String publishableKey) { this.publishableKey = publishableKey; }

    public static void setPaysForTest(boolean paysForTest) { pays = paysForTest; }

    public void confirmPayment(ComponentActivity activity, ConfirmPaymentIntentParams params) {
        pendingSecret = params.getClientSecret();
        activity.startActivityForResult(new Intent("com.stripe.android.CONFIRM_PAYMENT")
                .putExtra(SECRET, pendingSecret)
                .putExtra("payment_method_id", params.getPaymentMethodId()), REQUEST_CODE);
    }

    /**
     * Stripe's SDK fetches the intent from its API, but this stub builds it locally: no result
     * Intent gives Canceled, otherwise a static test flag picks Succeeded or
     * RequiresPaymentMethod.
     */
    public boolean onPaymentResult(int requestCode, Intent data,
                                   ApiResultCallback<PaymentIntentResult> callback) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        String secret = data != null && data.hasExtra(SECRET)
                ? data.getStringExtra(SECRET) : pendingSecret;
        pendingSecret = null;
        if (secret == null) {
            callback.onError(new IllegalStateException("No payment intent to confirm"));
        } else {
            Status status = data == null ? Status.Canceled
                    : pays ? Status.Succeeded : Status.RequiresPaymentMethod;
            callback.onSuccess(new PaymentIntentResult(
                    new PaymentIntent(secret.split("_secret_")[0], status)));
        }
        return true;
    }
}
