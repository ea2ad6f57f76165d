/*
 * A list item with ids, name and title, cover, youkuId, parent links, detail type, source,
 * remenType, ad position, author, change time, summary, collect status and video URL. It is
 * Serializable, so it can be carried as a Serializable extra.
 */
package com.example.threelibrary.model;

import java.io.Serializable;

public class RemenBean implements Serializable {
    /**
     * Public and also covered by getId and setId, so both paths change the same value.
     */
    public int id;
    private String name;
    private String title;
    private String coverImg;
    private String youkuId;
    private String mId;
    /**
     * parentMId, vIndex and from have setters but no getters in this class.
     */
    private String parentMId;
    private int vIndex;
    private String detailType;
    private String from;
    /**
     * An int, so it reads 0 when never set.
     */
    private int remenType;
    private int adPosition;
    private String videoAuthor;
    private String changeTime;
    private String summary;
    /**
     * A boxed Integer, so getCollectStatus can return null, and unboxing that to int throws
     * NullPointerException.
     */
    private Integer collectStatus;
    private String videoUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getYoukuId() {
        return youkuId;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setParentMId(String parentMId) {
        this.parentMId = parentMId;
    }

    public void setvIndex(int vIndex) {
        this.vIndex = vIndex;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getRemenType() {
        return remenType;
    }

    public void setRemenType(int remenType) {
        this.remenType = remenType;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public String getVideoAuthor() {
        return videoAuthor;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public String getSummary() {
        return summary;
    }

    public Integer getCollectStatus() {
        return collectStatus;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
