/*
 * Carries one general-purpose list item on top of BaseBean. Besides display fields such as name,
 * summary, images and url, it holds venue, time and price strings, with plain getters and setters
 * throughout. Five fields are public as well as having accessors, so they can be written directly
 * without a setter.
 */
package com.example.threelibrary.model;

public class SuperBean extends BaseBean {
    /**
     * viewType and contentType are boxed Integers that start as null; unboxing either into an int
     * before it is set throws NullPointerException.
     */
    private Integer viewType;
    private Integer contentType;
    private String name;
    private String summary;
    private String url;
    private String coverImg;
    private String hdImg;
    /**
     * The id is a String here, unlike Photo's int photoId.
     */
    private String id;
    private String mId;
    /**
     * 0 until set; it is stored as an int, not a boolean.
     */
    private int hasGuanzhu;
    private String created_at;
    /**
     * Public, so code can write these directly and skip their setters; the setters add no logic,
     * so both routes store the same value.
     */
    public String visitor_total;
    public String visitor_totay_today;

    private String venue;//地方
    private String timeStr;
    /**
     * Both prices are strings, so comparing or adding them needs parsing first; nothing here
     * relates price to pricehigh.
     */
    private String price;
    private String pricehigh;
    private String venueid;
    /**
     * Public like the visitor fields, while its neighbours are private.
     */
    public String showstatus;
    private String venuecity;
    /**
     * sx and zi are public and also have accessors.
     */
    public String sx;
    public String zi;

    public String getZi() {
        return zi;
    }

    public void setZi(String zi) {
        this.zi = zi;
    }

    public String getSx() {
        return sx;
    }

    public void setSx(String sx) {
        this.sx = sx;
    }

    public String getVenuecity() {
        return venuecity;
    }

    public void setVenuecity(String venuecity) {
        this.venuecity = venuecity;
    }

    public String getShowstatus() {
        return showstatus;
    }

    public void setShowstatus(String showstatus) {
        this.showstatus = showstatus;
    }

    public String getVenueid() {
        return venueid;
    }

    public void setVenueid(String venueid) {
        this.venueid = venueid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPricehigh() {
        return pricehigh;
    }

    public void setPricehigh(String pricehigh) {
        this.pricehigh = pricehigh;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }





    public String getVisitor_total() {
        return visitor_total;
    }

    public void setVisitor_total(String visitor_total) {
        this.visitor_total = visitor_total;
    }

    public String getVisitor_totay_today() {
        return visitor_totay_today;
    }

    public void setVisitor_totay_today(String visitor_totay_today) {
        this.visitor_totay_today = visitor_totay_today;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }


    /**
     * Returns null until setViewType has been called.
     */
    public Integer getViewType() {
        return viewType;
    }

    public void setViewType(Integer viewType) {
        this.viewType = viewType;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getHdImg() {
        return hdImg;
    }

    public void setHdImg(String hdImg) {
        this.hdImg = hdImg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    /**
     * Returns 0 for a bean whose value was never set.
     */
    public int getHasGuanzhu() {
        return hasGuanzhu;
    }

    public void setHasGuanzhu(int hasGuanzhu) {
        this.hasGuanzhu = hasGuanzhu;
    }
}
