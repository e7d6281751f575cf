/*
 * Plays VOD resources in stages. load fetches the video JSON once per resource, derives the
 * bitrates and routes, and picks a URL. It adds a token for encrypted HLS, publishes the choices
 * on the private registry, and plays the main content, optionally resuming a saved position. A
 * single Job field holds either the running load or the tail walk, so a new load, recycle or
 * destroy cancels whichever is active. Each load gets a playId that ties together its QoS, view
 * log and e-log reports. Progress is written to the database on pause, resource change, recycle
 * and destroy.
 */
package net.torlevo.android.player.business.scene.vod.player

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import net.torlevo.android.player.business.R
import net.torlevo.android.player.business.scene.auxiliary.player.IPLVAuxiliaryMediaPlayer
import net.torlevo.android.player.business.scene.common.coroutine.PLVMediaPlayerGlobalCoroutineScope
import net.torlevo.android.player.business.scene.common.model.api.ELOG_LTYPE_ANDROID_VOD
import net.torlevo.android.player.business.scene.common.model.api.api_elog_torlevo_net
import net.torlevo.android.player.business.scene.common.model.api.api_hls_videocc_net
import net.torlevo.android.player.business.scene.common.model.api.api_prtas_videocc_net
import net.torlevo.android.player.business.scene.common.model.api.api_script_torlevo_net
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVQosEventVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoType
import net.torlevo.android.player.business.scene.common.model.api.vo.getVideoType
import net.torlevo.android.player.business.scene.common.model.api.vo.isSupportAudioOnlyMode
import net.torlevo.android.player.business.scene.common.model.api.vo.isValid
import net.torlevo.android.player.business.scene.common.model.database.PLVMediaPlayerBusinessDataBase
import net.torlevo.android.player.business.scene.common.model.datasource.PLVElogLocalDataSource
import net.torlevo.android.player.business.scene.common.model.datasource.PLVGeneralApiManager
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayStage
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayTargetContent
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaSubtitle
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodChildAccountAuthentication
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.common.player.PLVBusinessMediaPlayer
import net.torlevo.android.player.business.scene.common.player.listener.IPLVMediaPlayerBusinessListenerRegistry
import net.torlevo.android.player.business.scene.common.player.listener.PLVMediaPlayerBusinessListenerRegistry
import net.torlevo.android.player.business.scene.vod.model.datasource.database.entity.PLVVodMediaPlayProgress
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodElogStatisticsData
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodSubtitleFile
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerState
import net.torlevo.android.player.core.api.vo.PLVVodMediaDataSource
import net.torlevo.android.player.sdk.foundation.app.PLVApplicationContext
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.RequestSignatureHandler
import net.torlevo.android.player.sdk.foundation.json.toJson
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.io.File
import java.util.UUID
import kotlin.coroutines.resume

/**
 * 播放 [PLVVodMediaResource] 的业务播放器：视频 JSON → 视频类型 → 加密 HLS 的播放令牌 → 按码率与线路选出地址 → 内核；
 * 绑定伴音播放器时，主要内容之前的广告与片头展示在它上面，片尾与片尾广告在主要内容播放完成后
 */
class PLVVodMediaPlayer : PLVBusinessMediaPlayer() {

    /**
     * Written only by this player and exposed read-only through the interface.
     */
    private val registry = PLVMediaPlayerBusinessListenerRegistry()
    override val businessListenerRegistry: IPLVMediaPlayerBusinessListenerRegistry get() = registry

