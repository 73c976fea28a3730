// Stand-in for the PayPal Checkout SDK (billing): cancels unless a test makes it pay.
package com.paypal.checkout;

import android.os.Handler;
import android.os.Looper;
import com.paypal.checkout.approve.ApprovalData;
import com.paypal.checkout.createorder.CurrencyCode;
import java.math.BigDecimal;
import java.util.UUID;

public final class PayPalCheckout {
    public interface OnApprove {
        void onApprove(ApprovalData data);
    }

    public interface OnCancel {
        void onCancel();
    }

    private static OnApprove onApprove;
    private static OnCancel onCancel;
    private static boolean pays;

    public static void setPaysForTest(boolean paysForTest) { pays = paysForTest; }

    public static void registerCallbacks(OnApprove approve, OnCancel cancel) {
        onApprove = approve;
        onCancel = cancel;
    }

    /**
     * Unlike the real SDK, which opens PayPal's checkout for the buyer, this only posts approve or
     * cancel to the main looper.
     */
    public static void startCheckout(String amount, CurrencyCode currency) {
        OnApprove approve = onApprove;
        OnCancel cancel = onCancel;
        if (approve == null || cancel == null) {
            throw new IllegalStateException("registerCallbacks first");
        }
        boolean paid = pays && isPositive(amount);
        String orderId = currency.name() + "-"
                + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid) {
                approve.onApprove(new ApprovalData(orderId));
            } else {
                cancel.onCancel();
            }
        });
    }

    private static boolean isPositive(String amount) {
        try {
            return new BigDecimal(amount.trim()).signum() > 0;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }
}
