/*
 * Fetches one page of a user's video list from the main API host with a GET annotated with
 * RequestSignature and SignMethod.SHA1. The result comes back wrapped in
 * Result<PLVVodVideoListResponseVO>. The proxy has Gson and ResultCallAdapterFactory registered.
 * It is created lazily on first access through createResultApi instead of create.
 */
package net.torlevo.android.player.business.scene.common.model.api

import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoListResponseVO
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.RequestSignature
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.RequestSignatureHandler
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.SignMethod
import com.pelrinex.foundationsdk.net.retrofit.ResultCallAdapterFactory
import com.pelrinex.foundationsdk.net.retrofit.createResultApi
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Tag

internal const val HOST_NAME_API_TORLEVO_NET = "api.player-service.example"

/**
 * 主域名请求的API
 *
 */
internal interface PLVTorlevoApi {

    /**
     * userId fills the path segment, and userid is sent again as a query parameter. pageNum,
     * numPerPage and ptime are passed through as given.
     */
    @GET("v2/video/{userId}/list")
    @RequestSignature(signMethod = SignMethod.SHA1, appendSignatureMethod = false)
    suspend fun getVideoList(
        @Tag signatureHandler: RequestSignatureHandler,
        @Path("userId") userId: String,
        @Query("userid") userid: String,
        @Query("pageNum") pageNum: Int,
        @Query("numPerPage") numPerPage: Int,
        @Query("ptime") ptime: Long,
    ): Result<PLVVodVideoListResponseVO>
}

private val lazyApi = lazy {
    // Result is not a return type Retrofit handles by default, which is why
    // ResultCallAdapterFactory is registered alongside Gson.
    Retrofit.Builder()
        .client(playerHttpClient)
        .baseUrl("https://$HOST_NAME_API_TORLEVO_NET/")
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(ResultCallAdapterFactory)
        .build()
        .createResultApi(PLVTorlevoApi::class.java)
}

/**
 * 主域名请求的API
 */
internal val api_api_torlevo_net: PLVTorlevoApi
    get() = lazyApi.value
