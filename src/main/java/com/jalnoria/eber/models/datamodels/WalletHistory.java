/*
 * One wallet history entry: description, amount as a double, its currency code, and a creation
 * time kept as an unparsed string.
 */
package com.jalnoria.eber.models.datamodels;

/** Server JSON model; the Gson client maps camelCase fields to snake_case keys. */
public class WalletHistory {
    private String walletDescription;
    private double addedWallet;
    private String walletCurrencyCode;
    private String createdAt;

    public String getWalletDescription() {
        return walletDescription;
    }

    public double getAddedWallet() {
        return addedWallet;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
