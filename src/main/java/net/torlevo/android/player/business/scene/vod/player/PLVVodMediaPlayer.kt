package net.torlevo.android.player.business.scene.vod.player

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.torlevo.android.player.business.R
import net.torlevo.android.player.business.scene.common.coroutine.PLVMediaPlayerGlobalCoroutineScope
import net.torlevo.android.player.business.scene.common.model.api.api_hls_videocc_net
import net.torlevo.android.player.business.scene.common.model.api.api_script_torlevo_net
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoType
import net.torlevo.android.player.business.scene.common.model.api.vo.getVideoType
import net.torlevo.android.player.business.scene.common.model.api.vo.isSupportAudioOnlyMode
import net.torlevo.android.player.business.scene.common.model.api.vo.isValid
import net.torlevo.android.player.business.scene.common.model.database.PLVMediaPlayerBusinessDataBase
import net.torlevo.android.player.business.scene.common.model.datasource.PLVGeneralApiManager
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodChildAccountAuthentication
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.common.player.PLVBusinessMediaPlayer
import net.torlevo.android.player.business.scene.common.player.listener.IPLVMediaPlayerBusinessListenerRegistry
import net.torlevo.android.player.business.scene.common.player.listener.PLVMediaPlayerBusinessListenerRegistry
import net.torlevo.android.player.business.scene.vod.model.datasource.database.entity.PLVVodMediaPlayProgress
import net.torlevo.android.player.core.api.vo.PLVVodMediaDataSource
import net.torlevo.android.player.sdk.foundation.app.PLVApplicationContext
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.RequestSignatureHandler
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * 播放 [PLVVodMediaResource] 的业务播放器：视频 JSON → 视频类型 → 加密 HLS 的播放令牌 → 按码率与线路选出地址 → 内核
 */
class PLVVodMediaPlayer : PLVBusinessMediaPlayer() {

    private val registry = PLVMediaPlayerBusinessListenerRegistry()
    override val businessListenerRegistry: IPLVMediaPlayerBusinessListenerRegistry get() = registry

    private var resource: PLVVodMediaResource? = null
    private var videoJson: PLVVodVideoJsonVO? = null
    private var bitRate: PLVMediaBitRate? = null
    private var route: PLVMediaRoute? = null
    private var outputMode = PLVMediaOutputMode.AUDIO_VIDEO
    private var job: Job? = null

    override fun accept(mediaResource: PLVMediaResource) = mediaResource is PLVVodMediaResource

    override fun setMediaResource(mediaResource: PLVMediaResource) {
        saveProgress()
        resource = mediaResource as PLVVodMediaResource
        videoJson = null
        bitRate = null
        route = null
        load(null)
    }

    override fun changeBitRate(bitRate: PLVMediaBitRate) {
        this.bitRate = bitRate
        load(currentPosition)
    }

    override fun changeRoute(route: PLVMediaRoute) {
        this.route = route
        load(currentPosition)
    }

    override fun changeMediaOutputMode(outputMode: PLVMediaOutputMode) {
        // Audio only where the video JSON offers an audio track.
        if (outputMode == PLVMediaOutputMode.AUDIO_ONLY && videoJson?.isSupportAudioOnlyMode() != true) return
        this.outputMode = outputMode
        registry.currentMediaOutputMode.value = outputMode
        load(currentPosition)
    }

    override fun restart() = load(0)

    override fun pause() {
        delegate.pause()
        saveProgress()
    }

    override fun recycle() {
        saveProgress()
        job?.cancel()
        resource = null
        super.recycle()
    }

    override fun destroy() {
        saveProgress()
        job?.cancel()
        delegate.destroy()
        registry.destroy()
    }

