/*
 * Describes an app by name, icon, summary, download URL and a list of images, each with a URL and
 * text. Only the image list has a setter, so it alone can be replaced after the bean is built.
 */
package com.example.threelibrary.model;

import java.util.List;

public class AppinfoBean {
    private String name;
    private String icon;
    private String summary;
    private String downUrl;
    private List<ImgListBean> imgList;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getSummary() {
        return summary;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public List<ImgListBean> getImgList() {
        return imgList;
    }

    public void setImgList(List<ImgListBean> imgList) {
        this.imgList = imgList;
    }

    /**
     * Static nested class, so an image entry needs no enclosing AppinfoBean instance.
     */
    public static class ImgListBean {
        private String url;
        private String text;

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }
    }
}
