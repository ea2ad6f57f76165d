// Stand-in for the product's base-station location SDK wrapper (device, not available): keeps the app, locates nothing.
package com.example.testlac;

import com.example.threelibrary.BaseApplication;

public class MyLacUtil {
    private BaseApplication app;

    public void init(BaseApplication app) {
        this.app = app;
    }
}
