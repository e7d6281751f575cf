/*
 * Requests a video token from the HLS host with a form-encoded POST annotated with
 * RequestSignature. Gson parses the JSON reply into PLVVodVideoTokenRequestResultVO. The proxy is
 * built once, lazily, on the first read of api_hls_videocc_net.
 */
package net.torlevo.android.player.business.scene.common.model.api

import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoTokenRequestResultVO
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.RequestSignature
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.RequestSignatureHandler
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Tag

internal const val HOST_NAME_HLS_VIDEOCC_NET = "hls.video-cdn.example"

/**
 * HLS Videocc服务API
 *
 */
internal interface PLVHlsVideoccApi {

    /**
     * All seven form fields are sent in the body. The signature handler travels as a request tag
     * rather than as a field, and the caller supplies ts.
     */
    @FormUrlEncoded
    @POST("service/v1/token")
    @RequestSignature
    suspend fun getToken(
        @Tag signatureHandler: RequestSignatureHandler,
        @Field("appId") appId: String,
        @Field("userId") userId: String,
        @Field("videoId") videoId: String,
        @Field("viewerId") viewerId: String,
        @Field("viewerName") viewerName: String,
        @Field("extraParams") extraParams: String,
        @Field("ts") ts: Long,
    ): PLVVodVideoTokenRequestResultVO

}

private val lazyApi = lazy {
    Retrofit.Builder()
        .client(playerHttpClient)
        .baseUrl("https://$HOST_NAME_HLS_VIDEOCC_NET/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(PLVHlsVideoccApi::class.java)
}

/**
 * HLS Videocc服务API
 */
internal val api_hls_videocc_net: PLVHlsVideoccApi
    get() = lazyApi.value