    /**
     * Null until a resource is set and again after recycle. load and saveProgress return early
     * without it.
     */
    private var resource: PLVVodMediaResource? = null
    /**
     * Cached per resource, so bitrate, route and output-mode changes reload without fetching the
     * JSON again.
     */
    private var videoJson: PLVVodVideoJsonVO? = null
    /**
     * The user's choices. load keeps them only while the JSON still offers them.
     */
    private var bitRate: PLVMediaBitRate? = null
    private var route: PLVMediaRoute? = null
    private var outputMode = PLVMediaOutputMode.AUDIO_VIDEO
    /**
     * Shared by load and the tail walk. Cancelling it also stops any auxiliary content being
     * shown.
     */
    private var job: Job? = null
    /**
     * A fresh random id per load, sent with every report of that load.
     */
    private var playId = ""
    /** When the current load started (ms), 0 once its playback has been reported. */
    private var loadStartAt = 0L
    private var auxiliaryPlayer: IPLVAuxiliaryMediaPlayer? = null
    /** The stages after the main content, shown on the auxiliary player once the content completes. */
    private var tailStages = emptyList<PLVMediaPlayTargetContent>()
    private var subtitleJob: Job? = null
    /**
     * A null file marks a track whose download or parse failed, and that track shows no text.
     */
    private var subtitleFiles = emptyMap<PLVMediaSubtitle, PLVVodSubtitleFile?>()

    init {
        // The first playing state of each load is reported as QoS loading time and as a view.
        delegate.stateListenerRegistry.playerState.observe { state ->
            val resource = resource
            // Only the first playing state after a load counts, because loadStartAt is zeroed
            // right after it.
            if (state != PLVMediaPlayerState.STATE_PLAYING || loadStartAt == 0L || resource == null) return@observe
            // For example, a load started at 10000 ms that reaches playing at 11500 ms reports
            // 1500 ms.
            val loadingTime = System.currentTimeMillis() - loadStartAt
            loadStartAt = 0
            reportQos(resource, PLVQosEventVO.TYPE_LOADING, loadingTime, null)
            val viewer = resource.viewerParam
            report {
                api_prtas_videocc_net.sendVodViewLog(mapOf(
                    "pid" to playId, "uid" to resource.authentication.userIdOrAppId, "vid" to resource.videoId,
                    "viewerId" to viewer.viewerId, "viewerName" to viewer.viewerName,
                    "param1" to (viewer.viewLogParam1 ?: ""), "param2" to (viewer.viewLogParam2 ?: ""),
                    "param3" to (viewer.viewLogParam3 ?: ""), "param4" to (viewer.viewLogParam4 ?: ""),
                    "param5" to (viewer.viewLogParam5 ?: ""),
                ))
            }
        }
        // Every progress update refreshes the subtitle texts for that position.
        delegate.stateListenerRegistry.progressState.observe { showSubtitleTexts(it) }
        delegate.eventListenerRegistry.onCompleted.observe {
            // The tail is taken and cleared first, so a second completion does not show those
            // stages again.
            val tail = tailStages
            tailStages = emptyList()
            job = PLVMediaPlayerGlobalCoroutineScope.launch(Dispatchers.Main) {
                // Without an auxiliary player, the stage moves straight to END_STAGE.
                auxiliaryPlayer?.let { auxiliary -> tail.forEach { auxiliary.show(it) } }
                registry.currentMediaPlayStage.value = PLVMediaPlayStage.END_STAGE
            }
        }
    }

    override fun accept(mediaResource: PLVMediaResource) = mediaResource is PLVVodMediaResource

    override fun setMediaResource(mediaResource: PLVMediaResource) {
        // Runs before the resource is replaced, so the previous video's position is the one saved.
        saveProgress()
        resource = mediaResource as PLVVodMediaResource
        // Clearing the cache and the choices makes the next load fetch the new video's JSON and
        // use its defaults.
        videoJson = null
        bitRate = null
        route = null
        tailStages = emptyList()
        setShowSubtitles(emptyList())
        // A null position means start from the saved progress and walk the stages.
        load(null)
    }

    override fun changeBitRate(bitRate: PLVMediaBitRate) {
        // Reloads from the current position with the cached JSON. A bitrate the JSON no longer
        // offers falls back to the last one listed.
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
        // Published before the reload starts, so observers see the new mode even if the reload
        // fails.
        registry.currentMediaOutputMode.value = outputMode
        load(currentPosition)
    }

    /**
     * The position is not null, so no saved progress is read, no stages are shown again, and no
     * seek happens.
     */
    override fun restart() = load(0)

    override fun bindAuxiliaryPlayer(auxiliaryPlayer: IPLVAuxiliaryMediaPlayer) {
        this.auxiliaryPlayer = auxiliaryPlayer
    }

