/*
 * Read-only album record of name, summary, cover image and mId, each null until set from outside
 * the class.
 */
package com.example.threelibrary.model;

public class AlbumBean {
    private String name;
    private String summary;
    private String coverImg;
    private String mId;

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getmId() {
        return mId;
    }
}
