/*
 * Looks up the saved playback position for a video and viewer with a GET to the script host. Gson
 * decodes the JSON reply into PLVVodPlayProgressResponseVO.
 */
package net.torlevo.android.player.business.scene.common.model.api

import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodPlayProgressResponseVO
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

internal const val HOST_NAME_SCRIPT_TORLEVO_NET = "script.player-service.example"

/**
 * 脚本服务器的API
 *
 */
internal interface PLVScriptApi {

    /**
     * The leading slash resolves the path from the host root, so any path in the base URL would be
     * ignored.
     */
    @GET("/vod/v1/play-position/get")
    suspend fun getPlayProgress(
        @Query(value = "vid") vid: String,
        @Query(value = "viewerId") viewerId: String,
    ): PLVVodPlayProgressResponseVO
}

private val lazyApi = lazy {
    Retrofit.Builder()
        .client(playerHttpClient)
        .baseUrl("https://$HOST_NAME_SCRIPT_TORLEVO_NET/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(PLVScriptApi::class.java)
}

/**
 * 脚本服务器的API
 */
internal val api_script_torlevo_net: PLVScriptApi
    get() = lazyApi.value
