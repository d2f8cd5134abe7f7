/*
 * A mutable Gson envelope: senders set the action, addressing, send time, signature and result
 * fields, and put the typed payload in data. HeadPack, ControlPack and WsPack each fix the payload
 * type.
 */
package com.pridatra.catchtoy.bean;

/**
 * The envelope that every message the app sends over the socket shares; data holds the payload.
 */
public class Pack<T> {
    private String action;
    private String from;
    private String to;
    private long sendAt;
    private String signType;
    private String sign;
    /**
     * The payload; each subclass fixes T, for example HeadPack.DataBean for a game start.
     */
    private T data;
    private int code;
    private String info;

    public void setAction(String action) {
        this.action = action;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setSendAt(long sendAt) {
        this.sendAt = sendAt;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
