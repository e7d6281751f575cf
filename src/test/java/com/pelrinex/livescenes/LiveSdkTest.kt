/*
 * Runs the live SDK against channel data served by the backend started once for the class. Viewer
 * logins fill the per-channel feature table and register chat tokens. Anchor logins return either
 * an anchor or a single-channel result, and later logins reflect profile updates. Related channel
 * lists can be paged and filtered. Image uploads and channel covers are checked by reading the
 * cover back from the channel detail. Each test depends on the data of the channel ids it uses.
 */
package com.pelrinex.livescenes

import android.graphics.Bitmap
import com.pelrinex.foundationsdk.net.PLVBackendHostInterceptor
import com.pelrinex.foundationsdk.sign.PLVSignCreator
import com.pelrinex.livescenes.access.PLVChannelFeature
import com.pelrinex.livescenes.access.PLVLocalFeature
import com.pelrinex.livescenes.access.PLVChannelFeatureManager
import com.pelrinex.livescenes.chatroom.PLVChatApiRequestHelper
import com.pelrinex.livescenes.chatroom.PLVViewerNameMaskMapper
import com.pelrinex.livescenes.config.PLVLiveChannelType
import com.pelrinex.livescenes.feature.login.PLVSceneLoginManager
import com.pelrinex.livescenes.feature.login.PLVSceneLoginManagerKt
import com.pelrinex.livescenes.feature.login.anchor.PLVAnchorLoginManager
import com.pelrinex.livescenes.feature.login.anchor.model.PLVAnchorLoginResult
import com.pelrinex.livescenes.streamer.manager.PLVStreamerManagerKt
import com.pelrinex.livescenes.upload.PLVImageUploadManager
import kotlinx.coroutines.runBlocking
import com.pelrinex.socket.net.PLVSocketApiHelper
import net.torlevo.stubs.backend.BackendStandIn
import net.torlevo.stubs.backend.LiveRoutes
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import kotlin.random.Random

