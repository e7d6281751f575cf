/*
 * Exposes one shared IPLVStaticELogs implementation for the live SDK through getInstance.
 */
package com.pelrinex.livescenes.log;

import com.pelrinex.foundationsdk.log.elog.IPLVStaticELogs;

/**
 * 直播 SDK 的 ELog 发送者
 */
public class PLVELogRequestManager implements IPLVStaticELogs {
    /**
     * Created eagerly at class load, so every caller reaches the same object.
     */
    private static final PLVELogRequestManager INSTANCE = new PLVELogRequestManager();

    public static PLVELogRequestManager getInstance() {
        return INSTANCE;
    }
}
