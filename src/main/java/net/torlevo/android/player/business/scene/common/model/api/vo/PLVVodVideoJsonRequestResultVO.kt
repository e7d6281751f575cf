/*
 * Decrypts the server's encrypted video configuration and derives playback settings from it.
 * decrypt produces the PLVVodVideoJsonVO that every other extension here reads. getVideoType is
 * the central classification behind file size, token need and VRM checks, so its branch order
 * affects all three. Teaser time and URL let nested player settings override top-level fields.
 */
package net.torlevo.android.player.business.scene.common.model.api.vo

import com.google.gson.reflect.TypeToken
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.sdk.foundation.data.decodeBase64
import net.torlevo.android.player.sdk.foundation.data.decryptAES
import net.torlevo.android.player.sdk.foundation.data.md5
import net.torlevo.android.player.sdk.foundation.json.decodeFromJson
import net.torlevo.android.player.sdk.foundation.lang.Duration
import java.nio.charset.Charset

/**
 * vid配置请求结果
 *
 * @param code  返回值
 * @param status  服务器返回数据请求状态
 * @param body  视频数据
 */
data class PLVVodVideoJsonRequestResultVO(
    val code: Int?,
    val status: String?,
    val body: String?,
)

/**
 * Description:解密的结果
 */
internal fun PLVVodVideoJsonRequestResultVO.decrypt(
    videoId: String,
): PLVVodVideoJsonVO? {
    /**
     * A null body returns null before any key is derived.
     */
    val body = body ?: return null
    // md5 前半段为 key，后半段为 iv
    val md5Str = videoId.md5()
    /**
     * Key and IV are the first and last 16 characters of the video ID's MD5 string, so each ID
     * always yields the same pair.
     */
    val key = md5Str.substring(0, 16)
    val iv = md5Str.substring(16, 32)

    val decryptData = body.decryptAES(key, iv)
    /**
     * The decrypted bytes are read as UTF-8 Base64 text; a failed decryption returns null here.
     */
    val base64Json = decryptData?.toString(Charset.forName("UTF-8")) ?: return null
    val json = base64Json.decodeBase64(0)
    val type = object : TypeToken<PLVVodVideoJsonVO>() {}.type
    return json.decodeFromJson(type)
}

/**
 * Description:  根据视频类型返回相关清晰度下的视频大小
 */
internal fun PLVVodVideoJsonVO.fileSizeMatchVideoType(bitRate: PLVMediaBitRate): Long {
    var fileLong = 0L
    when (getVideoType()) {
        PLVVodVideoType.MP4 -> {
            // An out-of-range bit rate index gives 0, e.g. index 2 when the list has two entries.
            fileLong = filesize?.getOrNull(bitRate.index) ?: 0L
        }

        PLVVodVideoType.ENCRYPTED_M3U8,
        PLVVodVideoType.UNENCRYPTED_M3U8,
        -> {
            // tsfilesize is replaced by filesize only when it is null; an empty tsfilesize list
            // still yields 0.
            val sizes = tsfilesize ?: filesize
            fileLong = sizes?.getOrNull(bitRate.index) ?: 0L
        }

        PLVVodVideoType.SOURCE -> {
            fileLong = source_filesize ?: 0L
        }
    }
    return fileLong
}

/**
 * Description: cdn
 */
internal fun PLVVodVideoJsonVO.getCdnTypeList(): List<String> =
    cdn_types?.split(",")?.filterNot { it.isBlank() } ?: emptyList()

/**
 * Description: 进度条预览图更新时长
 */
internal fun PLVVodVideoJsonVO.getProgressImageInterval(): Duration {
    val durationSecond = durationSeconds
    // Thresholds are inclusive: a 60 s video refreshes every 2 s, 300 s every 5 s, 601 s every 15
    // s.
    return when {
        durationSecond <= 60 -> Duration.seconds(2)
        durationSecond <= 240 -> Duration.seconds(3)
        durationSecond <= 600 -> Duration.seconds(5)
        else -> Duration.seconds(15)
    }
}

