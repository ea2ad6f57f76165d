package com.lzf.easyfloat.interfaces;

/** Enter/exit animation of an activity float (none is applied by this build). */
public interface OnFloatAnimator {
}
