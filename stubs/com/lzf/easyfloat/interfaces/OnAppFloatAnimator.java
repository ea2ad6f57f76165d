package com.lzf.easyfloat.interfaces;

/** Enter/exit animation of an app float (none is applied by this build). */
public interface OnAppFloatAnimator {
}
