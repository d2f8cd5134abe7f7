package com.pridatra.catchtoy.bean;

/**
 * A broadcast message shown in the room's banners.
 */
public class NotificationData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
