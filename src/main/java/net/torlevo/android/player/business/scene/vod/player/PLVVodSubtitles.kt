/*
 * Turns the video JSON's subtitle entries into tracks and downloads the SRT file of a track.
 * Entries lacking a title or URL are dropped. A match_srt position comes from its text, falling
 * back to BOTTOM when there is none. PLVVodMediaPlayer loads the files of the tracks the user
 * chooses to show.
 */
package net.torlevo.android.player.business.scene.vod.player

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.torlevo.android.player.business.scene.common.model.api.playerHttpClient
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodSubtitlePosition
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaSubtitle
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodSubtitleFile
import okhttp3.Request

/**
 * 视频JSON中的字幕轨道：srt 的各轨道在底部，match_srt 按其位置
 */
internal fun PLVVodVideoJsonVO.subtitles(): List<PLVMediaSubtitle> =
    srt.orEmpty().mapNotNull { srt ->
        PLVMediaSubtitle(srt.title ?: return@mapNotNull null, srt.url ?: return@mapNotNull null)
    } + match_srt.orEmpty().mapNotNull { srt ->
        PLVMediaSubtitle(
            srt.title ?: return@mapNotNull null,
            srt.url ?: return@mapNotNull null,
            srt.position?.let { PLVVodSubtitlePosition.matchText(it) } ?: PLVVodSubtitlePosition.BOTTOM
        )
    }

/**
 * 下载并解析字幕轨道的 SRT 文件，失败时为 null
 */
internal suspend fun PLVMediaSubtitle.loadSubtitleFile(): PLVVodSubtitleFile? = withContext(Dispatchers.IO) {
    // Any exception, a non-success status or a missing body gives null. The body is read before
    // use closes the response.
    runCatching {
        playerHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            response.body?.string()?.takeIf { response.isSuccessful }
        }
    }.getOrNull()?.let { PLVVodSubtitleFile.parseSrt(it) }
}
