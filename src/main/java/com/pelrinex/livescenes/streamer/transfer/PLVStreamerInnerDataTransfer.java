/*
 * Keeps the channel's highest supported push quality in one process-wide instance shared by
 * streamer code; the field is volatile, so a write from one thread is visible to other threads.
 */
package com.pelrinex.livescenes.streamer.transfer;

/**
 * 推流模块内部共享的数据
 */
public class PLVStreamerInnerDataTransfer {
    private static final PLVStreamerInnerDataTransfer INSTANCE = new PLVStreamerInnerDataTransfer();
    private volatile int supportedMaxBitrate;

    public static PLVStreamerInnerDataTransfer getInstance() {
        return INSTANCE;
    }

    /**
     * @param supportedMaxBitrate 频道支持的最高推流清晰度（像素高度，如 720）
     */
    public void setSupportedMaxBitrate(int supportedMaxBitrate) {
        this.supportedMaxBitrate = supportedMaxBitrate;
    }
}
