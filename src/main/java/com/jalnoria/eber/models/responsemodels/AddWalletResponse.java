/*
 * Result of confirming a wallet payment: a success flag, a wallet amount and its currency code, a
 * message, and an error code. The error code stays zero when absent, which DialogHelper.showError
 * treats as no code.
 */
package com.jalnoria.eber.models.responsemodels;

/** Server JSON model; the Gson client maps camelCase fields to snake_case keys. */
public class AddWalletResponse {
    private boolean success;
    private double wallet;
    private String walletCurrencyCode;
    private String message;
    private int errorCode;

    public boolean isSuccess() {
        return success;
    }

    public double getWallet() {
        return wallet;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
