/*
 * Carries one audio track for the track lists: its title, covers, playback URL, duration, play
 * count, id, source and type tags, and a creation stamp, plus a selected flag that is screen state
 * rather than data. MusicPresent fills these either from parsed list JSON or by hand from history
 * rows, and reads selected to decide which row shows the playing icon.
 */
package com.example.threelibrary.model;

public class XimaMp3 {
    public String title;
    public String coverLarge;
    private String playUrl64;
    private int duration;
    private String coverMiddle;
    private int playtimes;
    private String mId;
    private String fromWhere;
    private int mp3Type;
    private String detailType;
    private int fun;
    /**
     * Kept as text, not a number: history rows store their stamp here scaled by 1000, and the list
     * view parses it inside a try block so that a bad value shows a placeholder.
     */
    private String createdAt;
    /**
     * MusicPresent.changeItem sets this true for one row and false for every other row; a new
     * instance starts false.
     */
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverLarge() {
        return coverLarge;
    }

    public void setCoverLarge(String coverLarge) {
        this.coverLarge = coverLarge;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public void setPlayUrl64(String playUrl64) {
        this.playUrl64 = playUrl64;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCoverMiddle(String coverMiddle) {
        this.coverMiddle = coverMiddle;
    }

    public int getPlaytimes() {
        return playtimes;
    }

    public void setPlaytimes(int playtimes) {
        this.playtimes = playtimes;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public int getMp3Type() {
        return mp3Type;
    }

    public void setMp3Type(int mp3Type) {
        this.mp3Type = mp3Type;
    }

    public String getDetailType() {
        return detailType;
    }

    public int getFun() {
        return fun;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
