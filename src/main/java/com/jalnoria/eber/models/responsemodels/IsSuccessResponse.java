/*
 * Minimal response base with a success flag and an error code, false and zero when missing.
 * WalletHistoryResponse and SettingsDetailsResponse extend it.
 */
package com.jalnoria.eber.models.responsemodels;

/** Server JSON model; the Gson client maps camelCase fields to snake_case keys. */
public class IsSuccessResponse {
    private boolean success;
    private int errorCode;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
