/*
 * Collects one download task through its setters and turns it into ContentValues for a database
 * write. Fields start at 0 or null. There are no getters, so toContentValues is the only way the
 * values leave this object.
 */
package com.obrania.duchulai.mysql;

import android.content.ContentValues;

/**
 * One download task, as a row of TasksManagerDBOpenHelper's table.
 */
public class TasksManagerModel {
    /**
     * Written under the "id" key like every other field, so a task whose id was never set is
     * stored with id 0.
     */
    private int id;
    private String name;
    private String url;
    private String path;
    private String fromsource;
    private String xiquId;
    private String fileSize;
    private String coverImg;
    private String parentMId;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFromsource(String fromsource) {
        this.fromsource = fromsource;
    }

    public void setXiquId(String xiquId) {
        this.xiquId = xiquId;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setParentMId(String parentMId) {
        this.parentMId = parentMId;
    }

    /**
     * Puts the nine fields under nine keys, each with its field's name, which must match the
     * table's column names. Strings that were never set go in as null values, not missing keys: a
     * task with only name and url set still yields nine entries, seven of them null.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("url", url);
        values.put("path", path);
        values.put("fromsource", fromsource);
        values.put("xiquId", xiquId);
        values.put("fileSize", fileSize);
        values.put("coverImg", coverImg);
        values.put("parentMId", parentMId);
        return values;
    }
}
