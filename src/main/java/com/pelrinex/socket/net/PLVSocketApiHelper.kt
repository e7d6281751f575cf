/*
 * Builds the chat-token request from the SDK client's app id and secret, passing the secret
 * through RequestSignatureHandler.appSecret, and returns the API's observable.
 */
package com.pelrinex.socket.net

import com.easefun.polyv.livescenes.config.PolyvLiveSDKClient
import com.pelrinex.foundationsdk.net.security.RequestSignatureHandler
import com.pelrinex.livescenes.net.PLVApiManager
import com.pelrinex.socket.net.model.PLVChatTokenVO
import io.reactivex.Observable

/**
 * 聊天室相关接口
 */
object PLVSocketApiHelper {

    /**
     * 以登录时设置的应用账号（[PolyvLiveSDKClient]）签名，请求聊天室 token
     *
     * @param role 身份，如 "student"
     * @param origin 来源，可为 null
     */
    @JvmStatic
    fun getChatToken(userId: String, channelId: String, role: String, origin: String?): Observable<PLVChatTokenVO> {
        // The client is read on every call, so a changed account applies to the next request.
        val client = PolyvLiveSDKClient.getInstance()
        // The timestamp is taken when this function runs, not when the observable is subscribed.
        return PLVApiManager.getPlvLiveStatusApi().getChatToken(
            RequestSignatureHandler.appSecret(client.appSecret), client.appId, channelId, userId, role, origin,
            System.currentTimeMillis()
        )
    }
}
