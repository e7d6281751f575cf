/*
 * Mirrors the channel detail response that Gson fills from JSON: code and status describe the
 * reply, and data holds the channel. Most fields are returned as received, with switches kept
 * either as booleans or as raw strings. A few getters derive values instead: push resolution
 * becomes a pixel height, a bitrate tier and a 1080 check; render mode becomes 0 or 1; and the
 * cover image falls back from splash image to cover. Fields missing from the JSON keep their Java
 * defaults, so booleans read false except normalWatchLayout, which reads true.
 */
package com.pelrinex.livescenes.model;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * 频道详情
 */
public class PLVLiveClassDetailVO {
    /**
     * Boxed, so an absent code stays null instead of reading as 0.
     */
    private Integer code;
    private String status;
    /**
     * null when the response has no data object, so callers must check it before reading channel
     * fields.
     */
    private DataBean data;

    public Integer getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A primitive long, so a missing channelId reads as 0; the request side passes the channel
         * id as a String.
         */
        private long channelId;
        private String name;
        /**
         * Raw scene string; PLVLiveChannelType.mapFromServerString maps the values it knows and
         * throws on any other.
         */
        private String scene;
        private String newScene;
        private String channelType;
        private String transmitType;
        private String startTime;
        private String watchStatus;
        private String streamType;
        private String splashImg;
        private String coverImage;
        private String watchLangType;
        // RTC 类型（如 "urtc"、"trtc"）与开关（"Y"/"N"）
        private String rtcType;
        /**
         * These stay strings, so a check must compare the text, and null means the server left the
         * flag out.
         */
        private String rtcAudioSubEnabled;
        private String pureRtcAvailState;
        private String pureRtcEnabled;
        /**
         * Plain booleans, so a missing key reads as false.
         */
        private boolean quickLiveEnabled;
        private boolean restrictChatEnabled;
        private boolean chatRobotEnabled;
        private boolean quoteReplyEnabled;
        private boolean showJoinQueueNumberEnabled;
        private boolean showOnlineViewerList;
        private boolean chatViewerGroupEnabled;
        private boolean productExplainEnabled;
        private boolean productHotEffectEnabled;
        private boolean outLinkProductRedirectEnabled;
        private boolean projectionScreenEnabled;
        /**
         * The initializer runs in the no-argument constructor that Gson uses for this class, so
         * this reads true unless the JSON sends false.
         */
        private boolean normalWatchLayout = true;
        private boolean newMicEnabled;
        private String defaultOpenMicLinkEnabled;
        /**
         * Boxed, so it is null when absent; PLVChannelFeature.LIVE_CHATROOM_RESTRICT_MAX_VIEWER
         * documents -1 as no limit.
         */
        private Long maxViewer;
        // 推流清晰度，如 "720p"
        private String appPushStreamParams;
        // 混流画面模式："fit" 或 "cover"
        private String mixStreamRenderMode;
        /**
         * Kept as an unparsed JsonObject, so its shape is read by whoever uses it.
         */
        private JsonObject promotionInfo;
        private String productHotEffectTips;
        private String viewerPptTurningEnabled;
        private String isDebug;
        private String hideViewerNicknameEnabled;
        private String chatCustomIntroduction;
        private String chatCustomIntroductionEn;
        private String realTimeSubtitleEnabled;
        private String subtitleTranslationEnabled;
        private String subtitleSourceLanguage;
        private String subtitleTranslationLanguage;
        /**
         * null when absent, rather than an empty list.
         */
        private List<String> subtitleTranslationLanguages;
        /**
         * Boxed, so absent numbers stay null instead of reading as 0.
         */
        private Integer realTimeSubtitleDisplayNumber;
        private String realTimeSubtitleDisplayNumberLimitEnabled;
        private Integer realTimeSubtitleDisplayDelay;

        public long getChannelId() {
            return channelId;
        }

        public String getName() {
            return name;
        }

        public String getScene() {
            return scene;
        }

        public String getNewScene() {
            return newScene;
        }

        public String getChannelType() {
            return channelType;
        }

