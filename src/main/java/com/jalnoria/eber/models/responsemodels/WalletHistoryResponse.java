/*
 * Adds the wallet history list to the inherited success flag and error code. The list is null, not
 * empty, when its key is absent.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.WalletHistory;
import java.util.List;

/** Server JSON model; the Gson client maps camelCase fields to snake_case keys. */
public class WalletHistoryResponse extends IsSuccessResponse {
    private List<WalletHistory> walletHistory;

    public List<WalletHistory> getWalletHistory() {
        return walletHistory;
    }
}
