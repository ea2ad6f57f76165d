// Replacement for Umeng push's message (push service, not served).
package com.umeng.message.entity;

public class UMessage {
    public static final String DISPLAY_TYPE_CUSTOM = "custom";
    public static final String DISPLAY_TYPE_NOTIFICATION = "notification";

    public String display_type = DISPLAY_TYPE_CUSTOM;
    public String title;
    public String text;
    public String custom;
}
