package com.pridatra.catchtoy.bean;

/**
 * Claw command (gameControl).
 */
public class ControlPack extends Pack<ControlPack.DataBean> {

    public static class DataBean {
        // Declared first, so the JSON starts {"control":"go" which WSManager's duplicate filter
        // looks for.
        private String control;
        private String userId;
        private String roomId;
        private String deviceCode;
        private String token;

        public void setControl(String control) {
            this.control = control;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
