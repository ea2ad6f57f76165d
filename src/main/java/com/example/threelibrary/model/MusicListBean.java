/*
 * Holds a list of music entries on top of HttpBaseBean, each entry pairing a name, url and id with
 * two flags that start false.
 */
package com.example.threelibrary.model;

import java.util.List;

public class MusicListBean extends HttpBaseBean {

    /**
     * Null until setResult is called; the getter returns that same list.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * A non-static inner class, so each ResultBean must be created through an enclosing
     * MusicListBean instance.
     */
    public class ResultBean {

        private String bgmName;
        private String bgmUrl;
        private int id;

        private boolean isCheck;
        private boolean prepareOK;

        /**
         * The accessors isCheck and setCheck name the bean property check, not isCheck.
         */
        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        /**
         * Turns a null name into an empty string, so callers need no null check; getBgmUrl does
         * the same for the url, while the fields themselves can still hold null.
         */
        public String getBgmName() {
            return bgmName == null ? "" : bgmName;
        }

        public void setBgmName(String bgmName) {
            this.bgmName = bgmName;
        }

        public String getBgmUrl() {
            return bgmUrl == null ? "" : bgmUrl;
        }

        public void setBgmUrl(String bgmUrl) {
            this.bgmUrl = bgmUrl;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isPrepareOK() {
            return prepareOK;
        }

        public void setPrepareOK(boolean prepareOK) {
            this.prepareOK = prepareOK;
        }
    }
}
