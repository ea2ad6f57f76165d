/*
 * Holds a video's title and its list of URL entries, each with one url string; nothing in these
 * classes assigns the fields.
 */
package com.example.threelibrary.model;

import java.util.List;

public class WeVideoModel {
    private String title;
    private List<UrlInfoBean> url_info;

    public String getTitle() {
        return title;
    }

    public List<UrlInfoBean> getUrl_info() {
        return url_info;
    }

    public static class UrlInfoBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
