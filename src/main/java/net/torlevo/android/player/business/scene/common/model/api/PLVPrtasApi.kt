/*
 * Sends QoS events and VOD view logs to the logging host as GET query strings. With no converter,
 * both methods return Unit and any response body is discarded. The Retrofit proxy is built lazily
 * on first use.
 */
package net.torlevo.android.player.business.scene.common.model.api

import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

internal const val HOST_NAME_PRTAS_VIDEOCC_NET = "prtas.video-cdn.example"

/**
 * 日志服务器API
 *
 */
internal interface PLVPrtasApi {
    /**
     * Retrofit leaves out null query values, so time = null drops the time parameter entirely.
     * Empty strings are still sent, for example as error=.
     */
    @GET("/qos")
    suspend fun sendQosEvent(
        @Query("pid") pid: String,
        @Query("uid") uid: String,
        @Query("vid") vid: String,
        @Query("cid") cid: String,
        @Query("time") time: Long?,
        @Query("time_business") timeBusiness: Long?,
        @Query("time_player") timePlayer: Long?,
        @Query("error") error: String,
        @Query("type") type: String,
        @Query("domain") domain: String,
        @Query("session_id") sessionId: String,
        @Query("pn") pn: String,
        @Query("pv") pv: String,
        @Query("param1") param1: String,
        @Query("param2") param2: String,
        @Query("param3") param3: String,
        @Query("param4") param4: String,
        @Query("param5") param5: String
    )

    /**
     * Each map entry becomes one query parameter, added in the map's iteration order.
     */
    @GET("/v2/view")
    suspend fun sendVodViewLog(@QueryMap params: Map<String, String>)
}

private val lazyApi = lazy {
    Retrofit.Builder()
        .client(playerHttpClient)
        .baseUrl("https://$HOST_NAME_PRTAS_VIDEOCC_NET/")
        .build()
        .create(PLVPrtasApi::class.java)
}

/**
 * 日志服务器API
 */
internal val api_prtas_videocc_net: PLVPrtasApi
    get() = lazyApi.value
