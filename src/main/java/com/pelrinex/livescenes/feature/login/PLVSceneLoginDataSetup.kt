/*
 * Copies channel settings from a class detail response into shared configuration after login.
 * handleLoginLiveData works out RTC and link-mic flags from server strings and stores them on the
 * PLVLinkMicConfig singleton. It then sets the supported push bitrate on the streamer transfer and
 * writes feature values for this channel into PLVChannelFeatureManager. The channel type is mapped
 * before any setter runs, so a failure there leaves all configuration unchanged.
 */
package com.pelrinex.livescenes.feature.login

import com.pelrinex.foundationsdk.component.exts.isLiteralTrue
import com.pelrinex.livescenes.access.PLVChannelFeature
import com.pelrinex.livescenes.access.PLVChannelFeatureManager
import com.pelrinex.livescenes.chatroom.PLVViewerNameMaskMapper
import com.pelrinex.livescenes.config.PLVLiveChannelType
import com.pelrinex.livescenes.linkmic.manager.PLVLinkMicConfig
import com.pelrinex.livescenes.model.PLVLiveClassDetailVO
import com.pelrinex.livescenes.streamer.transfer.PLVStreamerInnerDataTransfer
import com.pelrinex.livescenes.video.subtitle.vo.PLVLiveSubtitleSettingVO

object PLVSceneLoginDataSetup {

