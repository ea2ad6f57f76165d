/*
 * Holds a flat set of settings as private fields. Each field is read and written through a
 * matching getter and setter that stores whatever it is given, with no range or null check. A few
 * int fields start with non-zero defaults (maxTaskNum 3, reviewed 1, txShiHaokanPinAD 1), and
 * these hold until a setter replaces them; every other int starts at 0 and every reference at
 * null.
 */
package com.example.threelibrary.model;

import java.util.List;

public class Config {

    private int id;
    private String name;
    private int zhifubaoState;
    private String zhifubaoContent;
    /**
     * Both timestamps are kept as raw strings; nothing in this class parses them or checks their
     * format.
     */
    private String created_at;
    private String updated_at;
    private String adType;
    private int txShouPingAD;
    private int txShiPinAD;
    /**
     * Plain int with no unit fixed in this class; it is 0 until setCachedTime is called.
     */
    private int cachedTime;

    /**
     * Starts at 1, while txShouPingAD and txShiPinAD above start at 0, so a Config whose setters
     * were never called reports 1 here and 0 for those two.
     */
    private int txShiHaokanPinAD = 1;
    /**
     * 下载任务最大数
     */
    private int maxTaskNum = 3;
    /**
     * 单任务下载TS 最大数
     */
    private int maxTsNum = 0;
    /**
     * 单任务下载速度
     */
    private int maxSpeed  = 0;
    /**
     * Defaults to 1 when never set, whereas middleMenu defaults to 0.
     */
    private int reviewed  = 1;
    private int middleMenu  = 0;
    private int urlType;
    /**
     * Null until setDaTypeList is called; adType above is a separate single string and is not
     * derived from this list.
     */
    private List<String> daTypeList;

    public int getReviewed() {
        return reviewed;
    }

    public void setReviewed(int reviewed) {
        this.reviewed = reviewed;
    }

    public int getTxShiHaokanPinAD() {
        return txShiHaokanPinAD;
    }

    public void setTxShiHaokanPinAD(int txShiHaokanPinAD) {
        this.txShiHaokanPinAD = txShiHaokanPinAD;
    }

    public int getMaxTsNum() {
        return maxTsNum;
    }

    public void setMaxTsNum(int maxTsNum) {
        this.maxTsNum = maxTsNum;
    }

    public int getMiddleMenu() {
        return middleMenu;
    }

    public void setMiddleMenu(int middleMenu) {
        this.middleMenu = middleMenu;
    }

    public int getMaxTaskNum() {
        return maxTaskNum;
    }

    public void setMaxTaskNum(int maxTaskNum) {
        this.maxTaskNum = maxTaskNum;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    /**
     * Returns the stored list object itself, so a caller that changes it changes what every holder
     * of this Config sees.
     */
    public List<String> getDaTypeList() {
        return daTypeList;
    }

    public void setDaTypeList(List<String> daTypeList) {
        this.daTypeList = daTypeList;
    }

    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getZhifubaoState() {
        return zhifubaoState;
    }

    public void setZhifubaoState(int zhifubaoState) {
        this.zhifubaoState = zhifubaoState;
    }

    public String getZhifubaoContent() {
        return zhifubaoContent;
    }

    public void setZhifubaoContent(String zhifubaoContent) {
        this.zhifubaoContent = zhifubaoContent;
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


    public int getTxShouPingAD() {
        return txShouPingAD;
    }

    public void setTxShouPingAD(int txShouPingAD) {
        this.txShouPingAD = txShouPingAD;
    }

    public int getTxShiPinAD() {
        return txShiPinAD;
    }

    public void setTxShiPinAD(int txShiPinAD) {
        this.txShiPinAD = txShiPinAD;
    }


    public int getCachedTime() {
        return cachedTime;
    }

    public void setCachedTime(int cachedTime) {
        this.cachedTime = cachedTime;
    }
}
