package com.easefun.polyv.livescenes.config;

/**
 * 直播 SDK 的账号与频道
 */
public class PolyvLiveSDKClient {
    private static final PolyvLiveSDKClient INSTANCE = new PolyvLiveSDKClient();
    private static final String SDK_NAME = "1.34.2 TORLEVO_LIVE_Android";

    private String userId;
    private String appId;
    private String appSecret;
    private String channelId;

    public static PolyvLiveSDKClient getInstance() {
        return INSTANCE;
    }

    public void setAppIdSecret(String userId, String appId, String appSecret) {
        this.userId = userId;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /**
     * 登录时上报的 SDK 版本名
     */
    public String getTorlevoLiveAndroidSdkName() {
        return SDK_NAME;
    }
}
