/*
 * Issues plain GET requests to any full URL and returns the raw response body. The Retrofit proxy
 * is built on the first read of api_base_network_request and reused afterwards.
 */
package net.torlevo.android.player.business.scene.common.model.api

import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * 通用网络请求接口
 *
 */
interface PLVBaseNetworkRequestApi {

    @GET
    suspend fun get(@Url url: String): ResponseBody
}

private val lazyApi = lazy {
    Retrofit.Builder()
        .client(playerHttpClient)
        // 请求地址由 @Url 完整指定，这里只是占位
        .baseUrl("http://localhost/")
        .build()
        .create(PLVBaseNetworkRequestApi::class.java)
}

/**
 * 通用网络请求接口
 */
internal val api_base_network_request: PLVBaseNetworkRequestApi
    get() = lazyApi.value
