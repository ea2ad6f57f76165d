/*
 * Holds fewer fields than the library's Info, which also records rotation.
 */
package com.bm.library;

import android.graphics.RectF;
import android.widget.ImageView;

/** Where a PhotoView shows its image: image rect (view coordinates), view rect, scale. */
public class Info {
    public final RectF mImgRect;
    public final RectF mWidgetRect;
    public final float mScale;
    public final ImageView.ScaleType mScaleType;

    public Info(RectF imgRect, RectF widgetRect, float scale, ImageView.ScaleType scaleType) {
        mImgRect = imgRect;
        mWidgetRect = widgetRect;
        mScale = scale;
        mScaleType = scaleType;
    }

    @Override
    public String toString() {
        return "Info{img=" + mImgRect + ", widget=" + mWidgetRect + ", scale=" + mScale + ", scaleType=" + mScaleType + "}";
    }
}
