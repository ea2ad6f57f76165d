/*
 * A user profile with uuid, nickname, avatar, tel, unionID, openid, sex as an int, birthday,
 * creation time as both a string and a long, and two flags.
 */
package com.example.threelibrary.model;

public class UserInfo {
    private String uuid;
    private String nickname;
    private String avatar;
    private String tel;
    private String unionID;
    private String openid;
    private int sex;
    private String birthday;
    private String created_at;
    private long createTime;
    /**
     * The only field with a setter; a boolean that defaults to false.
     */
    private boolean hasGuanzhu;
    /**
     * Read-only, so it stays false unless filled from outside the class.
     */
    private boolean canUpdate;

    public String getUuid() {
        return uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTel() {
        return tel;
    }

    public String getUnionID() {
        return unionID;
    }

    public String getOpenid() {
        return openid;
    }

    public int getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCreated_at() {
        return created_at;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isHasGuanzhu() {
        return hasGuanzhu;
    }

    public void setHasGuanzhu(boolean hasGuanzhu) {
        this.hasGuanzhu = hasGuanzhu;
    }

    public boolean isCanUpdate() {
        return canUpdate;
    }
}
