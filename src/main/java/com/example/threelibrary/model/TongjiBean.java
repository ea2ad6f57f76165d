/*
 * Write-only record with setters for deviceToken, i, l, o, l_online and onlineTime but no getters.
 * l_online is a long, while onlineTime is an int.
 */
package com.example.threelibrary.model;

public class TongjiBean {
    private String deviceToken;
    private int i;
    private String l;
    private String o;
    private long l_online;
    private int onlineTime;

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setI(int i) {
        this.i = i;
    }

    public void setL(String l) {
        this.l = l;
    }

    public void setO(String o) {
        this.o = o;
    }

    public void setL_online(long l_online) {
        this.l_online = l_online;
    }

    public void setOnlineTime(int onlineTime) {
        this.onlineTime = onlineTime;
    }
}
