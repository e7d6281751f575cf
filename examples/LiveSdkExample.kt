/*
 * Runs a sequence of live SDK calls inside runBlocking against a locally started backend and
 * prints each result. A viewer login comes first, and the channel's feature flags are read after
 * it. A second viewer login is materialized so its error is printed instead of thrown. Anchor
 * logins cover a wrong password, a channel bound to an anchor and one without, and each profile
 * update is checked by logging in again. The run ends with the weixin app id and code login, an
 * image upload fetched back over HTTP, a channel splash image, and an upload to a channel with a
 * small size limit.
 */
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.pelrinex.foundationsdk.net.PLVBackendHostInterceptor
import com.pelrinex.livescenes.access.PLVChannelFeature
import com.pelrinex.livescenes.access.PLVChannelFeatureManager
import com.pelrinex.livescenes.chatroom.PLVChatApiRequestHelper
import com.pelrinex.livescenes.feature.login.PLVSceneLoginManagerKt
import com.pelrinex.livescenes.feature.login.anchor.PLVAnchorLoginManager
import com.pelrinex.livescenes.feature.login.anchor.PLVAnchorLoginManagerRx
import com.pelrinex.livescenes.feature.login.anchor.model.PLVAnchorLoginResult
import com.pelrinex.livescenes.streamer.manager.PLVStreamerManagerKt
import com.pelrinex.livescenes.upload.PLVImageUploadManager
import kotlinx.coroutines.runBlocking
import net.torlevo.stubs.backend.BackendStandIn
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The live SDK against the backend stand-in (channels of stubs/data/live.json, passwords live-<channelId>):
 * a viewer login and the channel features it sets, anchor logins with the right and a wrong password, the
 * anchor's related channels, profile updates, WeChat login, an image upload fetched back, and a channel cover.
 *
 *     mvn -q -Pexample -Dexample=LiveSdkExample test
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiveSdkExample {
    @Test
    fun run() = runBlocking {
        println("backend stand-in: ${BackendStandIn.start()}")

        val viewer = PLVSceneLoginManagerKt.loginLive("app-demo", "app-demo-secret", "viewer-1", "3151318").blockingFirst()
        // The features are read only after the viewer login has completed for the same channel.
        val features = PLVChannelFeatureManager.onChannel("3151318")
        println("viewer login 3151318: scene=${viewer.channelTypeNew} lang=${viewer.langType}")
        println("  features: maxViewer=${features.get(PLVChannelFeature.LIVE_CHATROOM_RESTRICT_MAX_VIEWER)}" +
                " quoteReply=${features.get(PLVChannelFeature.LIVE_CHATROOM_VIEWER_QUOTE_REPLY)}" +
                " push1080=${features.get(PLVChannelFeature.STREAMER_ALONE_PUSH_RESOLUTION_1080)}" +
                " notice=${features.get(PLVChannelFeature.LIVE_CHATROOM_NOTICE)}" +
                " subtitles=${features.get(PLVChannelFeature.LIVE_SUBTITLE_SETTING)}")
        // materialize turns an error into a notification, so blockingFirst returns it rather than
        // throwing; error is null if that login succeeds.
        val refused = PLVSceneLoginManagerKt.loginLive("app-demo", "app-demo-secret", "viewer-1", "3151321").materialize().blockingFirst()
        println("viewer login 3151321: refused: ${refused.error?.message}")

        // loginAnchor returns a Result, and exceptionOrNull yields its failure or null if the
        // password were accepted.
        println("anchor login 3151318, wrong password: ${PLVAnchorLoginManager.loginAnchor("3151318", "guess").exceptionOrNull()?.message}")
        // The cast throws ClassCastException on any result other than an anchor-bound channel
        // login.
        val anchor = PLVAnchorLoginManagerRx.loginAnchor("3151318", "live-3151318").blockingFirst() as PLVAnchorLoginResult.AnchorFromChannelLogin
        println("anchor login 3151318: anchorId=${anchor.anchorId} nickname=${anchor.loginVO?.teacherNickname}")
        // The !! calls throw if the result lacks an id or token. Only the first page is fetched,
        // and the printed totals show how many channels matched overall.
        val page = PLVAnchorLoginManager.listAnchorRelatedChannels(anchor.anchorId!!, anchor.anchorToken!!, keyword = "product", pageSize = 1).getOrThrow().data!!
        println("related channels with \"product\", page 1 of ${page.totalPages} (${page.totalItems} in all): ${page.contents?.map { "${it.channelId} ${it.name} ${it.startTime}" }}")
        // The update's own result is ignored; the fresh login that follows is what shows the new
        // nickname and actor.
        PLVAnchorLoginManager.updateAnchorProfile(anchor.anchorId!!, anchor.anchorToken!!, nickname = "Lin Wei (host)", actor = "主持人")
        val again = PLVAnchorLoginManager.loginAnchor("3151318", "live-3151318").getOrThrow() as PLVAnchorLoginResult.AnchorFromChannelLogin
        println("anchor profile updated, read back: ${again.loginVO?.teacherNickname} / ${again.loginVO?.teacherActor}")

        // 3151320 has no anchor bound, so its result is cast to SingleChannelLogin instead.
        val single = PLVAnchorLoginManager.loginAnchor("3151320", "live-3151320").getOrThrow() as PLVAnchorLoginResult.SingleChannelLogin
        println("channel login 3151320 (no anchor bound): ${single.loginVO?.channelName}, status ${single.liveDetail?.data?.watchStatus}")
        // The teacher and guest updates use the app credentials rather than an anchor token, and
        // only the teacher nickname is read back.
        PLVAnchorLoginManager.updateTeacherProfile("app-demo", "app-demo-secret", "3151320", nickname = "Open day team")
        PLVAnchorLoginManager.updateGuestProfile("app-demo", "app-demo-secret", "3151320", "guest-7", nickName = "Guest Seven")
        println("teacher profile updated, read back: ${(PLVAnchorLoginManager.loginAnchor("3151320", "live-3151320").getOrThrow() as PLVAnchorLoginResult.SingleChannelLogin).loginVO?.teacherNickname}")

        val wxAppId = PLVAnchorLoginManager.getWeiXinLoginAppId().getOrThrow()
        val wx = PLVAnchorLoginManager.loginByWeiXinAuth("wx-code-1001").getOrThrow().data
        println("WeChat app id $wxAppId; code login: anchor ${wx?.anchorId} ${wx?.nickname}, ${wx?.channelCount} channels")

        // One 640x640 solid-colour bitmap serves both as the avatar upload and as the splash
        // image.
        val image = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawColor(Color.rgb(40, 120, 200)) }
        // This upload passes 200, 200 where the later one passes 640, 640; getOrThrow stops the
        // run if it fails.
        val url = PLVImageUploadManager.uploadImage(image, "avatar", 200, 200, "app-demo", "app-demo-secret", "3151318").getOrThrow()
        // A separate OkHttp client carrying PLVBackendHostInterceptor fetches the returned URL,
        // and the response's bytes give the stored size.
        val served = OkHttpClient.Builder().addInterceptor(PLVBackendHostInterceptor).build().newCall(Request.Builder().url(url).build()).execute()
        println("image uploaded: $url -> fetched ${served.code}, ${served.header("Content-Type")}, ${served.body?.bytes()?.size} bytes")
        val cover = PLVStreamerManagerKt.updateChannelSplashImage("app-demo", "app-demo-secret", "3151318", image).blockingFirst()
        // The channel detail is read back so its splashImg can be compared with the returned
        // cover.
        val detail = PLVChatApiRequestHelper.getInstance().requestLiveClassDetailApi("3151318", "app-demo", "app-demo-secret").blockingFirst()
        println("channel cover set: $cover; channel detail splashImg=${detail.data.splashImg}")
        // The Result is kept rather than thrown, so either the failure message or, without a
        // failure, the URL is printed.
        val failed = PLVImageUploadManager.uploadImage(image, "avatar", 640, 640, "app-demo", "app-demo-secret", "3151320")
        println("upload to 3151320 (2 KB limit): ${failed.exceptionOrNull()?.let { "failed: ${it.message}" } ?: failed.getOrNull()}")
    }
}
