package com.example.threelibrary.model;

import com.example.threelibrary.util.ResultUtil;

/**
 * A circle category. It is also an envelope whose data is a Category, because the follow calls read
 * the reply straight into it (Category c = ResultUtil.getData(str, Category.class); c.getTypeCode())
 * while the detail calls read the category from its data.
 */
public class Category extends ResultUtil<Category> {
    private String mId;
    private String name;
    private String imgUrl;
    private String discription;
    private int hasGuanzhu;

    public String getmId() {
        return mId;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDiscription() {
        return discription;
    }

    public int getHasGuanzhu() {
        return hasGuanzhu;
    }
}
