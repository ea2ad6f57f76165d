/*
 * A title with a list of Photo items, both read-only and null until filled.
 */
package com.example.threelibrary.model;

import java.util.List;

public class RecentPhoto {
    private String title;
    private List<Photo> photoList;

    public String getTitle() {
        return title;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }
}
