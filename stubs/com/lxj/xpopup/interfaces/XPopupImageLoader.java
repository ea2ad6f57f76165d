package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public interface XPopupImageLoader {
    void loadImage(int position, Object uri, ImageView imageView);

    /** Returns the image as a local file (may block); used to save it. */
    File getImageFile(Context context, Object uri);
}
