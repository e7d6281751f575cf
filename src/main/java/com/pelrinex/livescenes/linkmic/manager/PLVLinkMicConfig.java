/*
 * Holds link-mic settings in one shared instance. Each setter stores its value and returns the
 * same instance, so a caller can write all settings in one chain, for example
 * getInstance().setRtcType(type).setQuickLiveEnable(true). Booleans start false and the two
 * references start null until set, and a later call overwrites the earlier value.
 */
package com.pelrinex.livescenes.linkmic.manager;

import com.pelrinex.livescenes.config.PLVLiveChannelType;

/**
 * 连麦配置，登录时由频道详情写入
 */
public class PLVLinkMicConfig {
    private static final PLVLinkMicConfig INSTANCE = new PLVLinkMicConfig();

    /**
     * The RTC type string as the server sends it, in the same form as DataBean.getRtcType.
     */
    private String rtcType;
    /**
     * null until set; PLVLiveChannelType.mapFromServerString is the shown way to get a value from
     * a server scene string.
     */
    private PLVLiveChannelType liveChannelType;
    private boolean quickLiveEnable;
    private boolean pureRtcWatchEnabled;
    private boolean pureRtcOnlySubscribeMainScreenVideo;
    private boolean smallClassPureRtcWatchEnabled;

    public static PLVLinkMicConfig getInstance() {
        return INSTANCE;
    }

    public PLVLinkMicConfig setRtcType(String rtcType) {
        this.rtcType = rtcType;
        return this;
    }

    public PLVLinkMicConfig setLiveChannelType(PLVLiveChannelType liveChannelType) {
        this.liveChannelType = liveChannelType;
        return this;
    }

    public PLVLinkMicConfig setQuickLiveEnable(boolean quickLiveEnable) {
        this.quickLiveEnable = quickLiveEnable;
        return this;
    }

    public PLVLinkMicConfig setPureRtcWatchEnabled(boolean pureRtcWatchEnabled) {
        this.pureRtcWatchEnabled = pureRtcWatchEnabled;
        return this;
    }

    public PLVLinkMicConfig setPureRtcOnlySubscribeMainScreenVideo(boolean pureRtcOnlySubscribeMainScreenVideo) {
        this.pureRtcOnlySubscribeMainScreenVideo = pureRtcOnlySubscribeMainScreenVideo;
        return this;
    }

    public PLVLinkMicConfig setSmallClassPureRtcWatchEnabled(boolean smallClassPureRtcWatchEnabled) {
        this.smallClassPureRtcWatchEnabled = smallClassPureRtcWatchEnabled;
        return this;
    }
}
