/*
 * Runs anchor login and profile requests against the live status API. Each call is an Rx request
 * bridged through subscribeAsResult into a Kotlin Result. loginAnchor signs the channel
 * credentials, decrypts the login reply and then takes one of two paths: it fetches an anchor
 * token, or it loads the single channel's class detail. The three profile updates and the WeChat
 * calls check the Result themselves. The object keeps no state, so its calls can run in any order.
 */
package com.pelrinex.livescenes.feature.login.anchor

import com.easefun.polyv.livescenes.config.PolyvLiveSDKClient
import com.pelrinex.foundationsdk.component.coroutine.subscribeAsResult
import com.pelrinex.foundationsdk.log.PLVCommonLog
import com.pelrinex.foundationsdk.net.security.RequestSignatureHandler
import com.pelrinex.foundationsdk.sign.PLVKeyTag
import com.pelrinex.foundationsdk.sign.PLVSignCreator
import com.pelrinex.livescenes.chatroom.PLVChatApiRequestHelper
import com.pelrinex.livescenes.feature.login.anchor.model.PLVAnchorLoginResult
import com.pelrinex.livescenes.feature.login.model.PLVLoginVO
import com.pelrinex.livescenes.model.anchor.PLVAnchorRelatedChannelsResponseVO
import com.pelrinex.livescenes.model.anchor.PLVAnchorWeiXinLoginResponse
import com.pelrinex.livescenes.net.PLVApiManager
import kotlinx.coroutines.coroutineScope
import net.torlevo.android.common.libs.encdec.md5
import net.torlevo.android.common.libs.encdec.toJson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

object PLVAnchorLoginManager {

    /**
     * Blank input, network failures and missing fields all end inside runCatching. The caller
     * therefore always gets a Result, never an exception, and each failure is logged first.
     */
    suspend fun loginAnchor(channelId: String, password: String): Result<PLVAnchorLoginResult> {
        val result = kotlin.runCatching {
            coroutineScope {
                require(channelId.isNotBlank()) { "channelId is blank" }
                require(password.isNotBlank()) { "password is blank" }
                // The timestamp and the MD5 of the password go into the signed map, so the
                // signature covers them.
                val timestamp = System.currentTimeMillis().toString()
                // The map is mutable because it is passed to the sign creator and then sent as the
                // loginV3 parameters.
                val signParams = mutableMapOf(
                    "channelId" to channelId,
                    "passwd" to password.md5(),
                    "timestamp" to timestamp,
                    "version" to PolyvLiveSDKClient.getInstance().torlevoLiveAndroidSdkName,
                    "featureVersion" to "1"
                )
                // Signing must happen before loginV3 because the same map, after signing, is the
                // request payload.
                PLVSignCreator.createSignAndPutSignRemoveNullValue("torlevo_sdk_api_innor", signParams)
                val keyTag = PLVKeyTag.defaultKey()
                // The reply is decrypted, then reduced to its data field. getOrThrow rethrows any
                // failure into the outer runCatching.
                val loginVO = subscribeAsResult(
                    PLVApiManager.getPlvLiveStatusApi()
                        .loginV3(keyTag, signParams)
                        .map(LoginVODecryptFunction(PLVLoginVO::class.java))
                        .map { it.data }
                ).getOrThrow()
                val anchorId = loginVO.anchorId
                // A non-null anchorId selects the anchor path, which needs a token fetched with
                // the login's appId and appSecret. Otherwise the single channel path loads the
                // class detail.
                if (anchorId != null) {
                    // If the reply's data or anchorToken is null, the `!!` throws a
                    // NullPointerException. runCatching catches it and returns it as a failed
                    // Result.
                    val anchorToken = subscribeAsResult(
                        PLVApiManager.getPlvLiveStatusApi().getAnchorToken(
                            RequestSignatureHandler.appSecret(loginVO.appSecret),
                            loginVO.appId, anchorId,
                            System.currentTimeMillis()
                        )
                    ).getOrThrow().data!!.anchorToken!!

                    return@coroutineScope PLVAnchorLoginResult.AnchorFromChannelLogin(loginVO, anchorId, anchorToken)
                } else {
                    val liveClassDetailVO = subscribeAsResult(
                        PLVChatApiRequestHelper.getInstance().requestLiveClassDetailApi(
                            loginVO.channelId,  loginVO.appId, loginVO.appSecret
                        )
                    ).getOrThrow()
                    // This keeps the plain password the caller passed in, not its MD5 hash.
                    return@coroutineScope PLVAnchorLoginResult.SingleChannelLogin(loginVO, liveClassDetailVO, password)
                }
            }
        }
        // Logging is the only side effect, and the Result is returned unchanged.
        result.exceptionOrNull()?.let { PLVCommonLog.exception(it) }
        return result
    }

    suspend fun listAnchorRelatedChannels(
        anchorId: String,
        anchorToken: String,
        /** 频道类型 */
        channelType: String? = null,
        /** 模糊搜索的关键词 */
        keyword: String? = null,
        /** 查询范围的起始时间 */
        startTime: Long? = null,
        /** 查询范围的结束时间 */
        endTime: Long? = null,
        /** 每页频道数量 */
        pageSize: Long? = null,
        /** 获取的频道列表页码 */
        pageNumber: Long? = null,
    ): Result<PLVAnchorRelatedChannelsResponseVO> {
        // Every filter is forwarded as given, nulls included. Unlike the update methods, a failed
        // Result is returned to the caller rather than thrown.
        return subscribeAsResult(
            PLVApiManager.getPlvLiveStatusApi().listAnchorRelatedChannels(
                anchorId, anchorToken,
                channelType,
                keyword,
                startTime,
                endTime,
                pageSize,
                pageNumber,
            )
        )
    }
    
