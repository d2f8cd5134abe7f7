package com.pridatra.catchtoy.network.newvisitor.observer;

/**
 * The server's answer to every HTTP call: code 0 is success, data the payload.
 */
public class ApiResponse {
    private int code;
    private String msg;
    private Object data;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
