/*
 * Lazily builds one shared Retrofit client for the full-URL API, whose OkHttp chain runs the
 * request-encryption interceptor before the backend-host interceptor, in the order they are added.
 */
package com.pelrinex.foundationsdk.net.api;

import com.pelrinex.foundationsdk.net.PLVBackendHostInterceptor;
import com.pelrinex.foundationsdk.sign.PLVEncryptRequestInterceptor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 基础库的接口
 */
public class PLVFoundationApiManager {
    private static PLVUrlApi plvUrlApi;

    public static synchronized PLVUrlApi getPlvUrlApi() {
        // Synchronized lazy initialisation: the first caller builds the client and every later
        // caller gets the same instance.
        if (plvUrlApi == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(PLVEncryptRequestInterceptor.create())
                    .addInterceptor(PLVBackendHostInterceptor.INSTANCE)
                    .build();
            // Retrofit requires a base URL, but the PLVUrlApi methods take a full @Url, which
            // replaces it.
            plvUrlApi = new Retrofit.Builder()
                    .baseUrl("https://api.example/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(PLVUrlApi.class);
        }
        return plvUrlApi;
    }
}