    override fun setShowSubtitles(subtitles: List<PLVMediaSubtitle>) {
        // Old downloads are cancelled and the texts cleared at once, so the cues of the previous
        // selection disappear before the new files arrive.
        subtitleJob?.cancel()
        subtitleFiles = emptyMap()
        showSubtitleTexts(currentPosition)
        subtitleJob = PLVMediaPlayerGlobalCoroutineScope.launch(Dispatchers.Main) {
            // Tracks download one after another, and the map is swapped in only when all have
            // finished.
            subtitleFiles = subtitles.associateWith { it.loadSubtitleFile() }
            showSubtitleTexts(currentPosition)
        }
    }

    /** The cue of each shown track at [position]; a track between cues has none. */
    private fun showSubtitleTexts(position: Long) {
        // For example, at 2000 ms, if track A has a cue covering that time and track B failed to
        // load, the result is A mapped to that cue's text.
        registry.currentSubtitleTexts.value = subtitleFiles.mapNotNull { (subtitle, file) ->
            file?.getSubtitleTextAtTime(position)?.let { subtitle to it.text }
        }.toMap()
    }

    override fun pause() {
        delegate.pause()
        // Saved after pausing, so the stored position is where playback stopped.
        saveProgress()
    }

    override fun recycle() {
        // Runs before resource is cleared, since saveProgress needs it.
        saveProgress()
        // Stops a pending load or tail walk so it cannot play into the recycled player.
        job?.cancel()
        resource = null
        auxiliaryPlayer = null
        super.recycle()
    }

    override fun destroy() {
        saveProgress()
        job?.cancel()
        delegate.destroy()
        // Drops every observer of the business registry.
        registry.destroy()
    }

    /** Plays the resource from [position], or from the saved progress when null and auto-continue is on. */
    private fun load(position: Long?) {
        val resource = resource ?: return
        // The previous job is cancelled first, so only the latest load writes the registry and
        // plays.
        job?.cancel()
        playId = UUID.randomUUID().toString()
        // Loading time counts from here unless the stage walk restarts it.
        loadStartAt = System.currentTimeMillis()
        job = PLVMediaPlayerGlobalCoroutineScope.launch(Dispatchers.Main) {
            // Reuses the cached JSON. A failed fetch ends the load with an error.
            val json = videoJson ?: PLVGeneralApiManager.getVideoJson(resource.videoId).getOrNull()
                ?: return@launch error(R.string.plv_media_player_error_get_video_json_error)
            videoJson = json
            registry.supportSubtitles.value = json.subtitles()
            val type = json.getVideoType()
            val urls = json.playUrls(type)
            // One bitrate per URL of the first route, with the index capped at 2. For example,
            // three URLs give indices 0, 1 and 2.
            val bitRates = urls.indices.map { PLVMediaBitRate.ofVodIndex(it.coerceAtMost(2)) }
            // routeUrls keeps at most three routes, so ROUTE_NAMES has a name for every index.
            val routes = json.routeUrls(type).indices.map { PLVMediaRoute(PLVApplicationContext.getString(ROUTE_NAMES[it]), it) }
            // If there is no earlier choice still on offer, the last bitrate and the first route
            // are taken. The value is null when the JSON has none.
            val bitRate = bitRate?.takeIf { it in bitRates } ?: bitRates.lastOrNull()
            val route = route?.takeIf { it in routes } ?: routes.firstOrNull()
            // Null indices fall back to 0. If there is no URL at all, the load ends with an error.
            var url = json.playUrl(type, bitRate?.index ?: 0, route?.index ?: 0, outputMode)
                ?: return@launch error(R.string.plv_media_player_error_general_player_error)
            // Only encrypted HLS played with video needs a token. A failed token request ends the
            // load.
            if (type == PLVVodVideoType.ENCRYPTED_M3U8 && outputMode == PLVMediaOutputMode.AUDIO_VIDEO) {
                val token = requestToken(resource) ?: return@launch error(R.string.plv_media_player_error_get_video_token_error)
                url = url.toHttpUrl().newBuilder().addQueryParameter("token", token).build().toString()
            }
            // Published only after the URL is resolved, so a failing load leaves the previous
            // values in place.
            registry.supportMediaBitRates.value = bitRates
            bitRate?.let { registry.currentMediaBitRate.value = it }
            registry.supportMediaRoutes.value = routes
            route?.let { registry.currentMediaRoute.value = it }
            // An explicit position wins. Otherwise the saved progress is used only when
            // auto-continue is enabled.
            val start = position ?: if (delegate.configStorage.getEnableAutoContinue()) savedProgress(resource) else 0
            val mainContent = PLVVodMediaDataSource(url)
            // A new resource walks the video JSON's stages: those before the main content now, the rest after it.
            if (position == null) auxiliaryPlayer?.let { auxiliary ->
                val stages = json.stageContents(mainContent)
                // stageContents always includes the main content, so main is never -1. The earlier
                // stages are shown in sequence, each suspending until it is done.
                val main = stages.indexOfFirst { it.stage == PLVMediaPlayStage.MAIN_CONTENT }
                tailStages = stages.drop(main + 1)
                stages.take(main).forEach { auxiliary.show(it) }
                // Restarted after the pre-roll, so the QoS loading time excludes adverts and
                // teasers.
                loadStartAt = System.currentTimeMillis()
            }
            registry.currentMediaPlayStage.value = PLVMediaPlayStage.MAIN_CONTENT
            play(mainContent)
            // Seeks after play, and only for a positive start.
            if (start > 0) delegate.seek(start)
        }
    }

