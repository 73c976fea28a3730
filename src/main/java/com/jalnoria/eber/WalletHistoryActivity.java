/*
 * Requests the signed-in user's wallet history as soon as the screen is created. It shows the
 * entries in a two-line list, or an empty-state view when nothing comes back. showHistory builds a
 * new adapter for each result; on a server error code it first installs an empty list, so the
 * empty view shows behind the error dialog. A network failure shows only the error message and
 * leaves the list as it was.
 */
package com.jalnoria.eber;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elluminatiinc.taxi.user.R;
import com.jalnoria.eber.models.datamodels.WalletHistory;
import com.jalnoria.eber.models.responsemodels.WalletHistoryResponse;
import com.jalnoria.eber.parse.ApiClient;
import com.jalnoria.eber.parse.ApiService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.AppLog;
import utils.DialogHelper;

/** The user's wallet history from the server: description, amount in its currency and date. */
public class WalletHistoryActivity extends BaseActivity {

    private ListView historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_history);
        initToolbar();
        setToolbarTitle(getString(R.string.label_wallet_history));
        historyList = findViewById(R.id.lvWalletHistory);
        // Runs on every creation; nothing here keeps an earlier result.
        loadWalletHistory();
    }

    private void loadWalletHistory() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("token", session.getToken());
        } catch (JSONException e) {
            AppLog.warn(TAG, e);
            // When the body cannot be built, no request is sent and the list stays blank without
            // its empty view, which only showHistory attaches.
            return;
        }
        DialogHelper.showLoader(this);
        ApiClient.getClient().create(ApiService.class).getWalletHistory(ApiClient.toBody(jsonObject))
                .enqueue(new Callback<WalletHistoryResponse>() {
            @Override
            public void onResponse(Call<WalletHistoryResponse> call, Response<WalletHistoryResponse> response) {
                DialogHelper.hideLoader();
                if (parseContent.checkResponse(response)) {
                    if (response.body().isSuccess()) {
                        showHistory(response.body().getWalletHistory());
                    } else {
                        showHistory(null);
                        DialogHelper.showErrorCode(response.body().getErrorCode(), WalletHistoryActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<WalletHistoryResponse> call, Throwable t) {
                AppLog.error(TAG, t);
                DialogHelper.hideLoader();
                DialogHelper.showError(WalletHistoryActivity.this, 0, t.getMessage());
            }
        });
    }

    private void showHistory(List<WalletHistory> history) {
        // The empty view is attached here, so the list starts managing its visibility only once a
        // response has arrived.
        historyList.setEmptyView(findViewById(R.id.tvNoWalletHistory));
        historyList.setAdapter(new ArrayAdapter<WalletHistory>(this,
                android.R.layout.simple_list_item_2, android.R.id.text1,
                history == null ? new ArrayList<>() : history) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or recycles simple_list_item_2 and writes toString() into
                // text1; both lines are then overwritten.
                View row = super.getView(position, convertView, parent);
                WalletHistory item = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(item.getWalletDescription());
                ((TextView) row.findViewById(android.R.id.text2)).setText(String.format("%s   %s",
                        currencyHelper.getCurrencyFormat(item.getWalletCurrencyCode())
                                .format(item.getAddedWallet()), item.getCreatedAt()));
                return row;
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
