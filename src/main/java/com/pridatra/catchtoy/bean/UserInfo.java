package com.pridatra.catchtoy.bean;

/**
 * The signed-in user. The coin balance is held as text.
 */
public class UserInfo {
    public String id;
    public String avatar;
    public String nickname;
    public String total_coin;
    public int free_grab;
    public int vip;
}
