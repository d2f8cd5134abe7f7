/*
 * Holds a room's head count, the user in use and the queued users. The room's status block reuses
 * RoomInfo's RoomStatBean, so this HTTP and socket data shares the room's shape.
 */
package com.pridatra.catchtoy.bean;

import java.util.List;

/**
 * A room's members and queue, from the HTTP call and from the socket's userList message.
 */
public class RoomArrInfo {
    private String roomId;
    /**
     * userCount is a field of its own, and nothing here ties it to the size of userList.
     */
    private int userCount;
    private UserBean inuseUser;
    private List<UserBean> userList;
    private RoomInfo.RoomInfoBean.RoomStatBean roomStat;

    public String getRoomId() {
        return roomId;
    }

    public int getUserCount() {
        return userCount;
    }

    public UserBean getInuseUser() {
        return inuseUser;
    }

    public List<UserBean> getUserList() {
        return userList;
    }

    public RoomInfo.RoomInfoBean.RoomStatBean getRoomStat() {
        return roomStat;
    }

    public static class UserBean {
        private int id;
        private String avatar;
        private String nickname;

        public int getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
