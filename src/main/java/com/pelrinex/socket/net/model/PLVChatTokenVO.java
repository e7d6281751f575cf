/*
 * Response model of the chat-token call; the token is read through getData().getToken(), and data
 * stays null unless it is filled in.
 */
package com.pelrinex.socket.net.model;

/**
 * 聊天室 token
 */
public class PLVChatTokenVO {
    private Integer code;
    private String status;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
