package com.pridatra.catchtoy.callback;

/**
 * What the game room offers the tabs below its player.
 */
public interface PlayCallback {
    void scrollFocusToTop();

    int getRoomId();

    void onPlayRequested();

    void onFinishRequested();
}
