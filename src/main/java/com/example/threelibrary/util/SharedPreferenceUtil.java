package com.example.threelibrary.util;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Keeps beans in the app's shared preferences as JSON; a null bean removes the key.
 */
public class SharedPreferenceUtil {
    private static final String NAME = "beans";

    public static void putBean(Context context, String key, Object bean) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putString(key, bean == null ? null : new Gson().toJson(bean)).apply();
    }

    public static <T> T getBean(Context context, String key, Class<T> c) {
        String json = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
        return json == null ? null : new Gson().fromJson(json, c);
    }
}