    /**
     * anchor 更新账号信息
     */
    suspend fun updateAnchorProfile(
        /** anchor 账号的 anchorId */
        anchorId: String,
        /** 讲师登录令牌 */
        anchorToken: String,
        /** 需要更新名字 */
        nickname: String? = null,
        /** 需要更新的角色 */
        actor: String? = null,
        /** 需要更新的头像 url */
        avatar: String? = null,
    ): Result<ResponseBody> {
        // Null fields are dropped, so only the fields given reach the JSON body. For example,
        // nickname "A" alone sends just anchorId and nickname.
        val requestParams = mapOf(
            "anchorId" to anchorId,
            "nickname" to nickname,
            "avatar" to avatar,
            "actor" to actor,
        ).filterValues { it != null }
        val requestBody = requestParams.toJson().toRequestBody("application/json".toMediaType())
        val result = subscribeAsResult(
            PLVApiManager.getPlvLiveStatusApi().updateAnchorProfile(
                anchorId,
                anchorToken,
                requestBody,
            )
        )
        // This method has no runCatching, so a failure surfaces as an IllegalArgumentException. A
        // returned Result is therefore always a success.
        if (!result.isSuccess) {
            throw IllegalArgumentException("Response not success, $result")
        }
        return result
    }
    
    /**
     * 讲师更新信息
     */
    suspend fun updateTeacherProfile(
        /** appId */
        appId: String,
        /** appSecret，用于签名 */
        appSecret: String,
        /** 需要更新的频道 */
        channelId: String,
        /** 需要更新名字 */
        nickname: String? = null,
        /** 需要更新的角色 */
        actor: String? = null,
        /** 需要更新的头像 url */
        avatar: String? = null,
    ): Result<ResponseBody> {
        // The teacher fields travel as call arguments, not as a JSON body. The appSecret passes
        // through RequestSignatureHandler, and the current time is attached.
        val result = subscribeAsResult(
            PLVApiManager.getPlvLiveStatusApi().updateTeacherProfile(
                RequestSignatureHandler.appSecret(appSecret),
                appId,
                channelId,
                System.currentTimeMillis(),
                nickname,
                actor,
                avatar,
            )
        )
        if (!result.isSuccess) {
            throw IllegalArgumentException("Response not success, $result")
        }
        return result
    }
    
    /**
     * 访客用户使用，更新信息
     */
    suspend fun updateGuestProfile(
        /** anchor 账号的 appId */
        appId: String,
        /** anchor 账号的 appSecret */
        appSecret: String,
        /** 需要更新的频道 */
        channelId: String,
        /** 访客用户的 userId */
        userId: String,
        /** 需要更新名字 */
        nickName: String? = null,
        /** 需要更新的角色 */
        actor: String? = null,
        /** 需要更新的头像 url */
        avatar: String? = null,
    ): Result<ResponseBody> {
        // One timestamp string is signed and is also sent, converted to Long, so the signed and
        // the sent values match.
        val timestamp = System.currentTimeMillis().toString()
        val signParams = mapOf(
            "appId" to appId,
            "channelId" to channelId,
            "timestamp" to timestamp
        )
        // The three header values are passed to the API by their index 0, 1 and 2, with the
        // signature method between the first and second. This relies on the order of the returned
        // array.
        val headers = PLVSignCreator.createSignWithSignatureNonceEncrypt(appSecret, signParams)
        // The guest's userId is sent under the key "account", and null fields are dropped before
        // serializing.
        val requestParams = mapOf(
            "account" to userId,
            "nickName" to nickName,
            "actor" to actor,
            "avatar" to avatar,
        ).filterValues { it != null }
        val requestBody = requestParams.toJson().toRequestBody("application/json".toMediaType())
        val result = subscribeAsResult(
            PLVApiManager.getPlvLiveStatusApi().updateGuestProfile(
                appId, channelId,
                timestamp.toLong(),
                headers[0],
                PLVSignCreator.getSignatureMethod(),
                headers[1],
                headers[2],
                requestBody,
            )
        )
        if (!result.isSuccess) {
            throw IllegalArgumentException("Response not success, $result")
        }
        return result
    }
    
    /**
     * A failed request and a missing appId both become an IllegalArgumentException, which
     * runCatching turns into a failed Result.
     */
    suspend fun getWeiXinLoginAppId(): Result<String> = runCatching {
        val result = subscribeAsResult(PLVApiManager.getPlvLiveStatusApi().getWeiXinLoginAppId())
        if (!result.isSuccess) {
            throw IllegalArgumentException("Response not success, $result")
        }
        return@runCatching result.getOrNull()?.data?.appId
            ?: throw IllegalArgumentException("Response appId is null, $result")
    }
    
    /**
     * @param code 微信授权 code
     */
    suspend fun loginByWeiXinAuth(code: String): Result<PLVAnchorWeiXinLoginResponse> = runCatching {
        // The authorization code is passed straight to the WeChat login endpoint.
        val result = subscribeAsResult(
            PLVApiManager.getPlvLiveStatusApi().loginAnchorByWeiXinAuth(code)
        )
        if (!result.isSuccess) {
            throw IllegalArgumentException("Response not success, $result")
        }
        // The success check above has already run, so getOrThrow only unwraps the response here.
        return@runCatching result.getOrThrow()
    }
}
