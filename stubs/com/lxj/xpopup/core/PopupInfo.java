package com.lxj.xpopup.core;

/** Options collected by XPopup.Builder and read by the popup when it shows. */
public class PopupInfo {
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    public boolean isDarkTheme = false;
    public boolean isDestroyOnDismiss = false;
    public boolean moveUpToKeyboard = true;
    public boolean enableDrag = true;
    public boolean autoDismiss = true;
    public int maxHeight = 0;
}