/** The live SDK's logins, channel features and uploads against the backend stand-in (stubs/data/live.json). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiveSdkTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Started once per class, not per test.
            BackendStandIn.start()
        }
    }

    /**
     * The anchor password for a channel is "live-" followed by its id.
     */
    private fun anchorLogin(channelId: String) = runBlocking { PLVAnchorLoginManager.loginAnchor(channelId, "live-$channelId") }

    /**
     * Random pixels give a large encoded file, and a single colour gives a small one;
     * failedUploadIsAFailure relies on this to pass a size limit.
     */
    private fun bitmap(size: Int, noise: Boolean) = Bitmap.createBitmap(IntArray(size * size) { if (noise) Random.nextInt() else 0xFF3366CC.toInt() }, size, size, Bitmap.Config.ARGB_8888)

    @Test
    fun viewerLoginSetsChannelFeatures() {
        val result = PLVSceneLoginManagerKt.loginLive("app-demo", "app-demo-secret", "viewer-1", "3151318").blockingFirst()
        assertEquals(PLVLiveChannelType.ALONE, result.channelTypeNew)
        assertEquals("zh_CN", result.langType)
        val features = PLVChannelFeatureManager.onChannel("3151318")
        // These feature values come from the login answer for channel 3151318.
        assertEquals(200L, features.get(PLVChannelFeature.LIVE_CHATROOM_RESTRICT_MAX_VIEWER))
        assertEquals(PLVViewerNameMaskMapper.KEEP_FIRST_CHAR, features.get(PLVChannelFeature.LIVE_VIEWER_NAME_MASK_TYPE))
        assertEquals(true, features.get(PLVChannelFeature.STREAMER_ALONE_PUSH_RESOLUTION_1080))
        assertEquals(2, features.get(PLVChannelFeature.LIVE_SUBTITLE_SETTING)?.displayLimit)
        val chatToken = PLVSocketApiHelper.getChatToken("viewer-1", "3151318", "student", null).blockingFirst().data.token
        // The backend maps each chat token it issues to its channel and viewer.
        assertEquals("3151318" to "viewer-1", LiveRoutes.chatTokens[chatToken])
        // the chat robot lifts the viewer cap; "isDebug" Y is the test mode
        PLVSceneLoginManagerKt.loginLive("app-demo", "app-demo-secret", "viewer-1", "3151320").blockingFirst()
        val open = PLVChannelFeatureManager.onChannel("3151320")
        assertEquals(-1L, open.get(PLVChannelFeature.LIVE_CHATROOM_RESTRICT_MAX_VIEWER))
        assertEquals(true, open.get(PLVChannelFeature.LIVE_IS_TEST_MODE))
        assertEquals(PLVViewerNameMaskMapper.KEEP_SOURCE, open.get(PLVChannelFeature.LIVE_VIEWER_NAME_MASK_TYPE))
    }

    @Test
    fun loginRefusals() {
        for (channelId in listOf("3151321", "3151322")) { // double-teacher hall, full small class
            // materialize turns the error into a notification, so blockingFirst returns it instead
            // of throwing.
            val error = PLVSceneLoginManagerKt.loginLive("app-demo", "app-demo-secret", "viewer-1", channelId).materialize().blockingFirst().error
            assertTrue("$error", error is PLVSceneLoginManager.ChannelNotAllowLoginException)
        }
        assertTrue(PLVSceneLoginManagerKt.loginLive("app-demo", "wrong-secret", "viewer-1", "3151318").materialize().blockingFirst().isOnError)
        // A wrong anchor password does not throw; it comes back as a failed Result whose message
        // holds 403.
        val wrongPassword = runBlocking { PLVAnchorLoginManager.loginAnchor("3151318", "not-the-password") }
        assertTrue(wrongPassword.exceptionOrNull()?.message!!.contains("403"))
    }

    @Test
    fun anchorLoginProfileAndRelatedChannels() {
        // 3151318 gives an anchor login with an anchor id and token, and 3151320 gives a
        // single-channel login.
        val anchor = anchorLogin("3151318").getOrThrow() as PLVAnchorLoginResult.AnchorFromChannelLogin
        val single = anchorLogin("3151320").getOrThrow() as PLVAnchorLoginResult.SingleChannelLogin
        assertEquals("Open day", single.liveDetail?.data?.name)
        runBlocking {
            PLVAnchorLoginManager.updateTeacherProfile("app-demo", "app-demo-secret", "3151320", nickname = "Open day team")
            PLVAnchorLoginManager.updateGuestProfile("app-demo", "app-demo-secret", "3151320", "guest-7", nickName = "Seven")
        }
        // The teacher nickname updated with app credentials shows up on the next login to that
        // channel.
        assertEquals("Open day team", (anchorLogin("3151320").getOrThrow() as PLVAnchorLoginResult.SingleChannelLogin).loginVO?.teacherNickname)
        assertEquals("Seven", LiveRoutes.guests["3151320/guest-7"]?.get("nickName"))
        runBlocking { PLVAnchorLoginManager.updateAnchorProfile(anchor.anchorId!!, anchor.anchorToken!!, nickname = "Lin W.") }
        // The profile updated with anchor credentials shows up on a different channel, 3151319,
        // because it belongs to the anchor.
        assertEquals("Lin W.", (anchorLogin("3151319").getOrThrow() as PLVAnchorLoginResult.AnchorFromChannelLogin).loginVO?.teacherNickname)
        runBlocking {
            val page1 = PLVAnchorLoginManager.listAnchorRelatedChannels(anchor.anchorId!!, anchor.anchorToken!!, keyword = "product", pageSize = 1).getOrThrow().data!!
            val page2 = PLVAnchorLoginManager.listAnchorRelatedChannels(anchor.anchorId!!, anchor.anchorToken!!, keyword = "product", pageSize = 1, pageNumber = 2).getOrThrow().data!!
            // Two matches with pageSize 1 give 2 items on 2 pages, and the two pages together list
            // them in order.
            assertEquals(listOf(2, 2), listOf(page1.totalItems, page1.totalPages))
            assertEquals(listOf("3151317", "3151318"), (page1.contents!! + page2.contents!!).map { it.channelId })
            val ppt = PLVAnchorLoginManager.listAnchorRelatedChannels(anchor.anchorId!!, anchor.anchorToken!!, channelType = "ppt").getOrThrow().data!!
            assertEquals(listOf("Weekly class"), ppt.contents!!.map { it.name })
            // The same call with a forged token fails.
            assertTrue(PLVAnchorLoginManager.listAnchorRelatedChannels(anchor.anchorId!!, "forged-token").isFailure)
        }
    }

    @Test
    fun encryptedRequestsAndResponses() {
        // The finally block turns the global switch off again even if an assertion fails.
        PLVSignCreator.setSdkSafetyEnabled(true)
        try {
            val anchor = anchorLogin("3151318").getOrThrow() as PLVAnchorLoginResult.AnchorFromChannelLogin
            assertEquals("app-demo", anchor.loginVO?.appId)
            val detail = PLVChatApiRequestHelper.getInstance().requestLiveClassDetailApi("3151319", "app-demo", "app-demo-secret").blockingFirst()
            assertEquals("Weekly class", detail.data.name)
            // encrypted upload token, and the channel setting sent AES-encrypted with the app secret
            val cover = PLVStreamerManagerKt.updateChannelSplashImage("app-demo", "app-demo-secret", "3151317", bitmap(100, false)).blockingFirst()
            // The cover URL returned must match the channel's splashImg read back in a later
            // detail request.
            assertEquals(cover, PLVChatApiRequestHelper.getInstance().requestLiveClassDetailApi("3151317", "app-demo", "app-demo-secret").blockingFirst().data.splashImg)
        } finally {
            PLVSignCreator.setSdkSafetyEnabled(false)
        }
    }

    @Test
    fun uploadImageAndChannelCover() {
        val url = runBlocking { PLVImageUploadManager.uploadImage(bitmap(300, false), "avatar", 200, 200, "app-demo", "app-demo-secret", "3151318") }.getOrThrow()
        // The returned URL is fetched through PLVBackendHostInterceptor so that it reaches the
        // local backend.
        val served = OkHttpClient.Builder().addInterceptor(PLVBackendHostInterceptor).build().newCall(Request.Builder().url(url).build()).execute()
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), served.body!!.bytes().copyOf(2))
        // The cover returned for 3151319 must match the splashImg in that channel's detail.
        val cover = PLVStreamerManagerKt.updateChannelSplashImage("app-demo", "app-demo-secret", "3151319", bitmap(400, false)).blockingFirst()
        val detail = PLVChatApiRequestHelper.getInstance().requestLiveClassDetailApi("3151319", "app-demo", "app-demo-secret").blockingFirst()
        assertEquals(cover, detail.data.splashImg)
    }

    @Test
    fun localFeaturesFallBackToTheirDefaults() {
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()
        // Without a stored value the speed is the default 1f; the value written is then read back.
        assertEquals(1f, PLVLocalFeature.LIVE_WATCH_VIDEO_SPEED)
        PLVLocalFeature.LIVE_WATCH_VIDEO_SPEED = 1.5f
        assertEquals(1.5f, PLVLocalFeature.LIVE_WATCH_VIDEO_SPEED)
    }

    @Test
    fun failedUploadIsAFailure() {
        // channel 3151320 takes files of at most 2 KB
        val result = runBlocking { PLVImageUploadManager.uploadImage(bitmap(200, true), "avatar", 200, 200, "app-demo", "app-demo-secret", "3151320") }
        assertTrue(result.exceptionOrNull()?.message!!.contains("400"))
        assertTrue(PLVStreamerManagerKt.updateChannelSplashImage("app-demo", "app-demo-secret", "3151320", bitmap(200, true)).materialize().blockingFirst().isOnError)
    }
}
