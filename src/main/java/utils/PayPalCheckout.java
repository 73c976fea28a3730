/*
 * Wraps the library's static checkout: register() forwards its approve and cancel callbacks to
 * whatever listener is set, and start() opens a checkout for the amount in the currency fixed at
 * creation.
 */
package utils;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import com.paypal.checkout.approve.ApprovalData;
import com.paypal.checkout.createorder.CurrencyCode;

/** Runs a PayPal checkout for an amount in one currency and reports approval or cancel. */
public class PayPalCheckout {
    private final CurrencyCode currencyCode;
    private PayPalListener listener;

    private PayPalCheckout(CurrencyCode currencyCode) {
        this.currencyCode = currencyCode;
    }

    public static PayPalCheckout create(Application application, Activity activity, CurrencyCode currencyCode) {
        return new PayPalCheckout(currencyCode);
    }

    /** Routes the checkout's results to the listener set at that time. */
    public void register() {
        // The listener field is read when a callback fires, so setListener may come before or
        // after register, and with no listener set the result is dropped.
        com.paypal.checkout.PayPalCheckout.registerCallbacks(data -> {
            if (listener != null) {
                listener.onApprove(data);
            }
        }, () -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public void setListener(PayPalListener listener) {
        this.listener = listener;
    }

    public void start(String amount) {
        // The amount is passed on as the given string, unparsed.
        com.paypal.checkout.PayPalCheckout.startCheckout(amount, currencyCode);
    }

    public interface PayPalListener {
        void onApprove(@NonNull ApprovalData data);

        void onCancel();
    }
}
