/*
 * Holds the chat domain from the login check in an eagerly created singleton. The volatile field
 * makes a value set on one thread visible to others, and it is null until set.
 */
package com.pelrinex.foundationsdk.manager;

import com.pelrinex.foundationsdk.model.domain.PLVChatDomain;

/**
 * 保存登录时得到的聊天室域名
 */
public class PLVChatDomainManager {
    private static final PLVChatDomainManager INSTANCE = new PLVChatDomainManager();
    private volatile PLVChatDomain chatDomain;

    public static PLVChatDomainManager getInstance() {
        return INSTANCE;
    }

    public void setChatDomain(PLVChatDomain chatDomain) {
        this.chatDomain = chatDomain;
    }

    public PLVChatDomain getChatDomain() {
        return chatDomain;
    }
}
