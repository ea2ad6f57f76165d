package com.shizhefei.view.indicator.slidebar;

/** The mark drawn under the selected tab. */
public interface ScrollBar {
    int getColor();

    /** Height in px. */
    int getHeight();
}
