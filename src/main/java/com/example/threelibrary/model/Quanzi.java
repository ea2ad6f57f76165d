/*
 * Write-only pair of uid and summary, with setters but no getters.
 */
package com.example.threelibrary.model;

public class Quanzi {
    private String uid;
    private String summary;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
