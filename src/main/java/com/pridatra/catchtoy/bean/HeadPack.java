/*
 * Sends the game start's user, room and device code in a Pack envelope. ControlPack's data extends
 * this DataBean, so each claw command repeats these three fields.
 */
package com.pridatra.catchtoy.bean;

/**
 * Game start request (gameInit).
 */
public class HeadPack extends Pack<HeadPack.DataBean> {

    public static class DataBean {
        private String userId;
        private String roomId;
        private String deviceCode;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }
    }
}
