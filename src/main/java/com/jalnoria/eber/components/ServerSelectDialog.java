/*
 * Lets the user switch the API server among three presets or a custom URL by writing the static
 * ApiConfig baseUrl, paymentUrl and historyUrl fields. onCreate snapshots those three fields into
 * openedUrls and preselects the matching option. The click listeners are attached there too, so
 * the snapshot always exists before Cancel reads it. OK applies a preset at once, but first checks
 * a custom URL with a settings request sent to it. After a preset or a successful check,
 * checkServerUnchanged calls onServerChanged when the new base URL differs from the one stored in
 * PreferenceHelper, then dismisses.
 */
package com.jalnoria.eber.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import utils.ApiConfig;
import utils.AppLog;
import utils.DialogHelper;
import utils.PreferenceHelper;

import com.jalnoria.eber.models.responsemodels.SettingsDetailsResponse;
import com.jalnoria.eber.parse.ApiClient;
import com.jalnoria.eber.parse.ApiService;
import com.jalnoria.eber.parse.ParseContent;
import com.elluminatiinc.taxi.user.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ServerSelectDialog extends Dialog implements View.OnClickListener {

    private final MyFontButton cancelButton;
    private final MyFontButton okButton;
    private final RadioGroup serverRadioGroup;
    private final RadioButton server1Radio;
    private final RadioButton server2Radio;
    private final RadioButton server3Radio;
    private final RadioButton server4Radio;
    private final MyFontEdittextView serverUrlField;
    private final Activity activity;
    /**
     * Holds the base, payment and history URLs in that order, as they were when the dialog was
     * shown.
     */
    private String[] openedUrls;

    public ServerSelectDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_server);
        cancelButton = findViewById(R.id.btnCancel);
        okButton = findViewById(R.id.btnOk);
        serverRadioGroup = findViewById(R.id.dialogRadioGroup);
        server1Radio = findViewById(R.id.rbServer1);
        server2Radio = findViewById(R.id.rbServer2);
        server3Radio = findViewById(R.id.rbServer3);
        server4Radio = findViewById(R.id.rbServer4);
        serverUrlField = findViewById(R.id.etServerUrl);
        // Back presses and outside taps are ignored. The dialog closes only through Cancel or a
        // completed OK.
        this.setCancelable(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Returns the installed versionName, or null when the package lookup fails. The exception is
     * only logged.
     */
    private String getAppVersion() {
        String appVersion = null;
        try {
            appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.warn(ServerSelectDialog.class.getSimpleName(), e);
        }
        return appVersion;
    }

    /**
     * Any difference from the stored server URL triggers onServerChanged, and a null stored URL
     * also counts as a difference. The dialog is dismissed either way.
     */
    private void checkServerUnchanged() {
        if (!ApiConfig.baseUrl.equals(PreferenceHelper.getInstance(activity).getServerUrl())) {
            onServerChanged();
        }
        dismiss();
    }

    // Validates the custom server by requesting the app settings from it.
    private void updateSettings() {
        DialogHelper.showLoader(activity);

        JSONObject jsonObject = new JSONObject();
        try {
            // user_id is sent only when a token exists. Otherwise null is put, and JSONObject.put
            // with a null value leaves the key out.
            jsonObject.put("user_id", TextUtils.isEmpty(PreferenceHelper.getInstance(activity).getToken()) ? null : PreferenceHelper.getInstance(activity).getUserId());
            jsonObject.put("token", PreferenceHelper.getInstance(activity).getToken());
            jsonObject.put("app_version", getAppVersion());
            jsonObject.put("device_type", "android");
            // A URL without a trailing slash gets one here. This rewrites ApiConfig.baseUrl
            // itself, not just the request, and paymentUrl and historyUrl are left unchanged.
            if (!ApiConfig.baseUrl.endsWith("/")) {
                ApiConfig.baseUrl = ApiConfig.baseUrl + "/";
            }
            // The request is sent to the candidate base URL itself, so it reaches the custom
            // server before the switch is accepted.
            ApiClient.getClient(
                    ApiConfig.baseUrl).create(ApiService.class).getSettingsDetails(
                    ApiClient.toBody(jsonObject))
                    .enqueue(new Callback<SettingsDetailsResponse>() {

                        @Override
                        public void onFailure(Call<SettingsDetailsResponse> call, Throwable t) {
                            // The ApiConfig fields already hold the custom URL at this point. A
                            // failed request leaves the dialog open, and Cancel restores them.
                            AppLog.error(ServerSelectDialog.class.getSimpleName(), t);
                            DialogHelper.hideLoader();
                            DialogHelper.showError(activity, 0,
                                    t.getMessage());
                        }

                        @Override
                        public void onResponse(Call<SettingsDetailsResponse> call, Response<SettingsDetailsResponse> response) {
                            // The loader is hidden on every response. Only a body that passes
                            // checkResponse and reports success completes the switch. A passing
                            // response that is not a success leaves the dialog open with no
                            // message.
                            DialogHelper.hideLoader();
                            if (ParseContent.getInstance()
                                    .checkResponse(response)) {
                                if (response.body() != null && response.body().isSuccess()) {
                                    checkServerUnchanged();
                                }
                            } else {
                                // For a response that fails checkResponse, the server's error code
                                // is shown when a body is present.
                                if (response.body() != null) {
                                    DialogHelper.showErrorCode(
                                            response.body().getErrorCode(), activity);
                                }
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void toggleServerUrlField(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            serverUrlField.setVisibility(View.VISIBLE);
        } else {

            serverUrlField.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCancel) {
            // Cancel keeps the server the dialog opened on, also after a custom one failed its check.
            ApiConfig.baseUrl = openedUrls[0];
            ApiConfig.paymentUrl = openedUrls[1];
            ApiConfig.historyUrl = openedUrls[2];
            dismiss();
        } else if (id == R.id.btnOk) {
            // A preset overwrites all three ApiConfig fields with its fixed set before the change
            // is checked against the stored URL.
            int radioButtonId = serverRadioGroup.getCheckedRadioButtonId();
            if (radioButtonId == R.id.rbServer1) {
                ApiConfig.baseUrl = "https://server1.example/";
                ApiConfig.paymentUrl = "https://payment.server1.example/";
                ApiConfig.historyUrl = "https://history.server1.example/";

            } else if (radioButtonId == R.id.rbServer2) {
                ApiConfig.baseUrl = "https://server2.example/";
                ApiConfig.paymentUrl = "https://payment.server2.example/";
                ApiConfig.historyUrl = "https://history.server2.example/";

            } else if (radioButtonId == R.id.rbServer3) {
                ApiConfig.baseUrl = "https://server3.example/";
                ApiConfig.paymentUrl = "https://payment.server3.example/";
                ApiConfig.historyUrl = "https://history.server3.example/";

            } else if (radioButtonId == R.id.rbServer4) {
                // An empty field or text that Patterns.WEB_URL rejects shows a prompt. It returns
                // before any ApiConfig field changes, so the dialog stays open on the previous
                // server.
                if (TextUtils.isEmpty(serverUrlField.getText())
                        || !Patterns.WEB_URL
                        .matcher(serverUrlField.getText()).matches()) {

                    DialogHelper.showMessage(activity
                            .getString(R.string.msg_please_enter_url),
                            activity);
                    return;
                }
                // The custom server uses the same URL for base, payment and history.
                ApiConfig.baseUrl = serverUrlField.getText().toString();
                ApiConfig.paymentUrl = serverUrlField.getText().toString();
                ApiConfig.historyUrl = serverUrlField.getText().toString();

            }
            // Only the custom choice goes through updateSettings, which completes the switch
            // asynchronously. Presets finish immediately.
            if (server4Radio.isChecked()) {
                updateSettings();
            } else {
                checkServerUnchanged();
            }
        }

    }

    public abstract void onServerChanged();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This snapshot is the only source Cancel uses to restore the three URLs.
        openedUrls = new String[]{ApiConfig.baseUrl, ApiConfig.paymentUrl, ApiConfig.historyUrl};
        // Pre-select the option matching the current server; anything else is a custom URL.
        switch (ApiConfig.baseUrl) {
            case "https://server2.example/":
                server2Radio.setChecked(true);
                serverUrlField.setVisibility(View.GONE);
                break;
            case "https://server1.example/":
                server1Radio.setChecked(true);
                serverUrlField.setVisibility(View.GONE);
                break;
            case "https://server3.example/":
                server3Radio.setChecked(true);
                serverUrlField.setVisibility(View.GONE);
                break;
            // Any base URL that is not exactly one of the presets counts as custom, including one
            // that differs only by a trailing slash. It is shown for editing in the URL field.
            default:
                server4Radio.setChecked(true);
                serverUrlField.setText(ApiConfig.baseUrl);
                serverUrlField.setVisibility(View.VISIBLE);
                break;
        }

        // The listener is added after the initial setChecked calls, so preselection does not
        // trigger it. That is why the switch above sets the field's visibility itself.
        server4Radio.setOnCheckedChangeListener(
                (CompoundButton buttonView, boolean isChecked) -> toggleServerUrlField(buttonView, isChecked));

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }
}
