/*
 * Builds Retrofit instances that share one OkHttp client and one Gson instance. Every call
 * therefore uses the same 30-second connect and read timeouts and the same snake_case field
 * naming. toBody turns a JSONObject into the JSON request body taken by most ApiService methods.
 */
package com.jalnoria.eber.parse;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import utils.ApiConfig;

/** Builds Retrofit clients for the app server. Callbacks run on the main thread, as on a device. */
public class ApiClient {
    /**
     * LOWER_CASE_WITH_UNDERSCORES maps a field such as walletCurrencyCode to wallet_currency_code,
     * both when reading and when writing.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    public static Retrofit getClient() {
        return getClient(ApiConfig.baseUrl);
    }

    /**
     * A new Retrofit instance is built on every call; only the HTTP client and Gson are shared.
     * Retrofit rejects a base URL that does not end in a slash.
     */
    public static Retrofit getClient(String baseUrl) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder().baseUrl(baseUrl).client(HTTP_CLIENT)
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .callbackExecutor(mainHandler::post).build();
    }

    public static RequestBody toBody(JSONObject jsonObject) {
        // The body is the object's compact JSON text, sent as UTF-8 JSON.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
    }
}
