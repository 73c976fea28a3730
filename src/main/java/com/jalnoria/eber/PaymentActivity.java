/*
 * Runs the screen where a user manages saved payment cards, tops up a wallet and sends wallet
 * money to a friend. loadCards fetches cards, gateways, balance and the wallet-use flag in one
 * server call and refills the shared lists `cards` and `paymentGateways`, which the adapters
 * display and later calls read. Most calls pick their gateway from the first entry of
 * `paymentGateways`. A top-up goes from submitWalletAmount to requestPayment and then on by
 * gateway: through Stripe and onActivityResult into confirmPaymentIntent, through a web page whose
 * result comes back to onActivityResult, through the PayPal client, or through socket events
 * handled by handlePaymentEvent. setupCardList and setupGateways must run before loadCards,
 * because its callback notifies their adapters and fills their lists.
 */
package com.jalnoria.eber;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.AppLog;
import utils.ApiConfig;
import utils.DialogHelper;
import utils.PayPalCheckout;
import utils.SocketManager;

import com.jalnoria.eber.components.MyAppTitleFontTextView;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.components.SendMoneyDialog;
import com.jalnoria.eber.components.RequiredParamsDialog;
import com.jalnoria.eber.components.ConfirmDialog;
import com.jalnoria.eber.components.NotificationDialog;
import com.jalnoria.eber.models.datamodels.Card;
import com.jalnoria.eber.models.datamodels.PaymentGateway;
import com.jalnoria.eber.models.responsemodels.AddWalletResponse;
import com.jalnoria.eber.models.responsemodels.CardsResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.parse.ApiClient;
import com.jalnoria.eber.parse.ParseContent;
import com.jalnoria.eber.parse.ApiService;
import com.elluminatiinc.taxi.user.R;
import com.paypal.checkout.approve.ApprovalData;
import com.paypal.checkout.createorder.CurrencyCode;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.StripeIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import adapters.CardListAdapter;
import adapters.PaymentGatewayAdapter;

/**
 * Fields used below, such as session, parseContent, stripe, currentTrip and TAG, are inherited
 * rather than declared here, and onClick receives clicks for every view this class registers with
 * setOnClickListener(this).
 */
public class PaymentActivity extends BaseActivity {
    private LinearLayoutManager layoutManager;
    private RecyclerView cardRecyclerView;
    /**
     * Backs cardAdapter. onCreate creates it before setupCardList, and loadCards refills it in
     * place, so the adapter keeps the same list. Positions the adapter reports are indexes into
     * this list.
     */
    private ArrayList<Card> cards;
    private CardListAdapter cardAdapter;
    private boolean isClickInsideDrawer;
    private MyFontButton btnSkipPayment;
    private MyTitleFontTextView noItemText;
    private MyAppTitleFontTextView creditCardTitle;
    private MyFontButton addCardButton;
    private MyFontEdittextView walletAmountEdit;
    private MyFontTextView walletAmountText;
    /**
     * Set by selectCard and cleared when that card is deleted or the list empties.
     * submitWalletAmount uses it to choose between the card-based arms (10, 11, 13) and the arms
     * that need no card (12, 14, 15).
     */
    private Card selectedCard = null;
    private SwitchCompat walletSwitch;
    private MyFontTextView submitWalletButton;
    private LinearLayout submitWalletLayout;
    private MyFontButton walletHistoryButton;
    /**
     * The index that setDefaultCard's success callback marks as default and selects. onItemClick
     * or deleteCard sets it just before each call.
     */
    private int selectedCardIndex = 0;
    /**
     * Read from the intent extras. When true, the skip button is hidden and a successful
     * default-card change leaves the screen through onBackPressed.
     */
    private boolean isFromInvoice = false;
    private Spinner gatewaySpinner;
    /**
     * Top-up, delete and default-card requests send only the first entry's id. The add-card button
     * instead walks the list to the first id it handles.
     */
    private ArrayList<PaymentGateway> paymentGateways;
    private PaymentGatewayAdapter gatewayAdapter;
    /**
     * The last balance the server reported. onSend in the send-money dialog checks the requested
     * amount against it before calling sendMoneyToFriend.
     */
    private double walletBalance = 0.0;
    /**
     * Created only when loadCards sees payment gateway type 14. It stays null otherwise, and the
     * id-14 arm of submitWalletAmount starts nothing while it is null.
     */
    private PayPalCheckout payPalClient;
    /**
     * Kept so showSendMoneyDialog can avoid opening a second dialog while one is showing, and so a
     * successful send can dismiss the open one.
     */
    private SendMoneyDialog sendMoneyDialog;

