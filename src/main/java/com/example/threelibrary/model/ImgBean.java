/*
 * An image URL and name, Serializable. imgUrl is also a public field, so it can change without
 * setImgUrl.
 */
package com.example.threelibrary.model;

import java.io.Serializable;

public class ImgBean implements Serializable {
    public String imgUrl;
    private String name;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }
}
