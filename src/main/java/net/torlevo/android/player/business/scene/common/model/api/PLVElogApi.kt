/*
 * Posts Elog reports to the Elog host as form-encoded requests and returns the raw response body.
 * One Retrofit proxy over playerHttpClient is created lazily on the first access of
 * api_elog_torlevo_net. Every call passes its RequestSignatureHandler as an OkHttp request tag
 * rather than as a form field.
 */
package net.torlevo.android.player.business.scene.common.model.api

import net.torlevo.android.player.sdk.foundation.network.retrofit.security.RequestSignature
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.RequestSignatureHandler
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.SignExclude
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.SignMethod
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Tag

internal const val HOST_NAME_ELOG_TORLEVO_NET = "elog.player-service.example"
/**
 * Integer values for the ltype form field of sendVodElog.
 */
internal const val ELOG_LTYPE_ANDROID_VOD = 2
internal const val ELOG_LTYPE_ANDROID_LIVE = 52

/**
 * ELog上报API
 *
 */
internal interface PLVElogApi {

    @FormUrlEncoded
    @POST("v4/vod/save-elog")
    @RequestSignature(signMethod = SignMethod.MD5, appendSignatureMethod = false)
    suspend fun sendVodElog(
        @Tag signatureHandler: RequestSignatureHandler,
        @Header("Sdk-Version") sdkVersion: String,
        @Field("userId") userId: String,
        @SignExclude @Field("log") log: String,
        @Field("ltype") ltype: Int,
        @Field("timestamp") timestamp: Long,
    ): ResponseBody
}

/**
 * No converter factory is added, so sendVodElog can only return ResponseBody. Kotlin lazy
 * synchronizes the first build, so concurrent first reads still create one proxy.
 */
private val lazyApi = lazy {
    Retrofit.Builder()
        .client(playerHttpClient)
        .baseUrl("https://$HOST_NAME_ELOG_TORLEVO_NET/")
        .build()
        .create(PLVElogApi::class.java)
}

/**
 * ELog日志服务器的API实例
 */
internal val api_elog_torlevo_net: PLVElogApi
    get() = lazyApi.value
