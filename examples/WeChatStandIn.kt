/*
 * Acts as the WeChat side of an OpenSDK sign-in inside Robolectric. install registers a package
 * under WeChat's package name, signed with the certificate string read from the OpenSDK by
 * reflection, so the SDK's signature check accepts it. awaitAuthRequest polls the shadow
 * application for an activity start aimed at that package and rebuilds the SendAuth.Req from its
 * extras. answer builds a SendAuth.Resp, sends it back through MMessageActV2 as if it came from
 * WeChat, and launches the intent that send produced. install must run before the app checks for
 * WeChat.
 */
import android.app.Application
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.torlevo.streamer.wxapi.WXEntryActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Stand-in for the WeChat app, a sign-in service. install() puts it on the device as com.tencent.mm, signed with
 * the certificate the OpenSDK checks. It takes the auth request the app sends (an activity start towards WeChat)
 * and answers it the way WeChat does: it starts the app's <package>.wxapi.WXEntryActivity with a SendAuth.Resp
 * built by the OpenSDK's own message channel. A user who agrees gets the code given to answer().
 */
class WeChatStandIn(private val app: Application) {
    private val packageName = "com.tencent.mm"

    fun install() {
        // Reading the constant from the SDK keeps the installed signature equal to whatever the
        // SDK compares against.
        val certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
            .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = this@WeChatStandIn.packageName
            signatures = arrayOf(Signature(certificate))
            applicationInfo = ApplicationInfo().apply { packageName = this@WeChatStandIn.packageName }
        })
    }

    /** Waits up to 10 s for the app's auth request. */
    fun awaitAuthRequest(): SendAuth.Req {
        // 200 tries, 50 ms apart, make the 10 s. nextStartedActivity removes each intent it
        // returns, so starts aimed at other packages are consumed and dropped.
        repeat(200) {
            val intent = shadowOf(app).nextStartedActivity
            if (intent?.component?.packageName == packageName) {
                return SendAuth.Req().apply { fromBundle(intent.extras) }
            }
            Thread.sleep(50)
        }
        throw AssertionError("no auth request reached WeChat")
    }

    /** Answers the request: the user agreed (ERR_OK, with code) or not (an error code, maybe with its text). */
    fun answer(request: SendAuth.Req, errCode: Int = BaseResp.ErrCode.ERR_OK, code: String? = null, errStr: String? = null) {
        val resp = SendAuth.Resp().also {
            // state and transaction are copied from the request so that the answer carries the
            // same values the app sent.
            it.errCode = errCode; it.errStr = errStr; it.code = code; it.state = request.state; it.transaction = request.transaction
        }
        val bundle = Bundle().also { resp.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
        // send is given a context whose getPackageName reports WeChat, so the message names WeChat
        // as its sender.
        val weChat = object : ContextWrapper(app) { override fun getPackageName() = this@WeChatStandIn.packageName }
        MMessageActV2.send(weChat, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            content = "weixin://sendresp"
            this.bundle = bundle
        })
        // Robolectric records activity starts without launching them. The intent that send started
        // is therefore taken back from the shadow and used to build WXEntryActivity.
        Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }
}
