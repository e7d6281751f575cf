/*
 * Wraps WeChat failures in an IllegalStateException that carries a numeric code and a message.
 * Companion factories build the fixed cases, most of them tied to BaseResp.ErrCode values, and
 * fromResponse turns a response into an exception.
 */
package com.torlevo.streamer.wxapi

import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * The string given to the superclass includes the code, but the overridden message returns only
 * the raw text.
 */
class PLVWeiXinException(
    val code: Int,
    override val message: String?
) : IllegalStateException("WeiXinException: $message, code: $code") {
    companion object {
        /**
         * A local code, not a BaseResp one, used when the device lacks WeChat.
         */
        const val errorDeviceNotInstalled = -123456

        fun createDeviceNotInstalled() = PLVWeiXinException(errorDeviceNotInstalled, "设备未安装微信")

        const val errorNotBoundInstructor = 30251

        fun createNotBoundInstructor() = PLVWeiXinException(errorNotBoundInstructor, "该微信未绑定主讲")

        const val errorUserCancel = BaseResp.ErrCode.ERR_USER_CANCEL

        fun createUserCancel() = PLVWeiXinException(errorUserCancel, "用户取消")

        const val errorSendFailed = BaseResp.ErrCode.ERR_SENT_FAILED

        fun createSendFailed() = PLVWeiXinException(errorSendFailed, "发送失败")

        const val errorAuthDenied = BaseResp.ErrCode.ERR_AUTH_DENIED

        fun createAuthDenied() = PLVWeiXinException(errorAuthDenied, "用户拒绝授权")

        const val errorVersionUnsupported = BaseResp.ErrCode.ERR_UNSUPPORT

        fun createVersionUnsupported() = PLVWeiXinException(errorVersionUnsupported, "微信版本不支持")

        /**
         * Uses errStr when it is non-empty and otherwise the code as text; errCode 5 with an empty
         * errStr gives the message "5".
         */
        fun fromResponse(resp: BaseResp): PLVWeiXinException {
            return PLVWeiXinException(
                    resp.errCode,
                    resp.errStr?.takeIf(String::isNotEmpty) ?: resp.errCode.toString()
            )
        }
    }
}
