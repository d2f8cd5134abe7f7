/*
 * Holds one post as Gson reads it: author, time, text, photo list and comments, with a top value
 * and a praise count. praiseNum and like also have setters, so a post can be changed in place
 * without reloading the page.
 */
package com.pridatra.catchtoy.bean.playershow;

import java.util.List;

/**
 * One player show: a winner's post about the goods, with photos and comments.
 */
public class PlayerShowEntity {
    private int id;
    private String avatar;
    private String userName;
    /**
     * Kept as text, not parsed into a date.
     */
    private String ctime;
    private int top;
    private String content;
    private List<String> image;
    private List<PlayerShowCommitEntity> commentList;
    private int praiseNum;
    private boolean like;

    public int getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getCtime() {
        return ctime;
    }

    public int getTop() {
        return top;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImage() {
        return image;
    }

    public List<PlayerShowCommitEntity> getCommentList() {
        return commentList;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setLike(boolean like) {
        this.like = like;
    }
}
