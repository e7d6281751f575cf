package com.pelrinex.foundationsdk.log.elog;

/**
 * ELog 发送者
 */
public interface IPLVStaticELogs {
}