    /** Shows [content] until its time is up, it completes or is skipped; a cancelled walk stops it. */
    private suspend fun IPLVAuxiliaryMediaPlayer.show(content: PLVMediaPlayTargetContent) {
        // Published before showing, so observers see each advert or teaser as it starts.
        registry.currentMediaPlayStage.value = content.stage
        suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation { bindingHandler.stop() }
            // Resumes when the handler's callback fires. On cancellation the handler is stopped
            // instead of leaving content on screen.
            bindingHandler.show(content) { continuation.resume(Unit) }
        }
    }

    /**
     * Any exception, missing data or invalid token yields null, which load reports as a token
     * error.
     */
    private suspend fun requestToken(resource: PLVVodMediaResource): String? = runCatching {
        val auth = resource.authentication
        val viewer = resource.viewerParam
        // A child account sends its appId with an empty user id. Other accounts send the user id
        // with an empty appId.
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
        // Tries the local row first, then the server's cts in seconds times 1000, so 90 gives
        // 90000 ms. A lookup that throws counts as absent.
        runCatching { PLVMediaPlayerBusinessDataBase.INSTANCE.vodPlayProgressDao.getProgress(resource.videoId, resource.viewerParam.viewerId)?.progress }.getOrNull()
            ?: runCatching { api_script_torlevo_net.getPlayProgress(resource.videoId, resource.viewerParam.viewerId).cts?.times(1000) }.getOrNull()
            ?: 0L
    }

    private fun saveProgress() {
        val resource = resource ?: return
        // Nothing is kept while no media is prepared, so a saved position is not overwritten by 0.
        val position = currentPosition.takeIf { it > 0 } ?: return
        val progress = PLVVodMediaPlayProgress(resource.videoId, resource.viewerParam.viewerId, position)
        // Written on the IO dispatcher in the background. A failed write is ignored, and the video
        // and viewer key replaces that pair's earlier row.
        PLVMediaPlayerGlobalCoroutineScope.launch(Dispatchers.IO) {
            runCatching { PLVMediaPlayerBusinessDataBase.INSTANCE.vodPlayProgressDao.insertOrUpdate(progress) }
        }
    }

    /** The error on the registry, reported as QoS and as an e-log, which is kept on disk until the upload succeeds. */
    private fun error(messageId: Int) {
        val message = PLVApplicationContext.getString(messageId)
        // The event is emitted even without a resource. The QoS report and the e-log need one.
        registry.businessErrorEvent.value = message
        val resource = resource ?: return
        reportQos(resource, PLVQosEventVO.TYPE_ERROR, null, message)
        val elog = PLVVodElogStatisticsData(
            bitrate = bitRate?.index ?: 0, videoId = resource.videoId, errorCode = messageId.toString(), event = message,
            playId = playId, userId2 = resource.authentication.userIdOrAppId,
            viewerId = resource.viewerParam.viewerId, viewerName = resource.viewerParam.viewerName,
        ).toJson()
        report {
            PLVElogLocalDataSource.saveElog(elog)
            // Every .txt file in the log directory is uploaded, including files left by earlier
            // errors. Each file is deleted only after its send returns. An exception ends the loop
            // and leaves the remaining files for the next error.
            File(PLVElogLocalDataSource.logDirectory ?: return@report).listFiles { file -> file.extension == "txt" }?.forEach { file ->
                api_elog_torlevo_net.sendVodElog(
                    RequestSignatureHandler.appSecret(resource.authentication.secretKey), "2.6.2-20251027",
                    resource.authentication.userIdOrAppId, file.readText(), ELOG_LTYPE_ANDROID_VOD, System.currentTimeMillis(),
                ).close()
                file.delete()
            }
        }
    }

    private fun reportQos(resource: PLVVodMediaResource, type: String, time: Long?, error: String?) {
        val qos = PLVQosEventVO(playId = playId, userId = resource.authentication.userIdOrAppId, videoId = resource.videoId, time = time, error = error, type = type)
        report {
            qos.run {
                // Null video and channel ids and a null error are sent as empty strings.
                api_prtas_videocc_net.sendQosEvent(playId, userId, videoId ?: "", channelId ?: "", time, timeBusiness, timePlayer,
                    error ?: "", type, domain, sessionId, pn, pv, param1, param2, param3, param4, param5)
            }
        }
    }

    /** Runs a report in the background; a failed one is dropped (an e-log stays on disk for the next one). */
    private fun report(block: suspend () -> Unit) {
        // Uses the IO dispatcher of the global player scope.
        PLVMediaPlayerGlobalCoroutineScope.launch(Dispatchers.IO) { runCatching { block() } }
    }

    private companion object {
        /**
         * Three names, one for each of the at most three routes that routeUrls returns.
         */
        val ROUTE_NAMES = intArrayOf(R.string.plv_media_player_route_1, R.string.plv_media_player_route_2, R.string.plv_media_player_route_3)
    }
}

