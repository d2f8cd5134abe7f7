package com.pridatra.catchtoy.bean.playershow;

/**
 * A comment on a player show.
 */
public class PlayerShowCommitEntity {
    private String userName;
    private String content;

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }
}
