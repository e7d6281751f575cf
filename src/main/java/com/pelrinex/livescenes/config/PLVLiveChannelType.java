/*
 * Maps the server's channel scene string to one of four scenes. Each constant stores its wire
 * string, and mapFromServerString turns a server value back into a constant or fails with a
 * checked exception, so callers must handle unknown scenes.
 */
package com.pelrinex.livescenes.config;

/**
 * 频道场景
 */
public enum PLVLiveChannelType {
    /** 普通直播 */
    ALONE("alone"),
    /** 三分屏 */
    PPT("ppt"),
    /** 互动学堂 */
    CLOUD_CLASS("topclass"),
    /** 研讨会 */
    SEMINAR("seminar");

    /**
     * The wire value, which differs from the constant name for CLOUD_CLASS ("topclass").
     */
    private final String serverString;

    PLVLiveChannelType(String serverString) {
        this.serverString = serverString;
    }

    /**
     * 由服务端的场景字符串得到频道场景
     *
     * @throws UnknownChannelTypeException 未知的场景
     */
    public static PLVLiveChannelType mapFromServerString(String scene) throws UnknownChannelTypeException {
        // Linear scan over the four constants. Matching is exact and case-sensitive, so "topclass"
        // gives CLOUD_CLASS while "TopClass", null or "" all reach the throw.
        for (PLVLiveChannelType type : values()) {
            if (type.serverString.equals(scene)) {
                return type;
            }
        }
        throw new UnknownChannelTypeException("unknown channel scene: " + scene);
    }

    public static class UnknownChannelTypeException extends Exception {
        public UnknownChannelTypeException(String message) {
            super(message);
        }
    }
}
