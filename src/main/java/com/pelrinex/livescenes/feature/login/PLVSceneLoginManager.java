/*
 * Groups login-related types; the nested checked exception reports a channel that must not be
 * entered.
 */
package com.pelrinex.livescenes.feature.login;

/**
 * 场景登录
 */
public class PLVSceneLoginManager {

    /**
     * 频道不允许登录（如开启双师的大房间、已满的小班课）
     */
    public static class ChannelNotAllowLoginException extends Exception {
        /**
         * The message is the only data carried, so callers read the reason from getMessage.
         */
        public ChannelNotAllowLoginException(String message) {
            super(message);
        }
    }
}
