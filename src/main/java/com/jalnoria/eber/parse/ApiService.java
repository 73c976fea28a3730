/*
 * Declares the server calls for the wallet, card, trip and settings screens. Most calls send a
 * JSON body. addWalletWithParams and getPaymentUrl instead put their map into the URL query
 * string. Each method returns a Call for the caller to run, and its body is decoded with
 * ApiClient's snake_case naming into the response type named here.
 */
package com.jalnoria.eber.parse;

import com.jalnoria.eber.models.responsemodels.AddWalletResponse;
import com.jalnoria.eber.models.responsemodels.CardsResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.SettingsDetailsResponse;
import com.jalnoria.eber.models.responsemodels.TripHistoryDetailResponse;
import com.jalnoria.eber.models.responsemodels.WalletHistoryResponse;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/** The app server's REST endpoints. Bodies are JSON objects made by ApiClient.toBody. */
public interface ApiService {
    @POST("api/wallet/confirm")
    Call<AddWalletResponse> confirmPayment(@Body RequestBody body);

    @POST("api/wallet/add")
    Call<CardsResponse> requestPayment(@Body RequestBody body);

    /**
     * Sends each map entry as a query parameter even though this is a POST, so a map such as the
     * one RequiredParamsDialog hands back travels in the URL. Retrofit throws while building the
     * request if any map value is null.
     */
    @POST("api/wallet/add_with_params")
    Call<CardsResponse> addWalletWithParams(@QueryMap Map<String, Object> params);

    @POST("api/wallet/send")
    Call<IsSuccessResponse> sendMoney(@Body RequestBody body);

    @POST("api/wallet/use")
    Call<IsSuccessResponse> setUseWallet(@Body RequestBody body);

    @POST("api/wallet/history")
    Call<WalletHistoryResponse> getWalletHistory(@Body RequestBody body);

    /**
     * Card list and wallet add both answer with CardsResponse, each filling different fields.
     */
    @POST("api/card/list")
    Call<CardsResponse> getCards(@Body RequestBody body);

    @POST("api/card/add")
    Call<IsSuccessResponse> addCard(@Body RequestBody body);

    @POST("api/card/delete")
    Call<IsSuccessResponse> deleteCard(@Body RequestBody body);

    @POST("api/card/default")
    Call<IsSuccessResponse> setDefaultCard(@Body RequestBody body);

    /**
     * A GET with the same query-map rules; its answer also reuses CardsResponse.
     */
    @GET("api/card/payment_url")
    Call<CardsResponse> getPaymentUrl(@QueryMap Map<String, Object> params);

    @POST("api/trip/detail")
    Call<TripHistoryDetailResponse> getTripDetails(@Body RequestBody body);

    @POST("api/trip/review")
    Call<IsSuccessResponse> submitReview(@Body RequestBody body);

    @POST("api/settings")
    Call<SettingsDetailsResponse> getSettingsDetails(@Body RequestBody body);
}
