package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