    /**
     * 处理LiveData中的重要数据
     */
    @JvmStatic
    @Throws(PLVLiveChannelType.UnknownChannelTypeException::class)
    fun handleLoginLiveData(classDetail: PLVLiveClassDetailVO) {
        // Feature values are keyed by the string form of data.channelId.
        val channelId = classDetail.data.channelId.toString()
        val type = PLVLiveChannelType.mapFromServerString(classDetail.data.scene)
        val rtcType = classDetail.data.rtcType
        val rtcAudioSubEnabled = classDetail.data.rtcAudioSubEnabled
        val pureRtcAvailState = classDetail.data.pureRtcAvailState
        val pureRtcEnabled = classDetail.data.pureRtcEnabled
        val quickLiveEnabled = classDetail.data.isQuickLiveEnabled
        val restrictChatEnabled = classDetail.data.isRestrictChatEnabled
        val chatRobotEnabled = classDetail.data.isChatRobotEnabled
        // A missing max viewer count becomes -1, the same value stored below when the restriction
        // does not apply.
        val maxViewer: Long = classDetail.data.maxViewer ?: -1
        // Pure RTC watching needs an urtc or volc RTC type and both server flags equal to the
        // literal "Y". For example, rtcType "trtc" gives false whatever the flags are.
        val isPureRtcEnabled = rtcType in listOf("urtc", "volc") && "Y" == pureRtcAvailState && "Y" == pureRtcEnabled
        // This reads newScene, not scene; the same comparison is stored again as SMALL_CLASS_TYPE.
        val isSmallClassPureRtcEnabled = "smallclass" == classDetail.data.newScene
        // Quick live needs trtc with pure RTC available. quickLiveEnabled is already a boolean,
        // while pureRtcAvailState is compared as a string.
        val isQuickLiveEnabled = "trtc" == rtcType && "Y" == pureRtcAvailState && quickLiveEnabled
        // Only the exact string "Y" turns this flag on; null or any other value gives false.
        val isPureRtcOnlySubscribeMainScreenVideo = "Y" == rtcAudioSubEnabled
        // Stores the channel type and the flags worked out above on the link-mic config singleton.
        PLVLinkMicConfig.getInstance()
            .setRtcType(rtcType)
            .setLiveChannelType(type)
            .setQuickLiveEnable(isQuickLiveEnabled)
            .setPureRtcWatchEnabled(isPureRtcEnabled)
            .setPureRtcOnlySubscribeMainScreenVideo(isPureRtcOnlySubscribeMainScreenVideo)
            .setSmallClassPureRtcWatchEnabled(isSmallClassPureRtcEnabled)
        //设置推流像素配置
        PLVStreamerInnerDataTransfer.getInstance().setSupportedMaxBitrate(classDetail.data.getAppPushStreamParamsAsPixels())

        // apply runs every set call below against the feature store returned for this channel.
        PLVChannelFeatureManager.onChannel(channelId).apply {
            set(
                PLVChannelFeature.LIVE_CHATROOM_RESTRICT_MAX_VIEWER, when {
                    // The viewer cap is stored only when chat restriction is on and the chat robot
                    // is off. For example, restriction on with the robot on stores -1 instead of
                    // maxViewer.
                    restrictChatEnabled && !chatRobotEnabled -> maxViewer
                    else -> -1L
                }
            )
            set(PLVChannelFeature.LIVE_CHATROOM_VIEWER_QUOTE_REPLY, classDetail.data.isQuoteReplyEnabled)
            set(PLVChannelFeature.LIVE_LINK_MIC_SHOW_REQUEST_ORDER, classDetail.data.isShowJoinQueueNumberEnabled)
            set(PLVChannelFeature.LIVE_PROMOTION_DATA_BEAN, classDetail.data.promotionInfo)
            set(PLVChannelFeature.LIVE_LINK_MIC_FIRST_SCREEN_PUSH_BITRATE, classDetail.data.appPushStreamParamsAsBitrateType) //普通连麦互动模式的默认码率类型
            set(PLVChannelFeature.LIVE_PPT_ENABLE_TURN_PAGE, classDetail.data.viewerPptTurningEnabled.isLiteralTrue)
            set(PLVChannelFeature.STREAMER_ALONE_PUSH_RESOLUTION_1080, classDetail.data.isAppPushStreamParamsRequireSupportSuperHigh)
            set(PLVChannelFeature.LIVE_NEW_LINKMIC_STRATEGY, classDetail.data.isNewMicEnabled) //新连麦策略
            set(PLVChannelFeature.LIVE_NEW_LINKMIC_DEFAULT_TYPE, classDetail.data.defaultOpenMicLinkEnabled) //新连麦策略默认使用的连麦类型
            set(PLVChannelFeature.LIVE_SHOW_VIEWER_LIST, classDetail.data.isShowOnlineViewerList) //在线观众列表
            set(PLVChannelFeature.LIVE_CHAT_VIEWER_GROUP_ENABLE, classDetail.data.isChatViewerGroupEnabled) //聊天室观众分组
            set(PLVChannelFeature.LIVE_COVER_IMAGE_FINAL, classDetail.data.getCoverImageFinal()) //当前使用的封面图
            set(PLVChannelFeature.LIVE_IS_TEST_MODE, classDetail.data.isDebug.isLiteralTrue) //是否是测试模式
            set(PLVChannelFeature.LIVE_CHATROOM_NOTICE, mapOf("zh_CN" to classDetail.data.chatCustomIntroduction, "en" to classDetail.data.chatCustomIntroductionEn)) //聊天室公告
            // 商品讲解
            set(PLVChannelFeature.LIVE_PRODUCT_EXPLAIN_ENABLED, classDetail.data.isProductExplainEnabled)
            set(PLVChannelFeature.LIVE_PRODUCT_HOT_EFFECT_ENABLED, classDetail.data.isProductHotEffectEnabled)
            set(PLVChannelFeature.LIVE_PRODUCT_HOT_EFFECT_TIPS, classDetail.data.productHotEffectTips)
            set(PLVChannelFeature.LIVE_PRODUCT_OUT_LINK_ENABLED, classDetail.data.isOutLinkProductRedirectEnabled)
            set(
                PLVChannelFeature.LIVE_VIEWER_NAME_MASK_TYPE,
                if (classDetail.data.hideViewerNicknameEnabled.isLiteralTrue) PLVViewerNameMaskMapper.KEEP_FIRST_CHAR else PLVViewerNameMaskMapper.KEEP_SOURCE
            )
            set(PLVChannelFeature.LIVE_LINKMIC_VIDEO_RENDER_MODE, classDetail.data.mixStreamRenderModeParsed)
            set(
                PLVChannelFeature.LIVE_SUBTITLE_SETTING, PLVLiveSubtitleSettingVO.fromLiveDetail(classDetail)
            )
            set(PLVChannelFeature.SMALL_CLASS_TYPE, "smallclass" == classDetail.data.newScene)
        }
    }
}
