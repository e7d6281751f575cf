/*
 * Holds one process-wide ELog sender in an eagerly created singleton. The field is volatile, so a
 * sender set on one thread is seen by others, and it is null until set.
 */
package com.pelrinex.foundationsdk.log.elog;

/**
 * 保存当前的 ELog 发送者
 */
public class PLVELogsService {
    private static final PLVELogsService INSTANCE = new PLVELogsService();
    private volatile IPLVStaticELogs eLogSender;

    public static PLVELogsService getInstance() {
        return INSTANCE;
    }

    public void setELogSender(IPLVStaticELogs eLogSender) {
        this.eLogSender = eLogSender;
    }

    public IPLVStaticELogs getELogSender() {
        return eLogSender;
    }
}
