package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Shows one banner item (a URL, resource id, ...) in an ImageView. */
public abstract class ImageLoader {
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
