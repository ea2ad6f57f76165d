/*
 * Maps the history table for xUtils through annotated columns and can also rebuild rows from a raw
 * cursor. getList walks the cursor and fills a fresh History per row through two helpers that look
 * each column up by name. A query that leaves columns out gives null text and 0 numbers for them
 * instead of failing. The cursor is closed even if reading throws; the rest are plain accessors.
 */
package com.example.threelibrary.database.history;

import android.database.Cursor;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * One history row: a played track (hType 4) or a read-aloud text. Its id is the content's mId, so
 * saving the same content again replaces its row.
 */
@Table(name = "history")
public class History {
    /**
     * autoGen is false, so xUtils generates no key: the id must be set with setmId before saving.
     */
    @Column(name = "mId", isId = true, autoGen = false)
    private String mId;
    @Column(name = "uuid")
    private String uuid;
    @Column(name = "cateGory")
    private String cateGory;
    @Column(name = "title")
    private String title;
    @Column(name = "summary")
    private String summary;
    @Column(name = "coverImg")
    private String coverImg;
    @Column(name = "url")
    private String url;
    @Column(name = "duration")
    private String duration;
    @Column(name = "fromWhere")
    private String fromWhere;
    @Column(name = "yuliu1")
    private String yuliu1;
    @Column(name = "yuliu2")
    private String yuliu2;
    @Column(name = "hType")
    private int hType;
    @Column(name = "status")
    private int status;
    @Column(name = "updated_at")
    private int updated_at;
    /**
     * Play position in milliseconds, as text.
     */
    @Column(name = "historyTime")
    public String historyTime;

    /**
     * Reads every row of the cursor by column name and closes it. A null cursor gives an empty list.
     */
    public List<History> getList(Cursor cursor) {
        List<History> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        try {
            // Reads from the cursor's current position; a fresh cursor starts before the first
            // row. An empty cursor skips the loop and is still closed.
            while (cursor.moveToNext()) {
                // getList never fills or returns the object it is called on, so any History
                // instance can serve as the caller.
                History h = new History();
                h.mId = string(cursor, "mId");
                h.uuid = string(cursor, "uuid");
                h.cateGory = string(cursor, "cateGory");
                h.title = string(cursor, "title");
                h.summary = string(cursor, "summary");
                h.coverImg = string(cursor, "coverImg");
                h.url = string(cursor, "url");
                h.duration = string(cursor, "duration");
                h.fromWhere = string(cursor, "fromWhere");
                h.yuliu1 = string(cursor, "yuliu1");
                h.yuliu2 = string(cursor, "yuliu2");
                h.hType = number(cursor, "hType");
                h.status = number(cursor, "status");
                h.updated_at = number(cursor, "updated_at");
                h.historyTime = string(cursor, "historyTime");
                list.add(h);
            }
        } finally {
            // The finally block releases the cursor even when a read throws mid-row; callers must
            // not use it afterwards.
            cursor.close();
        }
        return list;
    }

    private static String string(Cursor cursor, String column) {
        // getColumnIndex gives -1 for an absent column, mapped to null here; e.g. a query
        // selecting only mId and title leaves summary null.
        int i = cursor.getColumnIndex(column);
        return i < 0 ? null : cursor.getString(i);
    }

    private static int number(Cursor cursor, String column) {
        // Same lookup for int columns: an absent column reads as 0, so a missing hType or status
        // comes back as 0.
        int i = cursor.getColumnIndex(column);
        return i < 0 ? 0 : cursor.getInt(i);
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setCateGory(String cateGory) {
        this.cateGory = cateGory;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public void setYuliu1(String yuliu1) {
        this.yuliu1 = yuliu1;
    }

    public void setYuliu2(String yuliu2) {
        this.yuliu2 = yuliu2;
    }

    public void sethType(int hType) {
        this.hType = hType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdated_at(int updated_at) {
        this.updated_at = updated_at;
    }

    public void setHistoryTime(String historyTime) {
        this.historyTime = historyTime;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getUrl() {
        return url;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public int getUpdated_at() {
        return updated_at;
    }
}
