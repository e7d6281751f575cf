/*
 * Fetches a video's JSON description with a GET to the player host and maps it to
 * PLVVodVideoJsonRequestResultVO through Gson. The proxy is created lazily on first access.
 */
package net.torlevo.android.player.business.scene.common.model.api

import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonRequestResultVO
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

internal const val HOST_NAME_PLAYER_TORLEVO_NET = "player.player-service.example"

/**
 * 播放器服务器的API
 *
 */
internal interface PLVPlayerApi {


    /**
     * videoId forms the file name: abc gives videojson/abc.json under the base URL. Retrofit
     * percent-encodes the path value.
     */
    @GET("videojson/{videoId}.json")
    suspend fun getVideoJson(@Path("videoId") videoId: String): PLVVodVideoJsonRequestResultVO

}

private val lazyApi = lazy {
    Retrofit.Builder()
        .client(playerHttpClient)
        .baseUrl("https://$HOST_NAME_PLAYER_TORLEVO_NET/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(PLVPlayerApi::class.java)
}

/**
 * 播放器服务器的API
 */
internal val api_player_torlevo_net: PLVPlayerApi
    get() = lazyApi.value
