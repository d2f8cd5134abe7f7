package com.pridatra.catchtoy.callback;

/**
 * Result of an HTTP call; data is the response's data as text.
 */
public interface ApiCallback {
    void onSuccess(int code, String msg, String data);

    void onFailure(int code, String msg);
}
