package com.torlevo.streamer.wxapi

import WeChatStandIn
import com.pelrinex.livescenes.model.anchor.PLVAnchorWeiXinLoginResponse
import com.tencent.mm.opensdk.modelbase.BaseResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import net.torlevo.stubs.backend.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WeiXinLoginTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val weChat by lazy { WeChatStandIn(app) }

    @Before
    fun setUp() {
        app.contentResolver.acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()
        BackendStandIn.start()
        // each test runs in a new application: the API of the previous one must not be kept
        wxApi = null
    }

    /** Logs in on a worker while WeChat, if given, answers the request it receives. */
    @Suppress("OPT_IN_USAGE")
    private fun login(answer: (WeChatStandIn.(com.tencent.mm.opensdk.modelmsg.SendAuth.Req) -> Unit)? = null): Result<PLVAnchorWeiXinLoginResponse> {
        val login = GlobalScope.async(Dispatchers.IO) { runCatching { PLVWeiXinHandler.loginAnchorByWeiXin() } }
        answer?.let { weChat.it(weChat.awaitAuthRequest()) }
        return runBlocking { login.await() }
    }

    private fun Result<*>.weiXinError() = exceptionOrNull() as PLVWeiXinException

    @Test
    fun loginByWeiXinReachesTheAnchor() {
        weChat.install()
        val response = login { req ->
            assertEquals("snsapi_userinfo", req.scope)
            answer(req, code = "wx-code-1001")
        }.getOrThrow()
        assertEquals("1001", response.data?.anchorId)
        assertEquals(true, response.data?.wxBound)
        assertNotNull(response.data?.anchorToken)
    }

    @Test
    fun weiXinErrors() {
        assertEquals(PLVWeiXinException.errorDeviceNotInstalled, login().weiXinError().code)
        weChat.install()
        val cancelled = login { answer(it, BaseResp.ErrCode.ERR_USER_CANCEL) }.weiXinError()
        assertEquals(PLVWeiXinException.errorUserCancel to "用户取消", cancelled.code to cancelled.message)
        assertEquals(PLVWeiXinException.errorAuthDenied, login { answer(it, BaseResp.ErrCode.ERR_AUTH_DENIED) }.weiXinError().code)
        // WeChat's own text wins over the fixed one
        val denied = login { answer(it, BaseResp.ErrCode.ERR_AUTH_DENIED, errStr = "denied by user") }.weiXinError()
        assertEquals(BaseResp.ErrCode.ERR_AUTH_DENIED to "denied by user", denied.code to denied.message)
    }
}
