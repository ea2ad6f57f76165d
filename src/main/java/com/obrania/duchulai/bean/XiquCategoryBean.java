/*
 * Holds an opera category with an id, a name and an image address, and offers only getters.
 */
package com.obrania.duchulai.bean;

/**
 * An opera category.
 */
public class XiquCategoryBean {
    private int id;
    private String name;
    private String imgUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
