/*
 * Setters return this, so a payload is built in one chain, e.g. new
 * EventUtil().setTypeCode(10008).setData(album). typeCode stays 0 when only a message is given.
 */
package com.example.threelibrary.util;

/**
 * EventBus payload: a type code (see model.Tconstant) or a message, with optional data.
 */
public class EventUtil {
    private int typeCode;
    private String msg;
    private Object data;

    public EventUtil() {
    }

    public EventUtil(String msg) {
        this.msg = msg;
    }

    public EventUtil setTypeCode(int typeCode) {
        this.typeCode = typeCode;
        return this;
    }

    public EventUtil setData(Object data) {
        this.data = data;
        return this;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public Object getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
