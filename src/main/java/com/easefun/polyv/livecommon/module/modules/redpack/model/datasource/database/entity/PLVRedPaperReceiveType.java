package com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.entity;

/**
 * What became of a red pack for the viewer who cached it.
 */
public enum PLVRedPaperReceiveType {
    AVAILABLE,
    RECEIVED,
    RUN_OUT,
    EXPIRED
}
