/*
 * Drives PLVAdminLoginWebView through its JavaScript bridge. It loads the admin page with a fixed
 * user agent. Messages posted to the bridge interface are dispatched by handlerName to the
 * registered BridgeHandlers, and each reply is evaluated back into the page as
 * _handleMessageFromNative with the callbackId as responseId. saveAccountInfo also stores the
 * account in SPUtils under adminData when remember is "true" and stores an empty string otherwise.
 */
package com.pelrinex.livescenes

import android.os.Looper
import com.pelrinex.livescenes.feature.login.PLVAdminLoginWebView
import com.pelrinex.thirdpart.blankj.utilcode.util.SPUtils
import net.plv.android.jsbridge.BridgeHandler
import net.plv.android.jsbridge.BridgeWebView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdminLoginWebViewTest {
    @Test
    fun pageCallsAnsweredThroughTheBridge() {
        val app = RuntimeEnvironment.getApplication()
        app.contentResolver.acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()
        val calls = mutableListOf<String>()
        // Each handler logs "name data" and replies "ok name", so the test can check both what
        // came in and what went back.
        fun record(name: String) = BridgeHandler { data, function -> calls += "$name $data"; function.onCallBack("ok $name") }
        val view = PLVAdminLoginWebView(app)
            .setOnSaveAccountInfoHandler(record("save"))
            .setOnQuitWebView(record("quit"))
            .setOnGetAppLocalAccountInfo(record("local"))
        view.loadWeb()
        assertEquals("https://admin.live-sdk.example/", shadowOf(view).lastLoadedUrl)
        assertEquals("1.34.2 TORLEVO_LIVE_ADMIN_Android", view.settings.userAgentString)

        // the page's bridge script posts its calls to the JavaScript interface
        val page = shadowOf(view).getJavascriptInterface(BridgeWebView.JS_INTERFACE) as BridgeWebView.PageMessages
        // A null payload is sent as JSON null. The main looper is idled because dispatch and the
        // reply happen there.
        fun call(name: String, data: String?, id: String) {
            page.postMessage(JSONObject().put("handlerName", name).put("data", data ?: JSONObject.NULL).put("callbackId", id).toString())
            shadowOf(Looper.getMainLooper()).idle()
        }
        call("saveAccountInfo", """{"remember":"true","data":"admin:secret"}""", "cb_1")
        assertEquals("admin:secret", SPUtils.getInstance().getString("adminData"))
        assertEquals("""WebViewJavascriptBridge._handleMessageFromNative({"responseId":"cb_1","responseData":"ok save"});""",
            shadowOf(view).lastEvaluatedJavascript)
        // The handler receives the saved account as a JSON string, "\"admin:secret\"", as the list
        // of calls below shows.
        call("getAppLocalAccountInfo", null, "cb_2")
        call("saveAccountInfo", """{"remember":"false","data":"admin:secret"}""", "cb_3")
        // remember "false" replaces the stored account with an empty string.
        assertEquals("", SPUtils.getInstance().getString("adminData"))
        call("quitWebView", "{}", "cb_4")
        // An unknown handler is neither recorded nor answered; the last evaluated script still
        // refers to cb_4.
        call("unknownHandler", "{}", "cb_5")
        assertEquals(listOf("save {\"remember\":\"true\",\"data\":\"admin:secret\"}", "local \"admin:secret\"",
            "save {\"remember\":\"false\",\"data\":\"admin:secret\"}", "quit {}"), calls)
        assertTrue(shadowOf(view).lastEvaluatedJavascript.contains("cb_4"))
        view.destroy()
    }
}
