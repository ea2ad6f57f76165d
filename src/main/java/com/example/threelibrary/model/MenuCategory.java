/*
 * A menu entry holding an id, name, image URL, remenType, value, categoryId and haokanAdId.
 */
package com.example.threelibrary.model;

public class MenuCategory {
    private int id;
    private String name;
    private String imgUrl;
    /**
     * Public, so code can read or change it directly as well as through getRemenType.
     */
    public int remenType;
    private String value;
    /**
     * Only a setter exists for this field; nothing in the class reads it back.
     */
    private int categoryId;
    private String haokanAdId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getRemenType() {
        return remenType;
    }

    public String getValue() {
        return value;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getHaokanAdId() {
        return haokanAdId;
    }
}
