/*
 * Carries the user's id, nickname and avatar with the room code in a Pack envelope to enter a
 * room. It has setters only, because the app writes it and Gson serializes it.
 */
package com.pridatra.catchtoy.bean;

/**
 * Room entry (appClientRoom).
 */
public class WsPack extends Pack<WsPack.DataBean> {

    public static class DataBean {
        private String userId;
        private String avatar;
        private String roomCode;
        private String nickname;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setRoomCode(String roomCode) {
            this.roomCode = roomCode;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
