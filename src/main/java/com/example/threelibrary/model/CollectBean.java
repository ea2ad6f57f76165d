/*
 * A collected item: title, cover, collect type and id, parent mId, vIndex, detail type and play
 * URL, plus a selection flag.
 */
package com.example.threelibrary.model;

public class CollectBean {
    private String title;
    private String coverImg;
    private int collectType;
    private String collectId;
    private String parentMId;
    private int vIndex;
    private String detailType;
    private String playUrl;
    /**
     * The only field with a setter. It defaults to false, so a new bean starts unselected.
     */
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public int getCollectType() {
        return collectType;
    }

    public String getCollectId() {
        return collectId;
    }

    public String getParentMId() {
        return parentMId;
    }

    public int getvIndex() {
        return vIndex;
    }

    public String getDetailType() {
        return detailType;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
