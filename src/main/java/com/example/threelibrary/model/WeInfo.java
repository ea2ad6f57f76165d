/*
 * A read-only profile of openid, unionid, province, country, city, gender as a string, nickname
 * and icon. unionid here is lower-case, unlike UserInfo's unionID, so the two fields do not match
 * by name.
 */
package com.example.threelibrary.model;

public class WeInfo {
    private String openid;
    private String unionid;
    private String province;
    private String country;
    private String city;
    private String gender;
    private String nickname;
    private String icon;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getProvince() {
        return province;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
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
