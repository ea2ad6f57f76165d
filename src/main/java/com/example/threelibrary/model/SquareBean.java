/*
 * A post with place fields, category, image keys and two Photo lists, author, creation time as a
 * long, summary, stype, cover, video URL, and discussion and like counts. It is Serializable, so
 * it fits in an Intent extra. Only avatar, likes_total and islike have setters, so those alone
 * change once the bean is built.
 */
package com.example.threelibrary.model;

import java.io.Serializable;
import java.util.List;

public class SquareBean implements Serializable {
    /**
     * Public as well as readable through getCunMsg.
     */
    public String cunMsg;
    private String cunId;
    private String address;
    private String addressCunId;
    private String addressImgUrl;
    private int app;
    private String secondCategoryMId;
    /**
     * A list of plain strings, while photos and originPhotos hold Photo objects; each is null when
     * never filled.
     */
    private List<String> sImages;
    private List<Photo> photos;
    private List<Photo> originPhotos;
    private int id;
    private String mId;
    private String avatar;
    private String nickname;
    private String uuid;
    private long createTime;
    private String summary;
    /**
     * An int that reads 0 when never filled.
     */
    private int stype;
    private String cover;
    private String videoUrl;
    private int discuss_total;
    /**
     * likes_total and islike are set separately, so a caller that changes one must update the
     * other itself.
     */
    private int likes_total;
    private int islike;

    public String getCunMsg() {
        return cunMsg;
    }

    public String getCunId() {
        return cunId;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressCunId() {
        return addressCunId;
    }

    public String getAddressImgUrl() {
        return addressImgUrl;
    }

    public int getApp() {
        return app;
    }

    public String getSecondCategoryMId() {
        return secondCategoryMId;
    }

    public List<String> getSImages() {
        return sImages;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public List<Photo> getOriginPhotos() {
        return originPhotos;
    }

    public int getId() {
        return id;
    }

    public String getmId() {
        return mId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUuid() {
        return uuid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getSummary() {
        return summary;
    }

    public int getStype() {
        return stype;
    }

    public String getCover() {
        return cover;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getDiscuss_total() {
        return discuss_total;
    }

    public int getLikes_total() {
        return likes_total;
    }

    public void setLikes_total(int likes_total) {
        this.likes_total = likes_total;
    }

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }
}
