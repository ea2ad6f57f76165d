package com.example.threelibrary.model;

import java.util.List;

/**
 * The backend's reply envelope: typeCode 1 means success, msg is shown on failure, and the payload
 * is either one object (data) or a list (dataList).
 */
public class ResultBean<T> {
    private int typeCode;
    private String msg;
    private T data;
    private List dataList;

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public <E> List<E> getDataList() {
        return dataList;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }
}
