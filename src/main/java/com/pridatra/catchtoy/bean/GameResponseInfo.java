/*
 * Gson fills this from a game message: one data object carrying room, user, device code and token.
 * CatchResult and OrderInfo reuse it unchanged.
 */
package com.pridatra.catchtoy.bean;

/**
 * A game message from the server: gameInitOK, gameInitError, prizeYes, prizeNo, gameError.
 */
public class GameResponseInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * It has getters only, so its values come from the parsed JSON.
     */
    public static class DataBean {
        private String roomId;
        private String userId;
        private String deviceCode;
        private String token;

        public String getRoomId() {
            return roomId;
        }

        public String getUserId() {
            return userId;
        }

        public String getDeviceCode() {
            return deviceCode;
        }

        public String getToken() {
            return token;
        }
    }
}
