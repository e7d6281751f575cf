/*
 * Builds the signed channel detail request. requestLiveClassDetailApi wraps the app secret in a
 * RequestSignatureHandler and passes it to PLVLiveStatusApi.getLiveClassDetail, together with
 * appId, channelId and the current time in milliseconds. It returns that Observable untouched, so
 * nothing is sent until it is subscribed.
 */
package com.pelrinex.livescenes.chatroom

import com.pelrinex.foundationsdk.net.security.RequestSignatureHandler
import com.pelrinex.livescenes.model.PLVLiveClassDetailVO
import com.pelrinex.livescenes.net.PLVApiManager
import io.reactivex.Observable

/**
 * 频道相关的接口请求
 */
class PLVChatApiRequestHelper private constructor() {

    companion object {
        /**
         * Created eagerly when the companion is initialized; the class has no state, so one shared
         * instance serves all callers.
         */
        private val INSTANCE = PLVChatApiRequestHelper()

        @JvmStatic
        fun getInstance(): PLVChatApiRequestHelper = INSTANCE
    }

    /**
     * 请求频道详情，以 [appSecret] 签名
     */
    fun requestLiveClassDetailApi(channelId: String, appId: String, appSecret: String): Observable<PLVLiveClassDetailVO> =
        PLVApiManager.getPlvLiveStatusApi().getLiveClassDetail(
            RequestSignatureHandler.appSecret(appSecret), appId, channelId, System.currentTimeMillis()
        )
}
