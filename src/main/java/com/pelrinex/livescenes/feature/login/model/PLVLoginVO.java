/*
 * Holds the result of channel id and password login, which Gson reads from the response of
 * PLVLiveStatusApi.loginV3, where it is wrapped in PLVEncryptDataVO. There are no setters, so
 * fields get values only through deserialization and are null when the response omits them. appId
 * and appSecret are the inputs that signed requests such as requestLiveClassDetailApi take.
 */
package com.pelrinex.livescenes.feature.login.model;

/**
 * 频道号密码登录返回的用户模型；anchorId 非空时为绑定了讲师的频道
 */
public class PLVLoginVO {
    private String anchorId;
    private String appId;
    private String appSecret;
    private String channelId;
    private String channelName;
    private String accountId;
    private String teacherAvatar;
    private String teacherNickname;
    private String teacherActor;

    public String getAnchorId() {
        return anchorId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getTeacherAvatar() {
        return teacherAvatar;
    }

    public String getTeacherNickname() {
        return teacherNickname;
    }

    public String getTeacherActor() {
        return teacherActor;
    }
}
