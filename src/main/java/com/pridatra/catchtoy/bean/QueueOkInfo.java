package com.pridatra.catchtoy.bean;

/**
 * The userWait message: the user's turn has come in the room it carries.
 */
public class QueueOkInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private RoomInfo room;

        public RoomInfo getRoom() {
            return room;
        }
    }
}
