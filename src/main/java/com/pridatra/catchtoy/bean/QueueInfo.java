package com.pridatra.catchtoy.bean;

/**
 * Answer to joinQueue: 0 when the game can start at once, else the user's place in the queue.
 */
public class QueueInfo {
    private int myQueuingIndex;

    public int getMyQueuingIndex() {
        return myQueuingIndex;
    }
}
