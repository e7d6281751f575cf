/*
 * Round-trips video JSON through PlayerRoutes.encryptVideoJson and
 * PLVPlaybackVodVideoAdapter.decryptVideoJson, keyed by video id, and checks which play URL
 * getVideoUrl picks for an HLS entry and an MP4 entry. videoJson pulls one entry out of the
 * player.json data by its vid.
 */
package com.pelrinex.livescenes

import com.google.gson.JsonParser
import com.pelrinex.livescenes.playback.vod.PLVPlaybackVodVideoAdapter
import net.torlevo.stubs.backend.BackendStandIn
import net.torlevo.stubs.backend.PlayerRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaybackVodVideoAdapterTest {
    private fun videoJson(vid: String) = JsonParser.parseString(BackendStandIn.data("player.json")).asJsonObject
        .getAsJsonArray("videos").first { it.asJsonObject.get("vid").asString == vid }.toString()

    @Test
    fun decryptVideoJsonAndChooseUrl() {
        val hls = PLVPlaybackVodVideoAdapter.decryptVideoJson(PlayerRoutes.encryptVideoJson("vod-user-1_hls", videoJson("vod-user-1_hls")), "vod-user-1_hls")!!
        // Given a token, the chosen HLS URL carries it as a query parameter; the MP4 entry below,
        // given null, gets none.
        assertEquals("https://hls.video-cdn.example/vod-user-1/hls_1.m3u8?route=cdn-a&token=t-1", PLVPlaybackVodVideoAdapter.getVideoUrl(hls, "t-1"))
        val mp4 = PLVPlaybackVodVideoAdapter.decryptVideoJson(PlayerRoutes.encryptVideoJson("vod-user-1_mp4", videoJson("vod-user-1_mp4")), "vod-user-1_mp4")!!
        assertEquals("https://mp4.video-cdn.example/vod-user-1/mp4_1.mp4", PLVPlaybackVodVideoAdapter.getVideoUrl(mp4, null))
        // a video JSON encrypted for another video id does not decrypt
        assertNull(runCatching { PLVPlaybackVodVideoAdapter.decryptVideoJson(PlayerRoutes.encryptVideoJson("other", videoJson("vod-user-1_mp4")), "vod-user-1_mp4") }.getOrNull())
        // With true, fixVideoId adds the _a suffix only when it is missing; with false, it strips
        // the suffix if present.
        assertEquals(listOf("abc_a", "abc_a", "abc", "abc"), listOf(
            PLVPlaybackVodVideoAdapter.fixVideoId("abc", true), PLVPlaybackVodVideoAdapter.fixVideoId("abc_a", true),
            PLVPlaybackVodVideoAdapter.fixVideoId("abc_a", false), PLVPlaybackVodVideoAdapter.fixVideoId("abc", false)))
    }
}
