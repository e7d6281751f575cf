/*
 * Holds the code, status and message shared by API responses. Gson fills the private fields, since
 * there are no setters, and code reads 0 when the response omits it.
 */
package com.pelrinex.foundationsdk.net;

/**
 * 接口响应的公共字段
 */
public class PLVBaseResponseBean {
    private int code;
    private String status;
    private String message;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // getClass() makes a subclass print its own name.
        return getClass().getSimpleName() + "{code=" + code + ", status='" + status + "', message='" + message + "'}";
    }
}
