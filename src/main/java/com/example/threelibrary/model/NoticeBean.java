/*
 * A notice with a UserInfo, msg, title, readed flag, relation and fun mIds, a web URL and
 * createTime as a long. Only readed has a setter, so it alone changes after the bean is built; it
 * starts at 0.
 */
package com.example.threelibrary.model;

public class NoticeBean {
    private UserInfo userInfo;
    private String msg;
    private String title;
    private int readed;
    private String relationMId;
    private String funMId;
    private String webUrl;
    private long createTime;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public int getReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }

    public String getRelationMId() {
        return relationMId;
    }

    public String getFunMId() {
        return funMId;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public long getCreateTime() {
        return createTime;
    }
}
