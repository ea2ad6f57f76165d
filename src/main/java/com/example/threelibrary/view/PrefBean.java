package com.example.threelibrary.view;

import android.os.Bundle;

/**
 * What a preference row shows: its key, title, value and extra data.
 */
public class PrefBean {
    private String key;
    private String title;
    private String value;
    private Bundle data;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public Bundle getData() {
        return data;
    }
}
