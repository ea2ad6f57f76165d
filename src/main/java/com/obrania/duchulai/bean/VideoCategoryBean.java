/*
 * Holds a video category tab as an id and a name, both set and read through plain accessors.
 */
package com.obrania.duchulai.bean;

/**
 * A tab of the video category screen.
 */
public class VideoCategoryBean {
    private int id;
    private String name;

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
}
