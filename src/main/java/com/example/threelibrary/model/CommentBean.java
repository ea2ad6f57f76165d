/*
 * A comment with its content, ids, author nickname and avatar, creation time as a string, like
 * count, islike flag and a list of SecontCommentBean replies. Only content has a setter.
 */
package com.example.threelibrary.model;

import java.util.List;

public class CommentBean {
    private String content;
    private int id;
    private String mId;
    private String nickname;
    private String avatar;
    private String created_at;
    private int likes;
    private int islike;
    /**
     * Stays null when never filled, since the class neither initializes nor sets it.
     */
    private List<SecontCommentBean> secontList;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public String getmId() {
        return mId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getLikes() {
        return likes;
    }

    public int getIslike() {
        return islike;
    }

    public List<SecontCommentBean> getSecontList() {
        return secontList;
    }
}
