package com.example.threelibrary.database.down;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * One file to download, as stored in the download database and handed to the download service.
 * Its id is the content's mId.
 */
@Table(name = "downfile")
public class DownFile implements Serializable {
    @Column(name = "mId", isId = true, autoGen = false)
    private String mId;
    @Column(name = "url")
    private String url;
    @Column(name = "videoAdUrl")
    private String videoAdUrl;
    /**
     * 1 and 2 are plain files, 3 and 4 are m3u8 videos (4 merges the segments into path).
     */
    @Column(name = "fileType")
    private int fileType;
    /**
     * 3001: the m3u8 text has m3u8Tihuan replaced by m3u8Http before the segments load.
     */
    @Column(name = "m3u8Type")
    private int m3u8Type;
    @Column(name = "m3u8Tihuan")
    private String m3u8Tihuan;
    @Column(name = "m3u8Http")
    public String m3u8Http;
    @Column(name = "path")
    public String path;
    @Column(name = "taskId")
    public long taskId;

    public String getmId() {
        return mId;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoAdUrl() {
        return videoAdUrl;
    }

    public int getFileType() {
        return fileType;
    }

    public int getM3u8Type() {
        return m3u8Type;
    }

    public String getM3u8Tihuan() {
        return m3u8Tihuan;
    }

    public String getPath() {
        return path;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
}
