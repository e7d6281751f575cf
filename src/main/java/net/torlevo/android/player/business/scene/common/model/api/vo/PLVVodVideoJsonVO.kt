package net.torlevo.android.player.business.scene.common.model.api.vo

import com.google.gson.annotations.SerializedName
import net.torlevo.android.player.sdk.foundation.lang.isLiteralTrue
import net.torlevo.android.player.sdk.foundation.lang.parseDouble

/**
 * Video information returned by the video JSON API.
 */
data class PLVVodVideoJsonVO(
    val aac_filesize: Long?,
    val aac_link: String?,
    val adMatter: List<AdMatter>?,
    val akeysharing: Int?,
    val appLevel: String?,
    val audio_fp: Int?,
    val autoplay: String?,
    val cataid: Long?,
    val catatree: String?,
    val cdn_types: String?,
    val codesharing: Int?,
    val convertHls: Int?,
    val currentLine: String?,
    val df_num: Int?,
    val disable_host: String?,
    val domainSwitch: Int?,
    val duration: String?,
    val enableOfficialHost: Int?,
    val enable_host: String?,
    val filesize: List<Long>?,
    val tsfilesize: List<Long>?,
    val first_image: String?,
    val first_image_b: String?,
    val flv: List<String>?,
    val forbidClients: String?,
    val fullmp4: String?,
    val h5pcmp4: List<String>?,
    val hash: String?,
    val hls: List<String>?,
    val hls2: List<String>?,
    val hls302: String?,
    val hlsDrmVersion: Int?,
    val hlsPrivate: Int?,
    val hlsIndex: String?,
    val hlsIndex_backup: String?,
    val hlsLevel: String?,
    val hls_backup: List<String>?,
    val httpDns: Int?,
    val httpDnsKey: String?,
    @SerializedName("httpdns-ttl") val httpdnsTtl: Int?,
    val interactive_video: String?,
    val keep_play: Int?,
    val keepsource: String?,
    val play_source_url: String?,
    val progressImage: String?,
    val match_srt: List<MatchSrt>?,
    val mp4: List<String>?,
    val my_br: Int?,
    val nkv: Int?,
    val openDanmu: Int?,
    val out_br: String?,
    val outflow: String?,
    val packageUrl: List<String>?,
    val permit_questionnaire: Int?,
    val playMode: Int?,
    val playauth: String?,
    val player: Player?,
    val playerError: PlayerError?,
    val playerList: List<Any>?,
    val preload: String?,
    val previewDuration: Int?,
    val protect_mode: Int?,
    val provider: String?,
    val ratio: Double?,
    val realtimeSlicing: Int?,
    val reportFreq: Int?,
    val resolution: List<String>?,
    val seed: Int?,
    val seed_const: Int?,
    val setting_type: Int?,
    val source_filesize: Long?,
    val srt: List<Srt>?,
    val stallingThreshold: Long?,
    val status: Int?,
    val swf_link: String?,
    val tailRecommendOpt: Int?,
    val tail_show: Int?,
    val tail_time: String?,
    val tail_url: String?,
    val teaser_show: Int?,
    val teaser_time: String?,
    val teaser_url: String?,
    val timeoutflow: String?,
    val timestamp: Long?,
    val title: String?,
    val tsCdn: String?,
    val tsCdns: String?,
    val usepassword: String?,
    val userMsgSeiEnabled: String?,
    val validUrl: String?,
    val validUrl2: String?,
    val validUrl2_backup: String?,
    val validUrl_backup: String?,
    val videokeyframes: List<Any>?,
    val videolink: String?,
    val video_srt: Map<String, String>?,
    val wcBanSeekSpecial: Int?,
    val webLevel: String?,
    val weburl: String?,
) {

    /** Duration parsed as a number of seconds, 0 when absent. */
    val durationSeconds: Long
        get() = duration?.parseDouble()?.toLong() ?: 0L

    /** Third comma-separated part of [hash] interpreted as a literal boolean. */
    val engagementEnabled: Boolean
        get() = hash?.split(",")?.getOrNull(2)?.trim().isLiteralTrue()

    /** Player appearance settings. */
    data class Player(
        val base: String?,
        val bottomSubtitles: String?,
        val languageSetting: Int?,
        val location: Int?,
        val logo_diaph: Int?,
        val logo_location: String?,
        val logo_show: Int?,
        val logo_url: String?,
        val logoloca: Int?,
        val nav_alpha: Int?,
        val pColor: String?,
        val rightMenu: List<RightMenu>?,
        val saveSubtitles: String?,
        val skincolor: String?,
        val skinid: String?,
        val subtitles: List<Subtitle>?,
        val subtitlesDoubleDefault: String?,
        val subtitlesDoubleEnabled: String?,
        val subtitlesEnabled: String?,
        val tail_show: Int?,
        val tail_time: String?,
        val tail_url: String?,
        val teaser_show: Int?,
        val teaser_time: String?,
        val teaser_url: String?,
        val topSubtitles: String?,
        val zColor: String?,
    ) {
        /** Right-click menu entry. */
        data class RightMenu(
            val rightName: String?,
            val rightUrl: String?,
        )

        /** Subtitle style. */
        data class Subtitle(
            val fontBold: String?,

            val fontColor: String?,

            val fontItalics: String?,

            val fontSize: Double?,

            val fontStyle: String?,

            val outlineColor: String?,

            val outlineWidth: Double?,

            val position: String?,

            val saveSubtitles: String?,

            val spacing: Double?,

            val style: String?,

            val vertical: Double?,

            val backgroundColor: String?,
        )
    }

    /** Error information. */
    data class PlayerError(
        val code: String?,
    )

    /** Matched subtitle track. */
    data class MatchSrt(
        val position: String?,
        val title: String?,
        val url: String?,
    )

    /** Subtitle track. */
    data class Srt(
        val title: String?,
        val url: String?,
    )

    /** Advertisement information. */
    data class AdMatter(
        val addrurl: String?,
        val adheight: Int?,
        val adid: String?,
        val adtype: Int?,
        val adwidth: Int?,
        val cataid: Long?,
        val location: String?,
        val matterurl: String?,
        val poplocation: Int?,
        val skipbutton: String?,
        val skipenabled: Boolean?,
        val skiptime: Int?,
        val timesize: Int?,
    )
}