    /** Plays the resource from [position], or from the saved progress when null and auto-continue is on. */
    private fun load(position: Long?) {
        val resource = resource ?: return
        job?.cancel()
        job = PLVMediaPlayerGlobalCoroutineScope.launch(Dispatchers.Main) {
            val json = videoJson ?: PLVGeneralApiManager.getVideoJson(resource.videoId).getOrNull()
                ?: return@launch error(R.string.plv_media_player_error_get_video_json_error)
            videoJson = json
            val type = json.getVideoType()
            val urls = json.playUrls(type)
            val bitRates = urls.indices.map { PLVMediaBitRate.ofVodIndex(it.coerceAtMost(2)) }
            val routes = json.routeUrls(type).indices.map { PLVMediaRoute(PLVApplicationContext.getString(ROUTE_NAMES[it]), it) }
            val bitRate = bitRate?.takeIf { it in bitRates } ?: bitRates.lastOrNull()
            val route = route?.takeIf { it in routes } ?: routes.firstOrNull()
            var url = json.playUrl(type, bitRate?.index ?: 0, route?.index ?: 0, outputMode)
                ?: return@launch error(R.string.plv_media_player_error_general_player_error)
            if (type == PLVVodVideoType.ENCRYPTED_M3U8 && outputMode == PLVMediaOutputMode.AUDIO_VIDEO) {
                val token = requestToken(resource) ?: return@launch error(R.string.plv_media_player_error_get_video_token_error)
                url = url.toHttpUrl().newBuilder().addQueryParameter("token", token).build().toString()
            }
            registry.supportMediaBitRates.value = bitRates
            bitRate?.let { registry.currentMediaBitRate.value = it }
            registry.supportMediaRoutes.value = routes
            route?.let { registry.currentMediaRoute.value = it }
            val start = position ?: if (delegate.configStorage.getEnableAutoContinue()) savedProgress(resource) else 0
            play(PLVVodMediaDataSource(url))
            if (start > 0) delegate.seek(start)
        }
    }

    private suspend fun requestToken(resource: PLVVodMediaResource): String? = runCatching {
        val auth = resource.authentication
        val viewer = resource.viewerParam
        val child = auth as? PLVVodChildAccountAuthentication
        api_hls_videocc_net.getToken(
            RequestSignatureHandler.appSecret(auth.secretKey),
            child?.appId ?: "",
            if (child == null) auth.userIdOrAppId else "",
            resource.videoId,
            viewer.viewerId,
            viewer.viewerName,
            viewer.extraViewerParam ?: "",
            System.currentTimeMillis(),
        ).data?.takeIf { it.isValid() }?.token
    }.getOrNull()

    /** The local progress, else the server's play position (seconds); 0 when neither answers. */
    private suspend fun savedProgress(resource: PLVVodMediaResource): Long = withContext(Dispatchers.IO) {
        runCatching { PLVMediaPlayerBusinessDataBase.INSTANCE.vodPlayProgressDao.getProgress(resource.videoId, resource.viewerParam.viewerId)?.progress }.getOrNull()
            ?: runCatching { api_script_torlevo_net.getPlayProgress(resource.videoId, resource.viewerParam.viewerId).cts?.times(1000) }.getOrNull()
            ?: 0L
    }

    private fun saveProgress() {
        val resource = resource ?: return
        // Nothing is kept while no media is prepared, so a saved position is not overwritten by 0.
        val position = currentPosition.takeIf { it > 0 } ?: return
        val progress = PLVVodMediaPlayProgress(resource.videoId, resource.viewerParam.viewerId, position)
        PLVMediaPlayerGlobalCoroutineScope.launch(Dispatchers.IO) {
            runCatching { PLVMediaPlayerBusinessDataBase.INSTANCE.vodPlayProgressDao.insertOrUpdate(progress) }
        }
    }

    private fun error(messageId: Int) {
        registry.businessErrorEvent.value = PLVApplicationContext.getString(messageId)
    }

    private companion object {
        val ROUTE_NAMES = intArrayOf(R.string.plv_media_player_route_1, R.string.plv_media_player_route_2, R.string.plv_media_player_route_3)
    }
}

/** The play URLs by bitrate (fluency first) for the video type, on the first route. */
internal fun PLVVodVideoJsonVO.playUrls(type: PLVVodVideoType): List<String> = routeUrls(type).firstOrNull() ?: emptyList()

/** The URL lists of each route: HLS has a main, a second and a backup list; MP4 and the source one list. */
internal fun PLVVodVideoJsonVO.routeUrls(type: PLVVodVideoType): List<List<String>> = when (type) {
    PLVVodVideoType.MP4 -> listOfNotNull(mp4)
    PLVVodVideoType.SOURCE -> listOfNotNull(play_source_url?.let { listOf(it) })
    else -> listOfNotNull(hls, hls2, hls_backup)
}.filter { it.isNotEmpty() }.take(3)

/** The URL for a bitrate and route index (each capped to what the JSON offers), or the audio link for audio only. */
internal fun PLVVodVideoJsonVO.playUrl(type: PLVVodVideoType, bitRateIndex: Int, routeIndex: Int, outputMode: PLVMediaOutputMode): String? {
    if (outputMode == PLVMediaOutputMode.AUDIO_ONLY && aac_link != null) return aac_link
    val routes = routeUrls(type)
    val urls = routes.getOrNull(routeIndex) ?: routes.firstOrNull() ?: return null
    return urls[bitRateIndex.coerceIn(0, urls.size - 1)]
}
