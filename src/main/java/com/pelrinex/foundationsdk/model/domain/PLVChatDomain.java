/*
 * Holds the chat domain, the chat API domain and the SDK safety switch returned by the login
 * check. With no setters or constructor, Gson fills the fields by name from the response.
 */
package com.pelrinex.foundationsdk.model.domain;

/**
 * 聊天室域名与 SDK 安全模式开关
 */
public class PLVChatDomain {
    private String chatDomain;
    private String chatApiDomain;
    private boolean sdkSafetyEnabled;

    public String getChatDomain() {
        return chatDomain;
    }

    public String getChatApiDomain() {
        return chatApiDomain;
    }

    public boolean isSdkSafetyEnabled() {
        return sdkSafetyEnabled;
    }

    @Override
    public String toString() {
        // Prints all three fields; unset domains appear as null and an unset switch as false.
        return "PLVChatDomain{chatDomain='" + chatDomain + "', chatApiDomain='" + chatApiDomain + "', sdkSafetyEnabled=" + sdkSafetyEnabled + "}";
    }
}