        public String getTransmitType() {
            return transmitType;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getWatchStatus() {
            return watchStatus;
        }

        public String getStreamType() {
            return streamType;
        }

        public String getSplashImg() {
            return splashImg;
        }

        public String getWatchLangType() {
            return watchLangType;
        }

        public String getRtcType() {
            return rtcType;
        }

        public String getRtcAudioSubEnabled() {
            return rtcAudioSubEnabled;
        }

        public String getPureRtcAvailState() {
            return pureRtcAvailState;
        }

        public String getPureRtcEnabled() {
            return pureRtcEnabled;
        }

        public boolean isQuickLiveEnabled() {
            return quickLiveEnabled;
        }

        public boolean isRestrictChatEnabled() {
            return restrictChatEnabled;
        }

        public boolean isChatRobotEnabled() {
            return chatRobotEnabled;
        }

        public boolean isQuoteReplyEnabled() {
            return quoteReplyEnabled;
        }

        public boolean isShowJoinQueueNumberEnabled() {
            return showJoinQueueNumberEnabled;
        }

        public boolean isShowOnlineViewerList() {
            return showOnlineViewerList;
        }

        public boolean isChatViewerGroupEnabled() {
            return chatViewerGroupEnabled;
        }

        public boolean isProductExplainEnabled() {
            return productExplainEnabled;
        }

        public boolean isProductHotEffectEnabled() {
            return productHotEffectEnabled;
        }

        public boolean isOutLinkProductRedirectEnabled() {
            return outLinkProductRedirectEnabled;
        }

        public boolean isProjectionScreenEnabled() {
            return projectionScreenEnabled;
        }

        public boolean isNormalWatchLayout() {
            return normalWatchLayout;
        }

        public boolean isNewMicEnabled() {
            return newMicEnabled;
        }

        public String getDefaultOpenMicLinkEnabled() {
            return defaultOpenMicLinkEnabled;
        }

        public Long getMaxViewer() {
            return maxViewer;
        }

        /**
         * 推流清晰度的像素高度，如 "720p" 为 720；未设置时为 720
         */
        public int getAppPushStreamParamsAsPixels() {
            // Every non-digit character is stripped and the remaining digits are joined in order,
            // so "720p" gives "720" and "1080p" gives "1080"; null, or a value with no digits,
            // gives "".
            String digits = appPushStreamParams == null ? "" : appPushStreamParams.replaceAll("\\D", "");
            // The empty case defaults to 720, so null, "" and "auto" all give 720.
            return digits.isEmpty() ? 720 : Integer.parseInt(digits);
        }

        /**
         * 推流清晰度对应的码率类型：1 标清（低于 720p），2 高清（720p），3 超清（高于 720p）
         */
        public int getAppPushStreamParamsAsBitrateType() {
            int pixels = getAppPushStreamParamsAsPixels();
            // Thresholds on the pixel height: "480p" gives 1, "720p" or an unset value gives 2,
            // and "1080p" gives 3.
            return pixels < 720 ? 1 : (pixels == 720 ? 2 : 3);
        }

        public boolean isAppPushStreamParamsRequireSupportSuperHigh() {
            // True from 1080 up, so "1080p" is true, while "720p" or an unset value (read as 720)
            // is false.
            return getAppPushStreamParamsAsPixels() >= 1080;
        }

        /**
         * 混流画面模式：0 适应（fit），1 铺满（cover）
         */
        public int getMixStreamRenderModeParsed() {
            // Only the exact, case-sensitive "cover" gives 1; "fit", null and "Cover" all give 0.
            // Putting the constant first in equals means a null mode never dereferences null.
            return "cover".equals(mixStreamRenderMode) ? 1 : 0;
        }

        /**
         * 当前使用的封面图：设置了引导图时为引导图，否则为频道封面
         */
        public String getCoverImageFinal() {
            // Whitespace counts as unset: a splashImg of "  " falls back to coverImage, while a
            // non-blank splashImg is returned untrimmed. coverImage may itself be null.
            return splashImg != null && !splashImg.trim().isEmpty() ? splashImg : coverImage;
        }

        public JsonObject getPromotionInfo() {
            return promotionInfo;
        }

        public String getProductHotEffectTips() {
            return productHotEffectTips;
        }

        public String getViewerPptTurningEnabled() {
            return viewerPptTurningEnabled;
        }

        public String getIsDebug() {
            return isDebug;
        }

        public String getHideViewerNicknameEnabled() {
            return hideViewerNicknameEnabled;
        }

        public String getChatCustomIntroduction() {
            return chatCustomIntroduction;
        }

        public String getChatCustomIntroductionEn() {
            return chatCustomIntroductionEn;
        }

        public String getRealTimeSubtitleEnabled() {
            return realTimeSubtitleEnabled;
        }

        public String getSubtitleTranslationEnabled() {
            return subtitleTranslationEnabled;
        }

        public String getSubtitleSourceLanguage() {
            return subtitleSourceLanguage;
        }

        public String getSubtitleTranslationLanguage() {
            return subtitleTranslationLanguage;
        }

        public List<String> getSubtitleTranslationLanguages() {
            return subtitleTranslationLanguages;
        }

        public Integer getRealTimeSubtitleDisplayNumber() {
            return realTimeSubtitleDisplayNumber;
        }

        public String getRealTimeSubtitleDisplayNumberLimitEnabled() {
            return realTimeSubtitleDisplayNumberLimitEnabled;
        }

        public Integer getRealTimeSubtitleDisplayDelay() {
            return realTimeSubtitleDisplayDelay;
        }
    }
}
