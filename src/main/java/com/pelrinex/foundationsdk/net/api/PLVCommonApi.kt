/*
 * Exposes a single GET call that takes a full URL and returns the raw, unparsed body. The call
 * goes through one lazily built Retrofit client, whose OkHttp stack runs PLVBackendHostInterceptor
 * on every request.
 */
package com.pelrinex.foundationsdk.net.api

import com.pelrinex.foundationsdk.net.PLVBackendHostInterceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Url

interface PLVCommonApi {

    @GET
    suspend fun get(@Url url: String): ResponseBody

}

// 请求地址由 @Url 完整给出, baseUrl 仅用于满足 Retrofit 的构建要求
val api_common_network_request: PLVCommonApi by lazy {
    Retrofit.Builder()
        .baseUrl("https://api.example/")
        .client(OkHttpClient.Builder().addInterceptor(PLVBackendHostInterceptor).build())
        .build()
        .create(PLVCommonApi::class.java)
}
