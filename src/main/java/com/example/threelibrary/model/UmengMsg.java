/*
 * An activity name with a string-to-string bundle map, both read-only and null until filled.
 */
package com.example.threelibrary.model;

import java.util.Map;

public class UmengMsg {
    private String activity;
    private Map<String,String> bundle;

    public String getActivity() {
        return activity;
    }

    public Map<String,String> getBundle() {
        return bundle;
    }
}
