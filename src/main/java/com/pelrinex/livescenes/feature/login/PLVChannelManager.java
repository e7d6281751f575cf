/*
 * Holds the most recently set channel detail in one process-wide instance; setLiveClassDetail
 * replaces it wholesale and accepts null.
 */
package com.pelrinex.livescenes.feature.login;

import com.pelrinex.livescenes.model.PLVLiveClassDetailVO;

/**
 * 保存最近一次请求到的频道详情
 */
public class PLVChannelManager {
    private static final PLVChannelManager INSTANCE = new PLVChannelManager();
    /**
     * volatile makes a detail set on one thread visible to reads on any other thread without
     * locking.
     */
    private volatile PLVLiveClassDetailVO liveClassDetail;

    public static PLVChannelManager getInstance() {
        return INSTANCE;
    }

    public void setLiveClassDetail(PLVLiveClassDetailVO liveClassDetail) {
        this.liveClassDetail = liveClassDetail;
    }
}
