/*
 * Builds the button's background from colours set in code, and only when setUseShape() is called;
 * unlike the library's SuperButton, it reads no shape attributes from XML, so a shape given only
 * in layout XML never appears.
 */
package com.allen.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

/** A Button whose background is a rounded shape built from the set colours by setUseShape(). */
public class SuperButton extends AppCompatButton {
    private int solidColor, normalColor, pressedColor, strokeColor;
    private float cornerRadius;
    private int strokeWidth;

    public SuperButton(Context context) {
        this(context, null);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
    }

    public SuperButton setShapeSolidColor(int color) { solidColor = color; return this; }
    public SuperButton setShapeSelectorNormalColor(int color) { normalColor = color; return this; }
    public SuperButton setShapeSelectorPressedColor(int color) { pressedColor = color; return this; }
    public SuperButton setShapeStrokeColor(int color) { strokeColor = color; return this; }
    public SuperButton setShapeCornersRadius(float radius) { cornerRadius = radius; return this; }
    public SuperButton setShapeStrokeWidth(int width) { strokeWidth = width; return this; }

    public int getShapeSolidColor() { return solidColor; }
    public int getShapeStrokeColor() { return strokeColor; }

    /** Applies the shape: pressed state uses the pressed colour, otherwise the normal (or solid) colour. */
    public void setUseShape() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor != 0 ? pressedColor : solidColor));
        states.addState(new int[]{}, shape(normalColor != 0 ? normalColor : solidColor));
        setBackground(states);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setCornerRadius(cornerRadius);
        d.setColor(color);
        if (strokeColor != 0) d.setStroke(strokeWidth, strokeColor);
        return d;
    }
}
