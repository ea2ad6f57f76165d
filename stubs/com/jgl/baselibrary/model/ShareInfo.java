// What is shared (private module of the product, written from its callers).
package com.jgl.baselibrary.model;

public class ShareInfo {
    private String mId;
    private int fun;
    private String detailType;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public int getFun() {
        return fun;
    }

    public void setFun(int fun) {
        this.fun = fun;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }
}
