/*
 * Holds two string ad keys for one ad network, read and written through plain getters and setters;
 * both start null until set.
 */
package com.example.threelibrary.ad.baidu;

public class BdAdKey {
    public String BaiduAppSid;
    public String BaiduKaiping;

    public String getBaiduAppSid() {
        return BaiduAppSid;
    }

    public void setBaiduAppSid(String baiduAppSid) {
        BaiduAppSid = baiduAppSid;
    }

    public String getBaiduKaiping() {
        return BaiduKaiping;
    }

    public void setBaiduKaiping(String baiduKaiping) {
        BaiduKaiping = baiduKaiping;
    }
}
