package com.pelrinex.livescenes.feature.login.anchor.model

import com.pelrinex.livescenes.feature.login.model.PLVLoginVO
import com.pelrinex.livescenes.model.PLVLiveClassDetailVO
import com.pelrinex.livescenes.model.anchor.PLVAnchorWeiXinLoginResponse

/**
 * 概要：讲师登录的结果
 */
sealed class PLVAnchorLoginResult(

        /**
         * 在单频道中是否是绑定讲师模型
         */
        val isBindAnchor: Boolean
) {

    /**
     * 通过频道号密码登录返回的结果
     */
    data class SingleChannelLogin(
            /**
             * 用户模型
             * 存储登录用户信息
             */
            val loginVO: PLVLoginVO?,
            /**
             * 直播间详情
             */
            val liveDetail: PLVLiveClassDetailVO?,
            /**
             * 用户登录密码
             */
            val loginPassword: String?
    ) : PLVAnchorLoginResult(false)

    /**
     * 从绑定的直播间登录的返回结果
     */
    data class AnchorFromChannelLogin(
            /**
             * 讲师登录后返回的用户模型
             */
            val loginVO: PLVLoginVO?,
            /**
             * 讲师登录后返回的anchorId
             */
            val anchorId: String?,
            /**
             * 用户登录令牌
             */
            val anchorToken: String?
    ) : PLVAnchorLoginResult(true)

    /**
     * 从微信登录返回的结果
     */
    data class AnchorFromWeiXinLogin(

            /**
             * 模型数据
             */
            val data: PLVAnchorWeiXinLoginResponse.Data?
    ):PLVAnchorLoginResult(true)
}
