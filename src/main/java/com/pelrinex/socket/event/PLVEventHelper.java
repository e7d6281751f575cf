/*
 * Static chat helpers: a check for four fixed user roles, and a rewrite of an avatar address to
 * https.
 */
package com.pelrinex.socket.event;

/**
 * 聊天事件的辅助方法
 */
public class PLVEventHelper {

    /**
     * 特殊身份（讲师、助教、管理员、嘉宾）的名字不做脱敏
     */
    public static boolean isSpecialType(String userType) {
        // Matching is exact and case-sensitive, and a null type gives false.
        return "teacher".equals(userType) || "assistant".equals(userType)
                || "manager".equals(userType) || "guest".equals(userType);
    }

    /**
     * 补全头像地址：以 // 开头时补上 https:，http:// 改为 https://
     */
    public static String fixChatPic(String pic) {
        if (pic == null) {
            return null;
        }
        if (pic.startsWith("//")) {
            return "https:" + pic;
        }
        if (pic.startsWith("http://")) {
            return "https://" + pic.substring("http://".length());
        }
        return pic;
    }
}
