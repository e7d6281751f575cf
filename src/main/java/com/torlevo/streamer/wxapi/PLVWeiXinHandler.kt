/*
 * Drives WeChat authorization login for an anchor. It lazily creates the shared wxApi with an app
 * id fetched on the IO dispatcher, sends a SendAuth request, and suspends until a WeChat callback
 * delivers a code. Callbacks enter through onReq and onResp, which pass them on to every
 * registered handler. The login flow adds a temporary handler that resumes the coroutine and then
 * removes itself. The code is then exchanged for a login response, which is returned only if the
 * anchor is marked as bound.
 */
package com.torlevo.streamer.wxapi

import com.pelrinex.foundationsdk.utils.PLVAppUtils
import com.pelrinex.livescenes.feature.login.anchor.PLVAnchorLoginManager
import com.pelrinex.livescenes.model.anchor.PLVAnchorWeiXinLoginResponse
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 微信Api管理类，提供微信登录能力
 */
object PLVWeiXinHandler: IWXAPIEventHandler {
    /**
     * Listeners that receive forwarded WeChat callbacks, called in the order they were added; a
     * handler added twice is called twice, and each removal drops one copy.
     */
    private val handlers = mutableListOf<IWXAPIEventHandler>()

    /**
     * Creation and receiver registration happen only while wxApi is null, so later calls reuse the
     * same instance; a failed app id fetch throws from getOrThrow before anything is assigned. The
     * install check runs on every call, so a missing WeChat app is reported even after creation.
     */
    private suspend fun ensureWxapi(): IWXAPI = coroutineScope {
        if (wxApi == null) {
            val wxAppId = withContext(Dispatchers.IO) { PLVAnchorLoginManager.getWeiXinLoginAppId() }.getOrThrow()
            wxApi = WXAPIFactory.createWXAPI(PLVAppUtils.getApp(), wxAppId, true)
            PLVWeiXinRegisterBroadcastReceiver.register(PLVAppUtils.getApp()!!, wxAppId)
        }
        wxApi!!.apply {
            if (!isWXAppInstalled) {
                throw PLVWeiXinException.createDeviceNotInstalled()
            }
        }
    }

    /**
     * The returned Disposable counts as disposed as soon as the handler is gone from the list,
     * including after unregisterEventHandler has removed it.
     */
    fun registerEventHandler(handler: IWXAPIEventHandler): Disposable {
        handlers.add(handler)
        return object : Disposable {
            override fun dispose() {
                handlers.remove(handler)
            }

            override fun isDisposed(): Boolean {
                return !handlers.contains(handler)
            }
        }
    }

    fun unregisterEventHandler(handler: IWXAPIEventHandler) {
        handlers.remove(handler)
    }

    /**
     * Iterates the live list, unlike onResp, so a handler must not add or remove handlers from
     * inside onReq.
     */
    override fun onReq(req: BaseReq?) {
        handlers.forEach { it.onReq(req) }
    }

    override fun onResp(resp: BaseResp?) {
        // 遍历副本，回调中可能会注销自身
        handlers.toList().forEach { it.onResp(resp) }
    }

    /**
     * 登录讲师
     */
    suspend fun loginAnchorByWeiXin(): PLVAnchorWeiXinLoginResponse {
        val iWxApi = this@PLVWeiXinHandler.ensureWxapi()

        // Suspends until either the temporary handler below or a false sendReq resumes the
        // continuation; cancellation disposes the handler.
        val code = suspendCancellableCoroutine<String> {
            val req = SendAuth.Req().apply { scope = "snsapi_userinfo" }
            val disposable = this@PLVWeiXinHandler.registerEventHandler(
                object : IWXAPIEventHandler {
                    override fun onReq(req: BaseReq?) {
                    }

                    override fun onResp(resp: BaseResp?) {
                        resp ?: return
                        // 1: SendAuth 授权登录的响应类型
                        if (resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
                            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                                // Known codes with no errStr map to a specific error. Anything
                                // else goes through fromResponse.
                                val err = if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL && resp.errStr.isNullOrEmpty()) {
                                    PLVWeiXinException.createUserCancel()
                                } else if (resp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED && resp.errStr.isNullOrEmpty()) {
                                    PLVWeiXinException.createSendFailed()
                                } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED && resp.errStr.isNullOrEmpty()) {
                                    PLVWeiXinException.createAuthDenied()
                                } else if (resp.errCode == BaseResp.ErrCode.ERR_UNSUPPORT && resp.errStr.isNullOrEmpty()) {
                                    PLVWeiXinException.createVersionUnsupported()
                                } else {
                                    PLVWeiXinException.fromResponse(resp)
                                }
                                it.resumeWithException(err)
                            } else {
                                // On ERR_OK the COMMAND_SENDAUTH response is cast to SendAuth.Resp
                                // to read the authorization code that the coroutine resumes with.
                                val respInfo = resp as SendAuth.Resp
                                it.resume(respInfo.code)
                            }
                            // Removal follows both success and failure; responses of any other
                            // type leave the handler registered and waiting.
                            this@PLVWeiXinHandler.unregisterEventHandler(this)
                        }
                    }
                }
            )

            // When sendReq returns false, the login fails with the not-installed error and the
            // handler is dropped at once.
            if (!iWxApi.sendReq(req)) {
                it.resumeWithException(PLVWeiXinException.createDeviceNotInstalled())
                disposable.dispose()
            }
            // If sendReq already failed, the handler is already removed, so disposing again on
            // cancellation finds nothing to remove.
            it.invokeOnCancellation { disposable.dispose() }
        }

        // The exchange runs on the IO dispatcher, and getOrThrow rethrows a failed result to the
        // caller.
        val info = withContext(Dispatchers.IO) {
            PLVAnchorLoginManager.loginByWeiXinAuth(code)
        }.getOrThrow()

        // Both checks must pass: for example, null data, wxBound false, or a response code equal
        // to errorNotBoundInstructor each throw the not-bound error.
        return if (info.data?.wxBound == true && info.code != PLVWeiXinException.errorNotBoundInstructor) {
            info
        } else {
            throw PLVWeiXinException.createNotBoundInstructor()
        }
    }

}
