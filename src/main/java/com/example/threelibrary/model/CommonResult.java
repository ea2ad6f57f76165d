/*
 * A reply's typeCode and msg, both read-only; typeCode is 0 until filled.
 */
package com.example.threelibrary.model;

public class CommonResult {
    private int typeCode;
    private String msg;

    public int getTypeCode() {
        return typeCode;
    }

    public String getMsg() {
        return msg;
    }
}
