import com.tencent.mm.opensdk.modelbase.BaseResp
import com.torlevo.streamer.wxapi.PLVWeiXinHandler
import com.torlevo.streamer.wxapi.wxApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import net.torlevo.stubs.backend.BackendStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The anchor's WeChat login with the backend stand-in and the WeChat stand-in (WeChatStandIn): first without
 * WeChat on the device, then with WeChat where the user cancels, then where the user agrees (code wx-code-1001,
 * anchor 1001 in stubs/data/live.json).
 *
 *     mvn -q -Pexample -Dexample=WeiXinLoginExample test
 */
@RunWith(RobolectricTestRunner::class)
class WeiXinLoginExample {
    @Suppress("OPT_IN_USAGE")
    private fun login(weChat: WeChatStandIn, answer: (WeChatStandIn.(com.tencent.mm.opensdk.modelmsg.SendAuth.Req) -> Unit)?) {
        val login = GlobalScope.async(Dispatchers.IO) { runCatching { PLVWeiXinHandler.loginAnchorByWeiXin() } }
        answer?.let { weChat.it(weChat.awaitAuthRequest()) }
        runBlocking { login.await() }
            .onSuccess { println("logged in: anchor ${it.data?.anchorId} ${it.data?.nickname}, token ${it.data?.anchorToken}, channels ${it.data?.channelCount}") }
            .onFailure { println("login failed: $it") }
    }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        app.contentResolver.acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()
        println("backend stand-in at ${BackendStandIn.start()}")
        val weChat = WeChatStandIn(app)
        login(weChat, null)
        weChat.install()
        login(weChat) { answer(it, BaseResp.ErrCode.ERR_USER_CANCEL) }
        login(weChat) { answer(it, code = "wx-code-1001") }
        println("WeChat API registered: ${wxApi != null}")
    }
}
