package com.pridatra.catchtoy.bean;

/**
 * Claw command (gameControl): the game start's user, room and device, with the command and the
 * game's token.
 */
public class ControlPack extends Pack<ControlPack.DataBean> {

    public static class DataBean extends HeadPack.DataBean {
        // Gson writes a class's own fields before its superclass's, so the JSON starts
        // {"control":"go" which WSManager's duplicate filter looks for.
        private String control;
        private String token;

        public void setControl(String control) {
            this.control = control;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