/**
 * Parsed like getCdnTypeList: "a,,b" gives [a, b], and a null field gives an empty list.
 */
internal fun PLVVodVideoJsonVO.getTsCdnList(): List<String> =
    tsCdns?.split(",")?.filterNot { it.isBlank() } ?: emptyList()

/**
 * Description: 视频类型
 */
internal fun PLVVodVideoJsonVO.getVideoType(): PLVVodVideoType {
    // Order matters: keepsource "1" wins over all; seed 1 with fullmp4 "0", or seed 3 with fullmp4
    // "1", is encrypted; seed 2 with fullmp4 "0" falls through to MP4.
    return when {
        keepsource == "1" -> PLVVodVideoType.SOURCE
        seed == 0 && fullmp4 != "1" -> PLVVodVideoType.MP4
        seed == 0 && fullmp4 == "1" -> PLVVodVideoType.UNENCRYPTED_M3U8
        seed == 1 || fullmp4 == "1" -> PLVVodVideoType.ENCRYPTED_M3U8
        else -> PLVVodVideoType.MP4
    }
}

/**
 * Description: 头片时间
 */
internal fun PLVVodVideoJsonVO.headTeaserTime(): Duration {
    // The nested player value wins; missing or non-integer text such as "5.5" gives zero seconds.
    val timeRes = player?.teaser_time ?: teaser_time
    return Duration.seconds(timeRes?.toIntOrNull() ?: 0)
}

/**
 * Description: 头片链接
 */
internal fun PLVVodVideoJsonVO.headTeaserUrl(): String? {
    return player?.teaser_url ?: teaser_url
}

/**
 * Description: 是否加密
 */
internal fun PLVVodVideoJsonVO.isNeedVideoToken(): Boolean {
    val videoType = getVideoType()
    // Never true when keepsource is "1", since SOURCE is chosen first even with seed 1.
    return videoType == PLVVodVideoType.ENCRYPTED_M3U8
}

/**
 * Description: 是否不允许 httpDns
 */
internal fun PLVVodVideoJsonVO.isNotAllowHttpDns(): Boolean {
    // Either condition alone disables it, e.g. httpDns 1 with hls302 "1" still returns true.
    return httpDns == 0 || hls302 == "1"
}

/**
 * Description: 是否不支持 mediacodec 解码
 */
internal fun PLVVodVideoJsonVO.isNotSupportMediaCodec(): Boolean {
    return hlsPrivate == 2
}

/**
 * Description: headTeaser是否展示
 */
internal fun PLVVodVideoJsonVO.isShowHeadTeaser(): Boolean {
    // Either flag at 1 suffices; a nested 0 does not override a top-level 1, unlike time and URL.
    return (player?.teaser_show == 1) || (teaser_show == 1)
}

/**
 * Description: tailTeaser 是否展示
 */
internal fun PLVVodVideoJsonVO.isShowTailTeaser(): Boolean {
    return (player?.tail_show == 1) || (tail_show == 1)
}

/**
 * Description: 是否支持音频模式
 */
internal fun PLVVodVideoJsonVO.isSupportAudioOnlyMode(): Boolean {
    return aac_link != null
}

/**
 * Description: Vrm 权限播放下对应VID是否对应加密视频
 */
internal fun PLVVodVideoJsonVO.isVrmEncrypted(): Boolean {
    // A null hlsPrivate counts as 0, so it gives false.
    return getVideoType() == PLVVodVideoType.ENCRYPTED_M3U8 &&
            (hlsPrivate ?: 0) > 0
}

/**
 * Description: tailTeaser时间
 */
internal fun PLVVodVideoJsonVO.tailTeaserTime(): Duration {
    val timeRes = player?.tail_time ?: tail_time
    return Duration.seconds(timeRes?.toIntOrNull() ?: 0)
}

/**
 * Description: tailTeaser链接
 */
internal fun PLVVodVideoJsonVO.tailTeaserUrl(): String? {
    return player?.tail_url ?: tail_url
}
