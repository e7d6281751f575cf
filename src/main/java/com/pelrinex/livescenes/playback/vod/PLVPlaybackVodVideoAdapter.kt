/*
 * Turns an encrypted video-on-demand JSON into a video object and a playable URL, and normalizes
 * video ids, writes the token or JSON to files and fetches Base64-encoded data as bytes.
 * decryptVideoJson must run first, because its result is the input to getVideoUrl. The object
 * keeps no state, so its methods can be called in any order.
 */
package com.pelrinex.livescenes.playback.vod

import android.util.Base64

import com.google.gson.JsonObject

import com.pelrinex.foundationsdk.net.api.api_common_network_request

import io.reactivex.Observable

import java.io.File
import java.io.IOException
import java.nio.charset.Charset

import kotlinx.coroutines.runBlocking

import net.torlevo.android.player.business.scene.common.model.api.vo.getCdnTypeList
import net.torlevo.android.player.business.scene.common.model.api.vo.getVideoType
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoType
import net.torlevo.android.player.sdk.foundation.data.decryptAES
import net.torlevo.android.player.sdk.foundation.data.decodeBase64
import net.torlevo.android.player.sdk.foundation.data.md5
import net.torlevo.android.player.sdk.foundation.json.decodeFromJson
import net.torlevo.android.player.sdk.foundation.json.toJson
import net.torlevo.android.player.sdk.foundation.lang.setHttpQueryParameter

object PLVPlaybackVodVideoAdapter {

    @JvmStatic
    fun decryptVideoJson(encryptVideoJson: String?, videoId: String): PLVVodVideoJsonVO? {
        encryptVideoJson ?: return null
        // AES key and iv are the two halves of the video id's MD5
        val videoIdMD5 = videoId.md5()
        val key = videoIdMD5.substring(0, 16)
        val iv = videoIdMD5.substring(16, 32)
        // The AES output is read as UTF-8 text, that text is Base64-decoded and then parsed as
        // JSON. A null from any step makes the whole result null.
        return encryptVideoJson.decryptAES(key, iv)?.toString(Charset.forName("UTF-8"))?.decodeBase64(Base64.DEFAULT)?.decodeFromJson()
    }

    @JvmStatic
    fun getVideoUrl(videoJson: PLVVodVideoJsonVO, token: String?): String? {
        // Only the HLS types change the URL: they add "route" (the first CDN type) and "token" (an
        // empty string if the token is null). If there is no CDN type, the method returns null
        // rather than a URL without a route.
        return when(videoJson.getVideoType()) {
            PLVVodVideoType.SOURCE -> videoJson.play_source_url
            PLVVodVideoType.MP4 -> videoJson.mp4?.getOrNull(0)
            PLVVodVideoType.UNENCRYPTED_M3U8,
            PLVVodVideoType.ENCRYPTED_M3U8 -> videoJson.hls?.getOrNull(0)?.setHttpQueryParameter(
                "route" to (videoJson.getCdnTypeList().getOrNull(0) ?: return null), "token" to (token ?: "")
            )
        }
    }

    @JvmStatic
    fun fixVideoId(srcVideoId: String, fix: Boolean): String {
        // The id is returned unchanged when whether it has an underscore already matches fix. For
        // example, fix=true turns "abc" into "abc_a", and fix=false turns "abc_a" back into "abc".
        return if (
            srcVideoId.contains("_") == fix
        ) {
            srcVideoId
        } else {
            if (fix) {
                "${srcVideoId}_${srcVideoId[0]}"
            } else {
                srcVideoId.substringBefore("_")
            }
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun writeChecksum(file: File, token: String) {
        file.createNewFile()
        file.writeText(token)
    }

    @JvmStatic
    fun writeVideoJson(file: File, videoJson: PLVVodVideoJsonVO) {
        file.createNewFile()
        file.writeText(videoJson.toJson())
    }

    @JvmStatic
    fun requestPdxData(url: String): Observable<ByteArray> = Observable.create { emitter ->
        try {
            // runBlocking holds the subscribing thread until the request finishes. The response's
            // "body" string is Base64-decoded, and a missing body or bad JSON lands in onError.
            val bytes = runBlocking {
                Base64.decode(
                    api_common_network_request.get(url)
                        .string()
                        .decodeFromJson<JsonObject>()!!["body"]
                        .asString,
                    Base64.DEFAULT
                )
            }
            emitter.onNext(bytes)
            emitter.onComplete()
        } catch (e: Throwable) {
            emitter.onError(e)
        }
    }

}
