// Stand-in for the PayPal Checkout SDK (billing): cancels unless a test makes it pay.
package com.paypal.checkout.createorder;

/**
 * Lists fewer currencies than PayPal's real enum, which also has codes such as HUF and THB.
 */
public enum CurrencyCode {
    AUD, BRL, CAD, CHF, CNY, CZK, DKK, EUR, GBP, HKD, INR, JPY, MXN, NOK, NZD, PLN, SEK, SGD, USD
}