    /**
     * Tells the server that a payment finished so it can credit the wallet. The Stripe result
     * handler passes the PaymentIntent id, and the PayPal approval passes null. org.json's put
     * drops a key whose value is null, so in that case payment_intent_id is left out of the body.
     */
    private void confirmPaymentIntent(String paymentIntentId) {
        DialogHelper.showLoader(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 10);
            jsonObject.put("payment_intent_id", paymentIntentId);
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("token", session.getToken());
            // When the first gateway is id 14, the amount goes along as the raw text of the input
            // box, not parsed, together with the fixed last_four marker.
            if (!paymentGateways.isEmpty() && paymentGateways.get(0).getId() == 14) {
                jsonObject.put("payment_gateway_type", 14);
                jsonObject.put("wallet", walletAmountEdit.getText().toString());
                jsonObject.put("last_four", "paypal");
            }
            Call<AddWalletResponse> responseCall = ApiClient.getClient().create(ApiService.class)
                    .confirmPayment(ApiClient.toBody(jsonObject));
            responseCall.enqueue(new Callback<AddWalletResponse>() {
                @Override
                public void onResponse(Call<AddWalletResponse> call, Response<AddWalletResponse> response) {
                    DialogHelper.hideLoader();
                    // The body is read only when parseContent accepts the response. The loader is
                    // already hidden above, so a rejected response needs no extra handling here.
                    if (parseContent.checkResponse(response)) {
                        // The balance display updates only when the request succeeded and the
                        // wallet feature is active for this session. If either is false, the
                        // error-code message is shown.
                        if (response.body().isSuccess() && session.isWalletActive()) {
                            walletBalance = response.body().getWallet();
                            // Displays the priceFormat-formatted amount, a space, then the
                            // currency code from the same reply.
                            walletAmountText.setText(String.format("%s %s", parseContent.priceFormat
                                    .format(response.body().getWallet()), response.body().getWalletCurrencyCode()));
                            // Closes the amount input and shows the balance text again, which also
                            // switches the submit label back.
                            setWalletInputVisible(false);
                            if (response.body().getWallet() > 0) {
                                // The send-money toolbar action is added only when the new balance
                                // is above zero.
                                setToolbarRightSideButton(getString(R.string.text_send_money), PaymentActivity.this::onSendMoneyClicked);
                            }
                            DialogHelper.showMessage(response.body().getMessage(), PaymentActivity.this);
                        } else {
                            DialogHelper.showErrorCode(response.body().getErrorCode(), PaymentActivity.this);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AddWalletResponse> call, Throwable throwable) {
                    AppLog.error(PaymentActivity.class.getSimpleName(), throwable);
                    DialogHelper.hideLoader();
                    // Failures show error code 0 with the throwable's message, the same form every
                    // callback in this class uses.
                    DialogHelper.showError(PaymentActivity.this, 0, throwable.getMessage());
                }
            });

        } catch (JSONException e) {
            AppLog.warn(PaymentActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Starts a top-up of walletAmount through gatewayType and continues by gateway. Id 10 confirms
     * with Stripe, 11 takes the balance straight from the reply, and 12, 13 and 15 open
     * PayStackPaymentActivity under request codes 334, 335 and 336. isForTip is sent as
     * is_for_retry, and every caller here passes false.
     */
    private void requestPayment(final double walletAmount, final int gatewayType, boolean isForTip) {
        DialogHelper.showLoader(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 10);
            jsonObject.put("amount", walletAmount);
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("token", session.getToken());
            jsonObject.put("payment_gateway_type", gatewayType);
            jsonObject.put("is_for_retry", isForTip);

            Call<CardsResponse> responseCall = ApiClient.getClient(ApiConfig.baseUrl).create(ApiService.class)
                    .requestPayment(ApiClient.toBody(jsonObject));
            responseCall.enqueue(new Callback<CardsResponse>() {
                @Override
                public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                    // If checkResponse rejects the response, the final else only hides the loader.
                    if (parseContent.checkResponse(response)) {
                        if (response.body().isSuccess()) {
                            // The loader stays up on this path. The confirmation's result reaches
                            // onActivityResult, where handleResult either hides the loader or
                            // passes on to confirmPaymentIntent, which shows and hides its own
                            // loader.
                            if (gatewayType == 10) {
                                ConfirmPaymentIntentParams confirmParams = ConfirmPaymentIntentParams
                                        .createWithPaymentMethodId(response.body().getPaymentMethod(),
                                                response.body().getClientSecret());
                                stripe.confirmPayment(PaymentActivity.this, confirmParams);
                            } else if (gatewayType == 11) {
                                DialogHelper.hideLoader();
                                walletBalance = response.body().getWallet();
                                walletAmountText.setText(
                                        String.format("%s %s", parseContent.priceFormat
                                                .format(response.body().getWallet()), response.body().getWalletCurrencyCode()));
                                setWalletInputVisible(false);
                                if (response.body().getWallet() > 0 && session.isWalletActive()) {
                                    setToolbarRightSideButton(getString(R.string.text_send_money), PaymentActivity.this::onSendMoneyClicked);
                                }
                                DialogHelper.showMessage(response.body().getMessage(), PaymentActivity.this);
                            } else if (gatewayType == 12 && !TextUtils
                                    .isEmpty(response.body().getHtmlForm())) {
                                DialogHelper.hideLoader();
                                Intent intent = new Intent(PaymentActivity.this, PayStackPaymentActivity.class);
                                intent.putExtra("payu_html", response.body().getHtmlForm());
                                // onActivityResult matches 334, 335 and 336 together. It shows the
                                // success message and reloads on RESULT_OK, and reports
                                // cancellation otherwise.
                                startActivityForResult(intent, 334);
                            } else if (gatewayType == 13 && !TextUtils
                                    .isEmpty(response.body().getAuthorizationUrl())) {
                                DialogHelper.hideLoader();
                                Intent intent = new Intent(PaymentActivity.this, PayStackPaymentActivity.class);
                                intent.putExtra("authorization_url", response.body().getAuthorizationUrl());
                                startActivityForResult(intent, 335);
                            } else if (gatewayType == 15 && !TextUtils
                                    .isEmpty(response.body().getHtmlForm())) {
                                DialogHelper.hideLoader();
                                Intent intent = new Intent(PaymentActivity.this, PayStackPaymentActivity.class);
                                intent.putExtra("payu_html", response.body().getHtmlForm());
                                startActivityForResult(intent, 336);
                            } else {
                                DialogHelper.hideLoader();
                                DialogHelper.showMessage(getString(R.string.something_went_wrong),
                                        PaymentActivity.this);
                            }
                        } else {
                            // On a failed request, the order is: if the server names required
                            // parameters, a dialog collects them and retries through
                            // addWalletWithParams. Otherwise the first non-empty of error, then
                            // errorMessage, is shown, and the error code as a last resort.
                            DialogHelper.hideLoader();
                            if (TextUtils.isEmpty(response.body().getRequiredParam())) {
                                if (!TextUtils.isEmpty(response.body().getError())) {
                                    DialogHelper.showMessage(response.body().getError(), PaymentActivity.this);
                                } else if (!TextUtils.isEmpty(response.body().getErrorMessage())) {
                                    DialogHelper.showMessage(response.body().getErrorMessage(), PaymentActivity.this);
                                } else {
                                    DialogHelper.showErrorCode(response.body().getErrorCode(), PaymentActivity.this);
                                }
                            } else {
                                // reference is passed to the dialog unchanged, together with the
                                // parameter names.
                                showRequiredParamsDialog(response.body().getRequiredParam(), response.body().getReference());
                            }
                        }
                    } else {
                        DialogHelper.hideLoader();
                    }
                }

                @Override
                public void onFailure(Call<CardsResponse> call, Throwable throwable) {
                    AppLog.error(PaymentActivity.class.getSimpleName(), throwable);
                    DialogHelper.hideLoader();
                    DialogHelper.showError(PaymentActivity.this, 0, throwable.getMessage());
                }
            });

        } catch (JSONException e) {
            AppLog.warn(PaymentActivity.class.getSimpleName(), e);
        }
    }


    /**
     * Deletes the card at position on the server, then removes it from cards and from the adapter.
     * If the removed card was the default and cards remain, the first remaining card is made the
     * default through setDefaultCard.
     */
    private void deleteCard(final int position) {
        DialogHelper.showLoader(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 10);
            jsonObject.put("card_id", cards.get(position).getId());
            jsonObject.put("token", session.getToken());
            jsonObject.put("user_id", session.getUserId());
            if (!paymentGateways.isEmpty()) {
                // The gateway id is sent only when the list is non-empty, so the body has no
                // payment_gateway_type before loadCards has filled the list.
                jsonObject.put("payment_gateway_type", paymentGateways.get(0).getId());
            }
            Call<IsSuccessResponse> responseCall = ApiClient.getClient(ApiConfig.baseUrl).create(ApiService.class)
                    .deleteCard(ApiClient.toBody(jsonObject));
            responseCall.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    if (parseContent.checkResponse(response)) {
                        if (response.body().isSuccess()) {
                            // The default flag and the identity check are read before remove,
                            // because afterwards position points at the next card or past the end.
                            boolean isDefault = cards.get(position).getIsDefault() == 1;
                            if (cards.get(position) == selectedCard) {
                                selectedCard = null;
                            }
                            cards.remove(position);
                            // notifyItemRemoved lets the adapter animate just this row.
                            // setCardListVisible then swaps in the empty-state text when the last
                            // card is gone.
                            cardAdapter.notifyItemRemoved(position);
                            setCardListVisible(!cards.isEmpty());
                            // Example: with A (default), B and C, deleting A at 0 leaves B at
                            // index 0, and setDefaultCard(B) is sent. Deleting B instead leaves A
                            // as the default, and nothing more is sent.
                            if (isDefault && !cards.isEmpty()) {
                                selectedCardIndex = 0;
                                setDefaultCard(cards.get(selectedCardIndex).getId());
                            } else if (cards.isEmpty()) {
                                selectedCard = null;
                            }
                        } else {
                            // Error code 464 gets its own dialog, which offers to open email.
                            // Every other code goes to the generic error display.
                            if (response.body().getErrorCode() == 464) {
                                showPaymentPendingDialog();
                            } else {
                                DialogHelper.showErrorCode(response.body().getErrorCode(), PaymentActivity.this);
                            }

                        }
                    }
                    // Runs after every non-failure reply, whether or not checkResponse accepted
                    // it.
                    DialogHelper.hideLoader();
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable throwable) {
                    AppLog.error(PaymentActivity.class.getSimpleName(), throwable);
                    DialogHelper.hideLoader();
                    DialogHelper.showError(PaymentActivity.this, 0, throwable.getMessage());
                }
            });

        } catch (JSONException e) {
            AppLog.warn(PaymentActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Fetches cards, gateways, balance, currency, the wallet-use flag and the account's gateway
     * type in one request, and rebuilds the screen from them. It runs at start and again after
     * each change the server settles: an added card, a web top-up, a sent transfer or a socket
     * event.
     */
    private void loadCards() {
        DialogHelper.showLoader(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 10);
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("token", session.getToken());
            Call<CardsResponse> responseCall = ApiClient.getClient(ApiConfig.baseUrl).create(ApiService.class).getCards(ApiClient.toBody(jsonObject));
            responseCall.enqueue(new Callback<CardsResponse>() {
                @Override
                public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                    if (parseContent.checkResponse(response)) {
                        CardsResponse cardsResponse = response.body();
                        // requireNonNull throws NullPointerException if a response passed
                        // checkResponse but has no body.
                        if (Objects.requireNonNull(cardsResponse).isSuccess()) {
                            // Both lists are cleared and refilled rather than replaced, because
                            // the adapters hold these same list objects and would keep showing the
                            // old ones.
                            cards.clear();
                            cards.addAll(cardsResponse.getCard());
                            cardAdapter.notifyDataSetChanged();
                            paymentGateways.clear();
                            paymentGateways.addAll(cardsResponse.getPaymentGateway());
                            gatewayAdapter.notifyDataSetChanged();
                            String walletAmount = parseContent.priceFormat.format(cardsResponse.getWallet())
                                    + " " + cardsResponse.getWalletCurrencyCode();
                            walletAmountText.setText(walletAmount);
                            walletBalance = cardsResponse.getWallet();
                            // The send-money action is added only with a positive balance and the
                            // wallet feature active.
                            if (cardsResponse.getWallet() > 0 && session.isWalletActive()) {
                                setToolbarRightSideButton(getResources().getString(R.string.text_send_money), PaymentActivity.this::onSendMoneyClicked);
                            }
                            // The switch follows the server flag: 1 checks it, and any other value
                            // unchecks it.
                            walletSwitch.setChecked(cardsResponse.getIsUseWallet() == 1);
                            int cardsCount = cards.size();
                            if (cardsCount > 0) {
                                setCardListVisible(true);
                                // Selects the first card flagged as default. If none is flagged,
                                // selectedCard keeps whatever it held before, which is null on the
                                // first load.
                                for (int i = 0; i < cardsCount; i++) {
                                    if (1 == cards.get(i).getIsDefault()) {
                                        selectCard(i);
                                        break;
                                    }
                                }
                            } else {
                                setCardListVisible(false);
                            }
                            // This gateway type is a field of the response, separate from the
                            // gateway list. Types 12 and 15 hide card adding. Type 14 hides it too
                            // and builds and registers a PayPal client in the wallet currency.
                            if (cardsResponse.getPaymentGatewayType() == 12
                                    || cardsResponse.getPaymentGatewayType() == 15) {
                                addCardButton.setVisibility(View.GONE);
                                creditCardTitle.setVisibility(View.GONE);
                            } else if (cardsResponse.getPaymentGatewayType() == 14) {
                                addCardButton.setVisibility(View.GONE);
                                creditCardTitle.setVisibility(View.GONE);
                                // CurrencyCode.valueOf needs the currency code text to match one
                                // of the CurrencyCode names exactly.
                                payPalClient = PayPalCheckout.create(getApplication(), PaymentActivity.this, CurrencyCode.valueOf(cardsResponse.getWalletCurrencyCode()));
                                payPalClient.register();
                            }
                        }

                    }
                    // Also runs when the request was rejected or reported failure. In those cases
                    // nothing else on screen changes.
                    DialogHelper.hideLoader();
                }

                @Override
                public void onFailure(Call<CardsResponse> call, Throwable throwable) {
                    AppLog.error(PaymentActivity.class.getSimpleName(), throwable);
                    DialogHelper.hideLoader();
                    DialogHelper.showError(PaymentActivity.this, 0, throwable.getMessage());
                }
            });

        } catch (JSONException e) {
            AppLog.warn(PaymentActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Gets an authorization URL for adding a card through gateway payType and opens it in
     * PayStackPaymentActivity under request code 33. AddCardActivity uses the same code, so either
     * route reloads the cards on RESULT_OK.
     */
    private void startGatewayAddCard(int payType) {
        DialogHelper.showLoader(this);
        // This request sends its fields as a query map rather than as a JSON body.
        HashMap<String, Object> queryMap = new HashMap<>();
        queryMap.put("user_id", session.getUserId());
        queryMap.put("token", session.getToken());
        queryMap.put("payment_gateway_type", payType);
        queryMap.put("type", 10);
        Call<CardsResponse> responseCall = ApiClient.getClient(ApiConfig.baseUrl).create(ApiService.class)
                .getPaymentUrl(queryMap);
        responseCall.enqueue(new Callback<CardsResponse>() {
            @Override
            public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                DialogHelper.hideLoader();
                // Checks HTTP success and the body flag directly, without parseContent. An
                // unsuccessful reply only closes the loader and shows no message.
                if (response.isSuccessful() && response.body().isSuccess()) {
                    Intent intent = new Intent(PaymentActivity.this, PayStackPaymentActivity.class);
                    intent.putExtra("authorization_url", response.body().getAuthorizationUrl());
                    startActivityForResult(intent, 33);
                }
            }

            @Override
            public void onFailure(Call<CardsResponse> call, Throwable throwable) {
                AppLog.error(PaymentActivity.class.getSimpleName(), throwable);
                DialogHelper.hideLoader();
                DialogHelper.showError(PaymentActivity.this, 0, throwable.getMessage());
            }
        });
    }

    private void openWalletHistory() {
        Intent intent = new Intent(this, WalletHistoryActivity.class);
        startActivity(intent);
        // The slide-in-right / slide-out-left pair mirrors the reverse pair used when leaving in
        // onBackPressed.
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * Acts as a two-step button. The first press opens the amount input. The next press, while the
     * input is visible, closes it and starts a top-up through the first gateway in the list.
     */
    private void submitWalletAmount() {
        if (submitWalletLayout.getVisibility() == View.VISIBLE) {
            setWalletInputVisible(false);
            // The input is closed and the keyboard hidden before any request, so the dialogs and
            // loader that follow are not covered.
            hideKeyboard();
            try {
                // Gateways 10, 11 and 13 require a selected card and pass through the amount check
                // below. Gateways 12, 14 and 15 are tried only when no card is selected.
                if (selectedCard != null) {
                    if (!TextUtils.isEmpty(walletAmountEdit.getText().toString())
                            && !TextUtils.equals(walletAmountEdit.getText().toString(), "0")) {
                        if ((!paymentGateways.isEmpty()) && paymentGateways.get(0).getId() == 10) {
                            // Stripe is null when setup has not produced a client. The user then
                            // gets a notification dialog instead of a request.
                            if (stripe != null) {
                                requestPayment(Double.parseDouble(walletAmountEdit.getText().toString()), 10, false);
                            } else {
                                new NotificationDialog(PaymentActivity.this, getString(R.string.msg_error_stripe)) {
                                    @Override
                                    public void onCloseClicked() {
                                        dismiss();
                                    }
                                }.show();
                            }
                        } else if ((!paymentGateways.isEmpty()) && paymentGateways.get(0).getId() == 11) {
                            requestPayment(Double.parseDouble(walletAmountEdit.getText().toString()), 11, false);
                        } else if ((!paymentGateways.isEmpty()) && paymentGateways.get(0).getId() == 13) {
                            requestPayment(Double.parseDouble(walletAmountEdit.getText().toString()), 13, false);
                        }
                    } else {
                        DialogHelper.showMessage(getResources().getString(R.string.msg_plz_enter_valid), this);
                    }
                } else if (!paymentGateways.isEmpty() && paymentGateways.get(0).getId() == 12) {
                    requestPayment(Double.parseDouble(walletAmountEdit.getText().toString()), 12, false);
                } else if ((!paymentGateways.isEmpty())
                        && paymentGateways.get(0).getId() == 14) {
                    if (payPalClient != null) {
                        // The listener is set before start so both callbacks are in place when
                        // PayPal reports back. Approval is confirmed with the server without an
                        // intent id, and cancel shows the cancellation message.
                        payPalClient.setListener(new PayPalCheckout.PayPalListener() {
                            @Override
                            public void onApprove(@NonNull ApprovalData data) {
                                confirmPaymentIntent(null);
                            }

                            @Override
                            public void onCancel() {
                                DialogHelper.showMessage(getString(R.string.error_payment_cancel), PaymentActivity.this);
                            }
                        });
                        // PayPal receives the amount as the raw input text, not as a parsed
                        // number.
                        payPalClient.start(walletAmountEdit.getText().toString());
                    }
                } else if (!paymentGateways.isEmpty()
                        && paymentGateways.get(0).getId() == 15) {
                    requestPayment(Double.parseDouble(walletAmountEdit.getText().toString()),
                            15, false);
                } else {
                    // Reached when no card is selected and the first gateway is not 12, 14 or 15,
                    // or when the gateway list is empty.
                    DialogHelper.showMessage(getResources().getString(R.string.msg_plz_add_credit_card), this);
                }
            } catch (NumberFormatException e) {
                DialogHelper.showMessage(getResources().getString(R.string.msg_plz_enter_valid), this);
            }
        } else {
            // Opening the input clears the previous amount and focuses the field.
            setWalletInputVisible(true);
        }

    }

    /**
     * Must run after cards is created and before loadCards, whose callback notifies this adapter.
     * Fixed size is set because row changes do not resize the list view itself.
     */
    private void setupCardList() {
        layoutManager = new LinearLayoutManager(this);
        cardRecyclerView = findViewById(R.id.card_recycler_view);
        cardRecyclerView.setHasFixedSize(true);
        cardRecyclerView.setLayoutManager(layoutManager);
        cardAdapter = new CardListAdapter(this, cards) {
            @Override
            public void onItemClick(int position) {
                // The index is stored before the request, because setDefaultCard's callback reads
                // selectedCardIndex to mark and select the card.
                selectedCardIndex = position;
                setDefaultCard(cards.get(position).getId());
            }

            @Override
            public void onDeleteClick(int position) {
                // While currentTrip has a trip number, deletion is refused with a message.
                // Otherwise the user confirms before deleteCard runs.
                if (currentTrip.getTripNumber() != null) {
                    DialogHelper.showMessage(getResources().getString(R.string.error_delete_card), PaymentActivity.this);
                } else {
                    confirmDeleteCard(position);
                }
            }

        };
        cardRecyclerView.setAdapter(cardAdapter);
    }

    private void setupGateways() {
        // The list is created here and shared with the spinner's adapter. loadCards later refills
        // it in place, so this must run before loadCards and before anything reads
        // paymentGateways.
        paymentGateways = new ArrayList<>();
        gatewayAdapter = new PaymentGatewayAdapter(this, paymentGateways);
        gatewaySpinner.setAdapter(gatewayAdapter);

    }


    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Switches between the inherited loading view's show and hide states.
        if (isLoading) {
            showLoadingView();
        } else {
            hideLoadingView();
        }
    }

    @Override
    public void onPaymentRefresh() {

    }

    @Override
    public void onAccountUpdate() {
    }


    /**
     * Handles a socket payload. When payment_status is true, action 1 or 2 shows the server's msg
     * if there is one, and otherwise reloads the cards; action 1 also shows the success message. A
     * missing or false payment_status hides the loader and reports cancellation. Other actions do
     * nothing.
     */
    private void handlePaymentEvent(Object[] args, String listeningEvent) {
        // The payload is taken from the first event argument as a JSONObject.
        JSONObject data = (JSONObject) args[0];
        AppLog.debug(TAG, listeningEvent + "--> on -->" + data);
        try {
            // A missing key counts as false. A value of the wrong type makes getBoolean or getInt
            // throw JSONException, which is printed and otherwise ignored.
            if (data.has("payment_status") && data.getBoolean("payment_status")) {
                if (data.has("action") && (data.getInt("action") == 2)) {
                    if (data.has("msg") && !TextUtils.isEmpty(data.getString("msg"))) {
                        DialogHelper.showMessage(data.getString("msg"), this);
                    } else {
                        loadCards();
                    }
                } else if (data.has("action") && (data.getInt("action") == 1)) {
                    if (data.has("msg") && !TextUtils.isEmpty(data.getString("msg"))) {
                        DialogHelper.showMessage(data.getString("msg"), this);
                    } else {
                        loadCards();
                        DialogHelper.showMessage(getString(R.string.message_code_91), this);
                    }
                }
            } else {
                DialogHelper.hideLoader();
                DialogHelper.showMessage(getString(R.string.error_payment_cancel), this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * runOnUiThread moves handling onto the main thread, which the view and dialog calls need. If
     * the call is already on the main thread, it runs immediately.
     */
    private void onPaymentEvent(String listeningEvent, Object... args) {
        runOnUiThread(() -> handlePaymentEvent(args, listeningEvent));
    }

    /**
     * Matches the View-taking callback that setToolbarRightSideButton receives as a method
     * reference.
     */
    private void onSendMoneyClicked(View view) {
        showSendMoneyDialog();
    }

    private void showSendMoneyDialog() {
        // A new dialog is built only when none exists or the last one is no longer showing, so
        // repeated taps do not stack dialogs.
        if (sendMoneyDialog == null || !sendMoneyDialog.isShowing()) {
            sendMoneyDialog = new SendMoneyDialog(this) {

                @Override
                public void onCancel() {
                    sendMoneyDialog.dismiss();
                }

                @Override
                public void onSend(String amount, String friendId) {
                    // Example with walletBalance 50: "20" calls sendMoneyToFriend with 20, "60"
                    // shows the insufficient-balance message, and "0" or "-5" shows the
                    // invalid-amount message.
                    if (Double.parseDouble(amount) > 0.0) {
                        if (Double.parseDouble(amount) <= walletBalance) {
                            sendMoneyToFriend(Double.parseDouble(amount), friendId);
                        } else {
                            DialogHelper.showMessage(getResources()
                                    .getString(R.string.msg_insufficient_wallet_amount), PaymentActivity.this);
                        }
                    } else {
                        DialogHelper.showMessage(getResources()
                                .getString(R.string.msg_plz_enter_valid), PaymentActivity.this);
                    }
                }

            };
            sendMoneyDialog.show();
        }
    }

    private void confirmDeleteCard(final int position) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, getResources()
                .getString(R.string.text_delete_card),
                getResources().getString(R.string.msg_are_you_sure),
                getResources().getString(R.string.text_ok),
                getResources().getString(R.string.text_cancel)) {
            @Override
            public void onYesClicked() {
                // deleteCard is started before dismiss. Its callback uses position, so the
                // confirmed row is the one removed.
                deleteCard(position);
                dismiss();
            }

            @Override
            public void onNoClicked() {
                dismiss();
            }
        };
        confirmDialog.show();
    }

    /**
     * Opened when deleteCard gets error code 464. The positive button dismisses the dialog and
     * opens email through the inherited openEmail.
     */
    private void showPaymentPendingDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, getResources()
                .getString(R.string.text_payment_pending),
                getResources().getString(R.string.error_code_464),
                getResources().getString(R.string.text_email),
                getResources().getString(R.string.text_cancel)) {
            @Override
            public void onYesClicked() {
                dismiss();
                openEmail();
            }

            @Override
            public void onNoClicked() {
                dismiss();
            }
        };
        confirmDialog.show();
    }

    private void showRequiredParamsDialog(String requiredParams, String reference) {
        // The dialog receives the parameter names and reference from the failed top-up. Submitting
        // dismisses it and retries with the collected values.
        RequiredParamsDialog requiredParamsDialog = new RequiredParamsDialog(this, requiredParams, reference) {
            @Override
            public void onSubmit(HashMap<String, Object> reqParam) {
                dismiss();
                addWalletWithParams(reqParam);
            }

        };
        requiredParamsDialog.show();
    }

    // Subscribes to the socket event that reports payment status updates for this user.
    private void listenPaymentEvents(String listeningEvent) {
        // Connects the shared socket if it is not connected. It then removes every earlier handler
        // for this event before adding one, so calling it again does not register duplicate
        // handlers.
        SocketManager socketManager = SocketManager.getInstance();
        if (!socketManager.isConnected()) {
            socketManager.connect();
        }
        AppLog.debug(TAG, listeningEvent + "--> listen -->" + listeningEvent);
        socketManager.getEmitter().off(listeningEvent);
        socketManager.getEmitter().on(listeningEvent, args -> onPaymentEvent(listeningEvent, args));
    }

    /**
     * Marks cardId as the default on the server. On success every local default flag is cleared,
     * and the card at selectedCardIndex is flagged and selected. Callers must therefore set
     * selectedCardIndex to that card's position first.
     */
    private void setDefaultCard(String cardId) {
        DialogHelper.showLoader(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 10);
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("card_id", cardId);
            if (!paymentGateways.isEmpty()) {
                // The gateway id is sent only when the list is non-empty, matching deleteCard.
                jsonObject.put("payment_gateway_type", paymentGateways.get(0).getId());
            }
            jsonObject.put("token", session.getToken());
            Call<IsSuccessResponse> responseCall = ApiClient.getClient(ApiConfig.baseUrl).create(ApiService.class)
                    .setDefaultCard(ApiClient.toBody(jsonObject));
            responseCall.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    if (parseContent.checkResponse(response)) {
                        if (response.body().isSuccess()) {
                            // All flags are reset first, so exactly one card ends up flagged, even
                            // if several were flagged before.
                            for (Card card : cards) {
                                card.setIsDefault(0);
                            }
                            cards.get(selectedCardIndex).setIsDefault(1);
                            selectCard(selectedCardIndex);
                            // Opened from the invoice, the screen closes as soon as a card becomes
                            // default.
                            if (isFromInvoice) {
                                onBackPressed();
                            }
                        } else {
                            DialogHelper.showErrorCode(response.body().getErrorCode(), PaymentActivity.this);
                        }
                    }
                    DialogHelper.hideLoader();
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable throwable) {
                    AppLog.error(PaymentActivity.class.getSimpleName(), throwable);
                    DialogHelper.hideLoader();
                    DialogHelper.showError(PaymentActivity.this, 0, throwable.getMessage());
                }
            });

        } catch (JSONException e) {
            AppLog.warn(PaymentActivity.class.getSimpleName(), e);
        }
    }

    private void selectCard(int position) {
        // notifyDataSetChanged redraws every row, so the previously selected row is redrawn as
        // well as the new one.
        selectedCard = cards.get(position);
        cardAdapter.notifyDataSetChanged();
    }

    /**
     * Sends amount from the wallet to friendId. A successful response dismisses the dialog and
     * reloads, so the balance on screen and walletBalance follow the server.
     */
    private void sendMoneyToFriend(final double amount, String friendId) {
        DialogHelper.showLoader(this);
        JSONObject jsonObject = new JSONObject();
        try {
            // This request uses type 1 and the client without a base URL argument, unlike the card
            // requests, which use type 10 and ApiConfig.baseUrl.
            jsonObject.put("type", 1);
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("friend_id", friendId);
            jsonObject.put("amount", amount);
            Call<IsSuccessResponse> responseCall = ApiClient.getClient().create(ApiService.class)
                    .sendMoney(ApiClient.toBody(jsonObject));
            responseCall.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    if (parseContent.checkResponse(response)) {
                        if (response.body().isSuccess()) {
                            // The dialog is closed before loadCards refreshes the balance shown on
                            // screen.
                            sendMoneyDialog.dismiss();
                            DialogHelper.showMessage(PaymentActivity.this
                                    .getString(R.string.send_successfully), PaymentActivity.this);
                            loadCards();
                        } else {
                            DialogHelper.showErrorCode(response.body().getErrorCode(), PaymentActivity.this);
                        }
                    }
                    DialogHelper.hideLoader();
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable throwable) {
                    AppLog.error(PaymentActivity.class.getSimpleName(), throwable);
                    DialogHelper.hideLoader();
                    DialogHelper.showError(PaymentActivity.this, 0, throwable.getMessage());
                }
            });

        } catch (JSONException e) {
            AppLog.warn(PaymentActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Adds user_id, token, type 10 and gateway 11 to the map collected by the dialog, overwriting
     * keys of the same name, and sends it. The reply is handled like requestPayment's id-11 and
     * failure branches, so another required-params reply opens the dialog again.
     */
    private void addWalletWithParams(HashMap<String, Object> queryMap) {
        DialogHelper.showLoader(this);
        queryMap.put("user_id", session.getUserId());
        queryMap.put("token", session.getToken());
        queryMap.put("type", 10);
        queryMap.put("payment_gateway_type", 11);
        Call<CardsResponse> responseCall = ApiClient.getClient(ApiConfig.baseUrl).create(ApiService.class)
                .addWalletWithParams(queryMap);
        responseCall.enqueue(new Callback<CardsResponse>() {
            @Override
            public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                DialogHelper.hideLoader();
                if (ParseContent.getInstance().checkResponse(response)) {
                    if (response.body().isSuccess()) {
                        // A successful reply carries the new balance, so no reload is needed.
                        walletBalance = response.body().getWallet();
                        walletAmountText.setText(
                                String.format("%s %s", parseContent.priceFormat.format(response.body()
                                        .getWallet()), response.body().getWalletCurrencyCode()));
                        setWalletInputVisible(false);
                        if (response.body().getWallet() > 0 && session.isWalletActive()) {
                            setToolbarRightSideButton(getString(R.string.text_send_money), PaymentActivity.this::onSendMoneyClicked);
                        }
                        DialogHelper.showMessage(response.body().getMessage(), PaymentActivity.this);
                    } else {
                        if (TextUtils.isEmpty(response.body().getRequiredParam())) {
                            if (!TextUtils.isEmpty(response.body().getError())) {
                                DialogHelper.showMessage(response.body().getError(), PaymentActivity.this);
                            } else if (!TextUtils.isEmpty(response.body().getErrorMessage())) {
                                DialogHelper.showMessage(response.body().getErrorMessage(), PaymentActivity.this);
                            } else {
                                DialogHelper.showErrorCode(response.body().getErrorCode(), PaymentActivity.this);
                            }
                        } else {
                            showRequiredParamsDialog(response.body().getRequiredParam(), response.body().getReference());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CardsResponse> call, Throwable throwable) {
                AppLog.error(PaymentActivity.class.getSimpleName(), throwable);
                DialogHelper.hideLoader();
                DialogHelper.showError(PaymentActivity.this, 0, throwable.getMessage());
            }
        });
    }

    /**
     * isUseWallet is 1 or 0, taken from the switch. The switch has already changed state when this
     * is sent, and the reply only reports errors.
     */
    private void setUseWallet(final int isUseWallet) {
        // The loader is hidden in both callbacks before any message is shown.
        DialogHelper.showLoader(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("token", session.getToken());
            jsonObject.put("is_use_wallet", isUseWallet);
            Call<IsSuccessResponse> responseCall = ApiClient.getClient().create(ApiService.class)
                    .setUseWallet(ApiClient.toBody(jsonObject));
            responseCall.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    DialogHelper.hideLoader();
                    if (parseContent.checkResponse(response)) {
                        if (!response.body().isSuccess()) {
                            DialogHelper.showErrorCode(response.body().getErrorCode(), PaymentActivity.this);
                        }
                    }
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable throwable) {
                    AppLog.error(PaymentActivity.class.getSimpleName(), throwable);
                    DialogHelper.hideLoader();
                    DialogHelper.showError(PaymentActivity.this, 0, throwable.getMessage());
                }
            });

        } catch (JSONException e) {
            AppLog.warn(PaymentActivity.class.getSimpleName(), e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound and listeners attached before the list setup, because loadCards'
        // callback writes to these views.
        setContentView(R.layout.activity_payment);
        initToolbar();
        setupToolbar(false, R.color.color_white, R.dimen.toolbar_elevation);
        btnSkipPayment = findViewById(R.id.btnSkipPayment);
        btnSkipPayment.setOnClickListener(this);
        noItemText = findViewById(R.id.tvNoItem);
        creditCardTitle = findViewById(R.id.tvCreditCard);
        addCardButton = findViewById(R.id.btnAddCard);
        addCardButton.setOnClickListener(this);
        walletAmountText = findViewById(R.id.tvWalletAmount);
        submitWalletButton = findViewById(R.id.tvSubmitWalletAmount);
        submitWalletButton.setOnClickListener(this);
        submitWalletLayout = findViewById(R.id.llSubmitWalletAmount);
        walletAmountEdit = findViewById(R.id.etWalletAmount);
        walletSwitch = findViewById(R.id.switchWalletUsed);
        gatewaySpinner = findViewById(R.id.spinnerPaymentGateWay);
        walletHistoryButton = findViewById(R.id.btnWalletHistory);
        walletHistoryButton.setOnClickListener(this);
        walletSwitch.setOnClickListener(this);
        // Created before setupCardList so the adapter receives this same list.
        cards = new ArrayList<>();
        if (getIntent() != null) {
            // getBoolean returns false when an extra is absent, so a plain start keeps the skip
            // button and the exit dialog on back.
            isClickInsideDrawer = getIntent().getExtras().getBoolean("is_click_inside_drawer");
            isFromInvoice = getIntent().getExtras().getBoolean("is_from_invoice");
            if (isClickInsideDrawer || isFromInvoice) {
                setToolbarTitle(getResources().getString(R.string.text_payments));
                btnSkipPayment.setVisibility(View.GONE);
            }
        }
        toolbarTitle.setTextColor(getResources().getColor(R.color.color_app_button));
        // The order matters: setupCardList and setupGateways create the adapters and the gateway
        // list that loadCards fills.
        setupCardList();
        setupGateways();
        loadCards();
        // The event name is "paytabs_" plus the user id, wrapped in single quotes. onDestroy
        // builds the same text to remove the handler, so the two must stay identical.
        listenPaymentEvents("'paytabs_" + session.getUserId() + "'");
        if (!TextUtils.isEmpty(session.getPaymentKey())) {
            // Payment setup runs only when the session holds a payment key.
            startPaymentSetup();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes only this screen's handler. The shared socket stays connected.
        stopListeningPaymentEvents("'paytabs_" + session.getUserId() + "'");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both inherited registrations are made on every resume, with this activity as the
        // receiver.
        registerReceiver(this);
        registerLocationUpdates(this);
    }

    /**
     * Request code 33 is the add-card flow, and 334, 335 and 336 are web top-ups. Every result is also
     * handed to Stripe, which acts only on its own payment results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An add-card result reloads only on RESULT_OK. A cancelled add changes nothing.
        if (requestCode == 33 && resultCode == Activity.RESULT_OK) {
            loadCards();
        } else if ((requestCode == 334 || requestCode == 335 || requestCode == 336)) {
            if (resultCode == Activity.RESULT_OK) {
                DialogHelper.showMessage(getString(R.string.message_code_91), this);
                // Closes the amount input left open by the top-up. loadCards then shows the
                // balance the server settled.
                setWalletInputVisible(false);
                loadCards();
            } else {
                DialogHelper.showMessage(getString(R.string.error_payment_cancel), this);
            }
        }

        // Every result, including 33 and 334–336, is also passed to Stripe. Its callbacks fire
        // only for its own payment results.
        if (stripe != null) {
            stripe.onPaymentResult(requestCode, data, new ApiResultCallback<PaymentIntentResult>() {
                @Override
                public void onSuccess(@NonNull PaymentIntentResult result) {
                    handleResult(result);
                }

                @Override
                public void onError(@NonNull Exception e) {
                    DialogHelper.hideLoader();
                    DialogHelper.showMessage(e.getMessage(), PaymentActivity.this);
                }

                // Only Succeeded goes on to the server through confirmPaymentIntent. Canceled,
                // Processing and RequiresPaymentMethod each hide the loader and show their own
                // message. Any other status does nothing here.
                private void handleResult(PaymentIntentResult result) {
                    PaymentIntent paymentIntent = result.getIntent();
                    StripeIntent.Status status = paymentIntent.getStatus();
                    if (status == StripeIntent.Status.Succeeded) {
                        confirmPaymentIntent(paymentIntent.getId());
                    } else if (status == StripeIntent.Status.Canceled) {
                        DialogHelper.hideLoader();
                        DialogHelper.showMessage(getString(R.string.error_payment_cancel), PaymentActivity.this);
                    } else if (status == StripeIntent.Status.Processing) {
                        DialogHelper.hideLoader();
                        DialogHelper.showMessage(getString(R.string.error_payment_processing), PaymentActivity.this);
                    } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                        DialogHelper.hideLoader();
                        DialogHelper.showMessage(getString(R.string.error_payment_auth), PaymentActivity.this);
                    }
                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the wallet input. Opened from the drawer or the invoice, it leaves
        // with a slide animation. Otherwise it asks through showExitDialog.
        if (submitWalletLayout.getVisibility() == View.VISIBLE) {
            setWalletInputVisible(false);
        } else if (isClickInsideDrawer || isFromInvoice) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
        } else {
            showExitDialog(PaymentActivity.this);
        }
    }

    @Override
    public void onToolbarBackClick() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnWalletHistory) {
            openWalletHistory();
        } else if (id == R.id.btnSkipPayment) {
            // User type 1 uses the no-argument skipToHome. Every other type passes false.
            if (session.getUserType() == 1) {
                skipToHome();
            } else {
                skipToHome(false);
            }
        } else if (id == R.id.tvSubmitWalletAmount) {
            submitWalletAmount();
        } else if (id == R.id.switchWalletUsed) {
            // Sends 1 when the switch is now on and 0 when it is off. The new state is not
            // reverted if the request fails.
            if (walletSwitch.isChecked()) {
                setUseWallet(1);
            } else {
                setUseWallet(0);
            }
        } else if (id == R.id.btnAddCard) {
            // Walks the gateways in server order and acts on the first with id 10, 11 or 13. Id 10
            // opens AddCardActivity, and the others open the web flow. Both routes use request
            // code 33, so onActivityResult reloads after either.
            if (!paymentGateways.isEmpty()) {
                for (PaymentGateway gateway : paymentGateways) {
                    if (gateway.getId() == 10) {
                        startActivityForResult(new Intent(this, AddCardActivity.class), 33);
                        break;
                    } else if (gateway.getId() == 11) {
                        startGatewayAddCard(11);
                        break;
                    } else if (gateway.getId() == 13) {
                        startGatewayAddCard(13);
                        break;
                    }
                }
            }
        }
    }

    private void stopListeningPaymentEvents(String listeningEvent) {
        SocketManager socketManager = SocketManager.getInstance();
        // Removes every handler registered for this event name, as listenPaymentEvents does before
        // adding its own.
        socketManager.getEmitter().off(listeningEvent);
    }

    private void setCardListVisible(boolean isVisible) {
        // Showing the list also relabels the skip button as continue. Hiding it leaves the label
        // unchanged.
        if (isVisible) {
            noItemText.setVisibility(View.GONE);
            cardRecyclerView.setVisibility(View.VISIBLE);
            btnSkipPayment.setText(getResources().getString(R.string.text_continue_or_next));
        } else {
            noItemText.setVisibility(View.VISIBLE);
            cardRecyclerView.setVisibility(View.GONE);
        }
    }

    private void setWalletInputVisible(boolean isInputVisible) {
        // submitWalletAmount and onBackPressed test the input layout's visibility to decide what
        // to do. The input and the balance text always swap together, and the button label
        // switches between submit and add.
        if (isInputVisible) {
            submitWalletLayout.setVisibility(View.VISIBLE);
            walletAmountEdit.getText().clear();
            walletAmountEdit.requestFocus();
            walletAmountText.setVisibility(View.GONE);
            submitWalletButton.setText(R.string.text_submit);
        } else {
            submitWalletLayout.setVisibility(View.GONE);
            walletAmountText.setVisibility(View.VISIBLE);
            submitWalletButton.setText(R.string.text_add);
        }
    }


}
