/*
 * Defines a fixed set of typed keys for per-channel feature values. Each key is only a name plus a
 * compile-time type T and holds no value itself. PLVChannelFeatureManager.Features uses the key
 * object to look values up, and uses T to type-check set and to type the result of get. Because
 * the constructor is private, only the constants below exist, so the set of keys is closed.
 */
package com.pelrinex.livescenes.access

import com.google.gson.JsonObject
import com.pelrinex.livescenes.chatroom.PLVViewerNameMaskMapper
import com.pelrinex.livescenes.video.subtitle.vo.PLVLiveSubtitleSettingVO

/**
 * 频道功能项，值由登录时的频道详情写入 [PLVChannelFeatureManager]
 */
class PLVChannelFeature<T> private constructor(private val name: String) {

    /**
     * The name is used only for display, such as in logs. Map lookups use the object itself, since
     * equals and hashCode are not overridden and so compare by identity.
     */
    override fun toString(): String = name

    companion object {
        /** 聊天室限制人数，-1 为不限制 */
        @JvmField val LIVE_CHATROOM_RESTRICT_MAX_VIEWER = PLVChannelFeature<Long>("LIVE_CHATROOM_RESTRICT_MAX_VIEWER")
        @JvmField val LIVE_CHATROOM_VIEWER_QUOTE_REPLY = PLVChannelFeature<Boolean>("LIVE_CHATROOM_VIEWER_QUOTE_REPLY")
        @JvmField val LIVE_LINK_MIC_SHOW_REQUEST_ORDER = PLVChannelFeature<Boolean>("LIVE_LINK_MIC_SHOW_REQUEST_ORDER")
        @JvmField val LIVE_PROMOTION_DATA_BEAN = PLVChannelFeature<JsonObject>("LIVE_PROMOTION_DATA_BEAN")
        @JvmField val LIVE_LINK_MIC_FIRST_SCREEN_PUSH_BITRATE = PLVChannelFeature<Int>("LIVE_LINK_MIC_FIRST_SCREEN_PUSH_BITRATE")
        @JvmField val LIVE_PPT_ENABLE_TURN_PAGE = PLVChannelFeature<Boolean>("LIVE_PPT_ENABLE_TURN_PAGE")
        @JvmField val STREAMER_ALONE_PUSH_RESOLUTION_1080 = PLVChannelFeature<Boolean>("STREAMER_ALONE_PUSH_RESOLUTION_1080")
        @JvmField val LIVE_NEW_LINKMIC_STRATEGY = PLVChannelFeature<Boolean>("LIVE_NEW_LINKMIC_STRATEGY")
        @JvmField val LIVE_NEW_LINKMIC_DEFAULT_TYPE = PLVChannelFeature<String>("LIVE_NEW_LINKMIC_DEFAULT_TYPE")
        @JvmField val LIVE_SHOW_VIEWER_LIST = PLVChannelFeature<Boolean>("LIVE_SHOW_VIEWER_LIST")
        @JvmField val LIVE_CHAT_VIEWER_GROUP_ENABLE = PLVChannelFeature<Boolean>("LIVE_CHAT_VIEWER_GROUP_ENABLE")
        /**
         * Typed as String to hold a single image address, such as the result of
         * DataBean.getCoverImageFinal, which prefers a non-blank splash image over the cover
         * image.
         */
        @JvmField val LIVE_COVER_IMAGE_FINAL = PLVChannelFeature<String>("LIVE_COVER_IMAGE_FINAL")
        @JvmField val LIVE_IS_TEST_MODE = PLVChannelFeature<Boolean>("LIVE_IS_TEST_MODE")
        /** 聊天室公告，语言 to 公告 */
        @JvmField val LIVE_CHATROOM_NOTICE = PLVChannelFeature<Map<String, String?>>("LIVE_CHATROOM_NOTICE")
        @JvmField val LIVE_PRODUCT_EXPLAIN_ENABLED = PLVChannelFeature<Boolean>("LIVE_PRODUCT_EXPLAIN_ENABLED")
        @JvmField val LIVE_PRODUCT_HOT_EFFECT_ENABLED = PLVChannelFeature<Boolean>("LIVE_PRODUCT_HOT_EFFECT_ENABLED")
        @JvmField val LIVE_PRODUCT_HOT_EFFECT_TIPS = PLVChannelFeature<String>("LIVE_PRODUCT_HOT_EFFECT_TIPS")
        @JvmField val LIVE_PRODUCT_OUT_LINK_ENABLED = PLVChannelFeature<Boolean>("LIVE_PRODUCT_OUT_LINK_ENABLED")
        @JvmField val LIVE_VIEWER_NAME_MASK_TYPE = PLVChannelFeature<PLVViewerNameMaskMapper>("LIVE_VIEWER_NAME_MASK_TYPE")
        /** 混流画面模式，见 PLVLiveClassDetailVO.DataBean.getMixStreamRenderModeParsed */
        @JvmField val LIVE_LINKMIC_VIDEO_RENDER_MODE = PLVChannelFeature<Int>("LIVE_LINKMIC_VIDEO_RENDER_MODE")
        @JvmField val LIVE_SUBTITLE_SETTING = PLVChannelFeature<PLVLiveSubtitleSettingVO>("LIVE_SUBTITLE_SETTING")
        @JvmField val SMALL_CLASS_TYPE = PLVChannelFeature<Boolean>("SMALL_CLASS_TYPE")
    }
}
