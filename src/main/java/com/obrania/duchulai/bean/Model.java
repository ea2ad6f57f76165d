/*
 * Holds one audio album with its id, name, intro, cover image address and track count. Getters
 * expose the fields, and no method here sets them.
 */
package com.obrania.duchulai.bean;

/**
 * An audio album of the opera list.
 */
public class Model {
    private String albumId;
    private String name;
    private String intro;
    private String coverMiddle;
    private int tracks;

    public String getAlbumId() {
        return albumId;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getCoverMiddle() {
        return coverMiddle;
    }

    public int getTracks() {
        return tracks;
    }
}
