/*
 * Carries one photo record on top of BaseBean with plain accessors. Two fields are typed Object
 * and keep whatever is stored, and creation time appears in two forms that nothing keeps in step.
 */
package com.example.threelibrary.model;

public class Photo extends BaseBean {
    private int photoId;
    private String cunId;
    private String imgUrl;
    /**
     * String timestamps, alongside the long CreateTime below; setting one does not update the
     * other.
     */
    private String created_at;
    private String updated_at;

    /**
     * alt and cunUrl are typed Object, so any value is accepted and readers must check its runtime
     * type before casting.
     */
    private Object alt;
    private Object cunUrl;
    private String createDay;
    /**
     * Independent of imgUrl; neither getter falls back to the other when its own field is null.
     */
    private String myImgUrl;

    private boolean canDel;
    /**
     * The field starts with a capital letter, but its accessors are getCreateTime and
     * setCreateTime, so JavaBeans-style tools see a property named createTime.
     */
    private long CreateTime;
    private String mId;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public boolean isCanDel() {
        return canDel;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    /**
     * The parameter differs from the field only in case, so this unqualified assignment writes the
     * field.
     */
    public void setCreateTime(long createTime) {
        CreateTime = createTime;
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public String getCunId() {
        return cunId;
    }

    public void setCunId(String cunId) {
        this.cunId = cunId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getMyImgUrl() {
        return myImgUrl;
    }

    public void setMyImgUrl(String myImgUrl) {
        this.myImgUrl = myImgUrl;
    }

    public Object getCunUrl() {
        return cunUrl;
    }

    public void setCunUrl(Object cunUrl) {
        this.cunUrl = cunUrl;
    }

    public Object getAlt() {
        return alt;
    }

    public void setAlt(Object alt) {
        this.alt = alt;
    }

    public String getCreateDay() {
        return createDay;
    }

    public void setCreateDay(String createDay) {
        this.createDay = createDay;
    }
}
