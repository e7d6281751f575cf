/*
 * Logs a viewer into a live channel and reports the outcome through an Observable. Token
 * verification and the live-detail request start together on the IO dispatcher inside runBlocking,
 * so subscribing blocks the subscribing thread until both finish. Once both succeed, the code
 * saves the chat domain and safety flag, and checks whether this channel admits the viewer. It
 * then registers the credentials with the SDK client, saves global data and builds a
 * PLVLiveLoginResult. Any exception from these steps is passed to the emitter as an error.
 */
package com.pelrinex.livescenes.feature.login

import com.easefun.polyv.livescenes.config.PolyvLiveSDKClient
import com.pelrinex.business.service.PLVLoginManager
import com.pelrinex.foundationsdk.component.coroutine.subscribeAsResult
import com.pelrinex.foundationsdk.log.elog.PLVELogsService
import com.pelrinex.foundationsdk.manager.PLVChatDomainManager
import com.pelrinex.foundationsdk.model.domain.PLVChatDomain
import com.pelrinex.foundationsdk.net.PLVResponseBean
import com.pelrinex.foundationsdk.net.PLVrResponseCallback
import com.pelrinex.foundationsdk.net.security.RequestSignatureHandler
import com.pelrinex.foundationsdk.sign.PLVSignCreator
import com.pelrinex.livescenes.chatroom.PLVChatApiRequestHelper
import com.pelrinex.livescenes.config.PLVLiveChannelType
import com.pelrinex.livescenes.log.PLVELogRequestManager
import com.pelrinex.livescenes.model.PLVLiveClassDetailVO
import com.pelrinex.livescenes.model.PLVSmallClassLoginCheckVO
import com.pelrinex.livescenes.net.PLVApiManager
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object PLVSceneLoginManagerKt {

    /**
     * Wraps the checkLoginToken callback in an Observable: success emits the domain, while both
     * error and failure emit an error (failure carries the response bean's text), and onFinish
     * completes; subscribeAsResult then turns this into a Result.
     */
    private suspend fun verify(
        userId: String,
        appSecret: String,
        channelId: String,
        loginToken: String,
        appId: String
    ) : Result<PLVChatDomain> = subscribeAsResult(Observable.create<PLVChatDomain> { emitter ->
        PLVLoginManager.checkLoginToken(userId, appSecret, appId, channelId, loginToken, object : PLVrResponseCallback<PLVChatDomain>() {
                override fun onSuccess(domain: PLVChatDomain?) {
                    emitter.onNext(domain!!)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    emitter.onError(e!!)
                }

                override fun onFailure(bean: PLVResponseBean<PLVChatDomain>?) {
                    super.onFailure(bean)
                    emitter.onError(Throwable(bean?.toString()))
                }

                override fun onFinish() {
                    emitter.onComplete()
                }
            })
    })

    private suspend fun requestLiveDetail(
        channelId: String,
        appId: String,
        appSecret: String
    ): Result<PLVLiveClassDetailVO> {
        val result = subscribeAsResult(PLVChatApiRequestHelper.getInstance().requestLiveClassDetailApi(channelId, appId, appSecret))
        if (result.isSuccess) {
            // The detail is stored in the channel manager only on success, so a failed request
            // leaves any previously stored detail unchanged.
            PLVChannelManager.getInstance().setLiveClassDetail(result.getOrNull())
        }
        return result
    }

    @Throws(PLVSceneLoginManager.ChannelNotAllowLoginException::class)
    internal suspend fun ensureLiveChannelAllowLogin(
        appId: String,
        appSecret: String,
        channelId: String,
        vo: PLVLiveClassDetailVO?
    ) {
        // If the detail or its data is null, no checks run and login is allowed.
        val data = vo?.data ?: return
        // Transmit channels in double mode always reject large-room students, before the
        // small-class check is reached.
        if ("transmit" == data.channelType && "double" == data.transmitType) {
            throw PLVSceneLoginManager.ChannelNotAllowLoginException("该房间已经开启双师功能，大房间学生限制登录")
        }
        // 小班课观看人数是否已满
        if ("smallclass" == data.newScene) {
            // getOrThrow means a failed check request propagates its own exception rather than
            // ChannelNotAllowLoginException.
            val result: PLVSmallClassLoginCheckVO = withContext(Dispatchers.IO) {
                subscribeAsResult(
                    PLVApiManager.getPlvLiveStatusApi().loginCheckSmallClass(
                        RequestSignatureHandler.appSecret(appSecret),
                        appId,
                        channelId,
                        System.currentTimeMillis()
                    )
                ).getOrThrow()
            }
            // Only an exact true admits the viewer; both false and null reject.
            if (result.data != true) {
                throw PLVSceneLoginManager.ChannelNotAllowLoginException("观看人数已满，无法进入直播")
            }
        }
    }

    @JvmStatic
    fun loginLive(
        appId: String,
        appSecret: String,
        userId: String,
        channelId: String
    ): Observable<PLVLiveLoginResult> = Observable.create { emitter ->
        try {
            // Both async blocks start before either is awaited, so the two requests overlap; a
            // failure in either is rethrown out of runBlocking into the catch below.
            val result = runBlocking {
                // 校验 token
                val chatDomainDeferred = async(Dispatchers.IO) {
                    verify(userId, appSecret, channelId, "", appId)
                }
                // 请求直播详情
                val liveClassDetailDeferred = async(Dispatchers.IO) {
                    requestLiveDetail(channelId, appId, appSecret)
                }
                // The token result is awaited first, so its failure is reported even if the detail
                // request also fails.
                val chatDomain = chatDomainDeferred.await().getOrThrow()

                // 等待直播详情返回
                val liveClassDetailVO = liveClassDetailDeferred.await().getOrThrow()

                // 保存聊天室域名
                PLVChatDomainManager.getInstance().setChatDomain(chatDomain)
                // 设置SDK是否开启安全模式
                PLVSignCreator.setSdkSafetyEnabled(chatDomain.isSdkSafetyEnabled)

                // This check runs after the chat domain and safety flag are saved, so a rejected
                // login still leaves them set. SDK credentials and the channel id are applied only
                // after it passes.
                ensureLiveChannelAllowLogin(appId, appSecret, channelId, liveClassDetailVO)

                PolyvLiveSDKClient.getInstance().setAppIdSecret(userId, appId, appSecret)
                PolyvLiveSDKClient.getInstance().setChannelId(channelId)

                // 先解析出对应的场景
                val liveChannelType = PLVLiveChannelType.mapFromServerString(liveClassDetailVO.data.scene)
                val watchLangType = liveClassDetailVO.data.watchLangType
                val isProjectionScreenEnabled = liveClassDetailVO.data.isProjectionScreenEnabled

                // 保存全局数据
                PLVSceneLoginDataSetup.handleLoginLiveData(liveClassDetailVO)

                // ELog 初始化
                PLVELogsService.getInstance().setELogSender(
                    PLVELogRequestManager.getInstance()
                )

                // The scene mapped from the server string and the watch language set the type of
                // result; the projection and watch-layout flags are copied onto it afterwards.
                PLVLiveLoginResult(liveChannelType, watchLangType).apply {
                    setProjectionScreenEnabled(isProjectionScreenEnabled)
                    setNormalWatchLayout(liveClassDetailVO.data.isNormalWatchLayout)
                }
            }
            // On success the Observable emits exactly one result and then completes.
            emitter.onNext(result)
            emitter.onComplete()
        } catch (error: Throwable) {
            emitter.onError(error)
        }
    }
}
