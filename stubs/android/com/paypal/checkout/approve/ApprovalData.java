// Stand-in for the PayPal Checkout SDK (billing): cancels unless a test makes it pay.
package com.paypal.checkout.approve;

/**
 * Holds only the order id, while PayPal's real ApprovalData also carries payer and payment ids.
 */
public final class ApprovalData {
    private final String orderId;

    public ApprovalData(String orderId) { this.orderId = orderId; }

    public String getOrderId() { return orderId; }
}
