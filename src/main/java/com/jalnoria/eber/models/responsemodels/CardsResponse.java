/*
 * One response type shared by the card list, wallet add, add-with-params and payment URL calls, so
 * each call fills only some fields and leaves the rest null or zero. It carries the card and
 * gateway lists, the wallet amount and currency, and several forms the server can send to continue
 * a payment: a client secret, an HTML form, an authorization URL, or a required-parameter string
 * with a reference.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.Card;
import com.jalnoria.eber.models.datamodels.PaymentGateway;
import java.util.List;

/** Server JSON model; the Gson client maps camelCase fields to snake_case keys. */
public class CardsResponse {
    private boolean success;
    private String paymentMethod;
    private String clientSecret;
    private double wallet;
    private String walletCurrencyCode;
    private String message;
    private String htmlForm;
    private String authorizationUrl;
    /**
     * Same shape as RequiredParamsDialog's inputs: a parameter string and a reference string. Both
     * are null when the server sends neither.
     */
    private String requiredParam;
    private String reference;
    private String error;
    private String errorMessage;
    private int errorCode;
    private List<Card> card;
    private List<PaymentGateway> paymentGateway;
    /**
     * Flags and type values sent as ints; each is zero when absent.
     */
    private int isUseWallet;
    private int paymentGatewayType;

    public boolean isSuccess() {
        return success;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getClientSecret() {
        return clientSecret;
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

    public String getHtmlForm() {
        return htmlForm;
    }

    public String getAuthorizationUrl() {
        return authorizationUrl;
    }

    public String getRequiredParam() {
        return requiredParam;
    }

    public String getReference() {
        return reference;
    }

    public String getError() {
        return error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<Card> getCard() {
        return card;
    }

    public List<PaymentGateway> getPaymentGateway() {
        return paymentGateway;
    }

    public int getIsUseWallet() {
        return isUseWallet;
    }

    public int getPaymentGatewayType() {
        return paymentGatewayType;
    }
}
