/*
 * A reply to a comment: content, parentMId, the target's id and uuid, the writer's uuid and
 * nickname, and its own id. content, parentMId, toId and toUuid can be set; uuid, nickname and id
 * are read-only.
 */
package com.example.threelibrary.model;

public class SecontCommentBean {
    private String content;
    private String parentMId;
    /**
     * An int target id, 0 until set, while the target's uuid is held separately as a string.
     */
    private int toId;
    private String toUuid;
    private String uuid;
    private String nickname;
    private int id;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParentMId() {
        return parentMId;
    }

    public void setParentMId(String parentMId) {
        this.parentMId = parentMId;
    }

    public int getToId() {
        return toId;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public String getToUuid() {
        return toUuid;
    }

    public void setToUuid(String toUuid) {
        this.toUuid = toUuid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getId() {
        return id;
    }
}
