package com.example.threelibrary;

/**
 * The upload token the backend hands out for Qiniu uploads.
 */
public class QiniuBean {
    private String token;

    public String getToken() {
        return token;
    }
}
