/*
 * Tests PLVWeiXinHandler.loginAnchorByWeiXin against WeChatStandIn, which answers the SDK's auth
 * request, and BackendStandIn, which answers the anchor login route. login starts the call on an
 * IO worker, lets this thread answer the SendAuth request, and then waits for the worker's Result.
 * Failures are read back as PLVWeiXinException codes and messages. setUp must run before each
 * test, because Robolectric gives each test a new application while wxApi and the host property
 * outlive it.
 */
package com.torlevo.streamer.wxapi

import WeChatStandIn
import com.pelrinex.livescenes.model.anchor.PLVAnchorWeiXinLoginResponse
import com.tencent.mm.opensdk.modelbase.BaseResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import com.pelrinex.foundationsdk.net.PLVBackendHostInterceptor
import net.torlevo.stubs.backend.BackendStandIn
import net.torlevo.stubs.backend.LiveRoutes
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
    /**
     * Created on first use, from the application of the running test.
     */
    private val weChat by lazy { WeChatStandIn(app) }

    @Before
    fun setUp() {
        // Opening a client makes Robolectric create the manifest's provider now, which the login
        // path depends on being set up.
        app.contentResolver.acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()
        // another sandbox's stand-in may hold the host setting: point it at this one, whose routes this test sets
        System.setProperty(PLVBackendHostInterceptor.PROPERTY, BackendStandIn.start())
        // each test runs in a new application: the API of the previous one must not be kept
        wxApi = null
    }

    /** Logs in on a worker while WeChat, if given, answers the request it receives. */
    @Suppress("OPT_IN_USAGE")
    private fun login(answer: (WeChatStandIn.(com.tencent.mm.opensdk.modelmsg.SendAuth.Req) -> Unit)? = null): Result<PLVAnchorWeiXinLoginResponse> {
        // The login waits for WeChat's reply, so it runs on a worker; otherwise this thread could
        // never answer it.
        val login = GlobalScope.async(Dispatchers.IO) { runCatching { PLVWeiXinHandler.loginAnchorByWeiXin() } }
        // With no answer the request is never awaited, which lets the not-installed case fail by
        // itself.
        answer?.let { weChat.it(weChat.awaitAuthRequest()) }
        return runBlocking { login.await() }
    }

    /**
     * Casts the failure; a success or another exception type makes the cast throw and fails the
     * test.
     */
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
        // Before install, login fails with errorDeviceNotInstalled and no request reaches WeChat.
        assertEquals(PLVWeiXinException.errorDeviceNotInstalled, login().weiXinError().code)
        weChat.install()
        val cancelled = login { answer(it, BaseResp.ErrCode.ERR_USER_CANCEL) }.weiXinError()
        assertEquals(PLVWeiXinException.errorUserCancel to "用户取消", cancelled.code to cancelled.message)
        assertEquals(PLVWeiXinException.errorAuthDenied, login { answer(it, BaseResp.ErrCode.ERR_AUTH_DENIED) }.weiXinError().code)
        // WeChat's own text wins over the fixed one
        val denied = login { answer(it, BaseResp.ErrCode.ERR_AUTH_DENIED, errStr = "denied by user") }.weiXinError()
        assertEquals(BaseResp.ErrCode.ERR_AUTH_DENIED to "denied by user", denied.code to denied.message)
        // a WeChat user bound to no anchor: the backend stand-in has none yet, so this test answers for it
        for (body in listOf("\"code\":200,\"data\":{\"wxBound\":false}", "\"code\":30251,\"data\":{\"wxBound\":true}")) {
            // Replaces the login route for api.example with a body the handler must still treat as
            // unbound: either code 200 with wxBound false, or code 30251 with wxBound true.
            BackendStandIn.route("/live/v3/sdk/anchor/weixin/login", "api.example") { it.respond(200, "{$body,\"status\":\"success\",\"success\":true}") }
            try {
                assertEquals(PLVWeiXinException.errorNotBoundInstructor, login { answer(it, code = "wx-code-unbound") }.weiXinError().code)
            } finally {
                // Restores the normal routes even when the assertion fails, so the next round and
                // later tests see them.
                LiveRoutes.register()
            }
        }
    }
}
