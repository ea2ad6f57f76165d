/*
 * Read-only profile of userID, gender as a string, nickname and icon, each null until filled.
 */
package com.example.threelibrary.model;

public class QQInfo {
    private String userID;
    private String gender;
    private String nickname;
    private String icon;

    public String getUserID() {
        return userID;
    }

    public String getGender() {
        return gender;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }
}
