/*
 * Carries one item's fields on top of BaseBean through plain getter and setter pairs; no method
 * derives, converts or checks a value.
 */
package com.example.threelibrary.model;

public class LunBoItemBean extends BaseBean {
    private String summary;
    /**
     * Both flags default to false until set.
     */
    private boolean needLogin;
    private boolean needCun;
    private String cunId;
    /**
     * Its accessors are getmId and setmId, the same spelling Photo and SuperBean use.
     */
    private String mId;
    /**
     * 0 until set; no unit is fixed by this class.
     */
    private long createTime;
    /**
     * A String here, whereas SuperBean stores contentType as an Integer, so values do not move
     * between the two without conversion.
     */
    private String contentType;
    private String coverImg;
    /**
     * Kept as an opaque string; nothing in this class splits or parses it.
     */
    private String bundleExtra;
    private String title;
    /**
     * Also a raw string: the class does not decode this JSON, so any structure in it is left to
     * whoever reads the getter.
     */
    private String resultJson;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCunId() {
        return cunId;
    }

    public void setCunId(String cunId) {
        this.cunId = cunId;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public boolean isNeedCun() {
        return needCun;
    }

    public void setNeedCun(boolean needCun) {
        this.needCun = needCun;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getBundleExtra() {
        return bundleExtra;
    }

    public void setBundleExtra(String bundleExtra) {
        this.bundleExtra = bundleExtra;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResultJson() {
        return resultJson;
    }

    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }
}