/** The play URLs by bitrate (fluency first) for the video type, on the first route. */
internal fun PLVVodVideoJsonVO.playUrls(type: PLVVodVideoType): List<String> = routeUrls(type).firstOrNull() ?: emptyList()

/** The URL lists of each route: HLS has a main, a second and a backup list; MP4 and the source one list. */
internal fun PLVVodVideoJsonVO.routeUrls(type: PLVVodVideoType): List<List<String>> = when (type) {
    // MP4 yields one route, its bitrate list, when present. Empty lists are filtered out below.
    PLVVodVideoType.MP4 -> listOfNotNull(mp4)
    // The source URL becomes one route with one bitrate.
    PLVVodVideoType.SOURCE -> listOfNotNull(play_source_url?.let { listOf(it) })
    else -> listOfNotNull(hls, hls2, hls_backup)
}.filter { it.isNotEmpty() }.take(3)

/** The URL for a bitrate and route index (each capped to what the JSON offers), or the audio link for audio only. */
internal fun PLVVodVideoJsonVO.playUrl(type: PLVVodVideoType, bitRateIndex: Int, routeIndex: Int, outputMode: PLVMediaOutputMode): String? {
    // Audio-only returns aac_link for any video type. Without one, the normal video URL is chosen.
    if (outputMode == PLVMediaOutputMode.AUDIO_ONLY && aac_link != null) return aac_link
    val routes = routeUrls(type)
    // An out-of-range route index falls back to the first route. With no routes at all the result
    // is null.
    val urls = routes.getOrNull(routeIndex) ?: routes.firstOrNull() ?: return null
    // routeUrls drops empty lists, so the range is never empty. For example, three URLs and index
    // 5 pick index 2.
    return urls[bitRateIndex.coerceIn(0, urls.size - 1)]
}
