/*
 * Collects the card number, expiry month, expiry year and CVC from four text fields. It posts them
 * with the session's user id and token to the server's add-card call, and closes with RESULT_OK
 * once the server reports success. A server error code is shown in a dialog while the screen stays
 * open, so the user can correct the entries and retry. A network failure shows the exception's
 * message.
 */
package com.jalnoria.eber;

import android.os.Bundle;
import android.view.View;

import com.elluminatiinc.taxi.user.R;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.parse.ApiClient;
import com.jalnoria.eber.parse.ApiService;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.AppLog;
import utils.DialogHelper;

/** Sends a new card to the server, which stores it; RESULT_OK once it is saved. */
public class AddCardActivity extends BaseActivity {

    private MyFontEdittextView cardNumberField;
    private MyFontEdittextView expiryMonthField;
    private MyFontEdittextView expiryYearField;
    private MyFontEdittextView cvcField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        initToolbar();
        setToolbarTitle(getString(R.string.label_add_card));
        cardNumberField = findViewById(R.id.etCardNumber);
        expiryMonthField = findViewById(R.id.etExpiryMonth);
        expiryYearField = findViewById(R.id.etExpiryYear);
        cvcField = findViewById(R.id.etCvc);
        // The activity itself is the click listener, so onClick has to dispatch by view id.
        findViewById(R.id.btnSaveCard).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSaveCard) {
            saveCard();
        }
    }

    private void saveCard() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("token", session.getToken());
            // Every space is removed from the card number, so "1234 5678" becomes "12345678"; the
            // other fields are only trimmed at the ends, and no format check happens before
            // sending.
            jsonObject.put("card_number", cardNumberField.getText().toString().replace(" ", ""));
            jsonObject.put("expiry_month", expiryMonthField.getText().toString().trim());
            jsonObject.put("expiry_year", expiryYearField.getText().toString().trim());
            jsonObject.put("cvc", cvcField.getText().toString().trim());
        } catch (JSONException e) {
            AppLog.warn(TAG, e);
            return;
        }
        // The loader is shown only after the body is built, and both callback paths hide it before
        // doing anything else.
        DialogHelper.showLoader(this);
        ApiClient.getClient().create(ApiService.class).addCard(ApiClient.toBody(jsonObject))
                .enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                DialogHelper.hideLoader();
                // When checkResponse returns false, this callback does nothing beyond hiding the
                // loader.
                if (parseContent.checkResponse(response)) {
                    if (response.body().isSuccess()) {
                        // The calling screen sees RESULT_OK only here; leaving any other way keeps
                        // the activity's default result, RESULT_CANCELED.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        DialogHelper.showErrorCode(response.body().getErrorCode(), AddCardActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                AppLog.error(TAG, t);
                DialogHelper.hideLoader();
                // Zero is passed as the code, and the text comes from the throwable, so it may be
                // null.
                DialogHelper.showError(AddCardActivity.this, 0, t.getMessage());
            }
        });
    }
}
