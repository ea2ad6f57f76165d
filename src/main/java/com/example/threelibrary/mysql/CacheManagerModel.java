/*
 * Plain holder for one cache row, passed between callers and CacheManagerDBController, which
 * copies each field into and out of the table column of the same name.
 */
package com.example.threelibrary.mysql;

/**
 * One cache row: a value under a key, with an expiry time in milliseconds (0 = never expires).
 */
public class CacheManagerModel {
    private String id;
    private String data;
    /**
     * createat and updatedat are boxed and stay null after the no-argument constructor;
     * ContentValues accepts a null Long and stores NULL.
     */
    private Long createat;
    private Long updatedat;
    private long endat;

    public CacheManagerModel() {
    }

    public CacheManagerModel(String key, String value) {
        // Both stamps share one reading of the clock; endat stays 0, so a model built this way
        // never expires unless setEndat is called.
        long now = System.currentTimeMillis();
        this.id = key;
        this.data = value;
        this.createat = now;
        this.updatedat = now;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Long getCreateat() {
        return createat;
    }

    public void setCreateat(Long createat) {
        this.createat = createat;
    }

    public Long getUpdatedat() {
        return updatedat;
    }

    public void setUpdatedat(Long updatedat) {
        this.updatedat = updatedat;
    }

    public long getEndat() {
        return endat;
    }

    public void setEndat(long endat) {
        this.endat = endat;
    }
}
