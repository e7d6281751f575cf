package com.easefun.polyv.livescenes.config;

import com.pelrinex.livescenes.config.PLVLiveChannelType;

/**
 * 旧版频道场景，与 {@link PLVLiveChannelType} 一一对应
 */
public enum PolyvLiveChannelType {
    ALONE, PPT, CLOUD_CLASS, SEMINAR;

    public static PolyvLiveChannelType mapFromNewType(PLVLiveChannelType type) {
        return type == null ? null : valueOf(type.name());
    }
}
