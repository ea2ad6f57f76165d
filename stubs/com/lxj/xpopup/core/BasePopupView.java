package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A popup is a FrameLayout shown as the content of its own Dialog. Its content is built on the
 * first show: the impl layout (if any) is inflated into it, then onCreate() runs once.
 */
public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private Dialog dialog;
    private boolean created;
    private boolean showing;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() { return 0; }

    protected int getMaxHeight() { return popupInfo.maxHeight; }

    /** Builds the popup's own frame around the impl layout; subclasses add their views here. */
    protected void initPopupContent() {
        if (getImplLayoutId() > 0) {
            View impl = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            addView(impl);
        }
    }

    /** Window placement: centred and wrapping by default. */
    protected void setupWindow(Window window) {
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    protected void onCreate() { }
    protected void onShow() { }
    protected void onDismiss() { }

    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) { MAIN.post(this::show); return this; }
        Activity activity = findActivity(getContext());
        if (showing || activity == null || activity.isFinishing()) return this;
        if (!created) {
            created = true;
            initPopupContent();
            onCreate();
        }
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
            dialog.setContentView(this);
            Window w = dialog.getWindow();
            if (w != null) {
                w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (popupInfo.moveUpToKeyboard) w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                setupWindow(w);
            }
            dialog.setOnDismissListener(d -> afterDismiss());
        }
        dialog.setCancelable(popupInfo.dismissOnBackPressed);
        dialog.setCanceledOnTouchOutside(popupInfo.dismissOnTouchOutside);
        showing = true;
        dialog.show();
        onShow();
        return this;
    }

    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) { MAIN.post(this::dismiss); return; }
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        else if (showing) afterDismiss();
    }

    private void afterDismiss() {
        if (!showing) return;
        showing = false;
        onDismiss();
        if (popupInfo.isDestroyOnDismiss && dialog != null) {
            dialog.setOnDismissListener(null);
            if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
            dialog = null;
        }
    }

    public boolean isShow() { return showing; }

    public boolean isDismiss() { return !showing; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = getMaxHeight();
        if (max > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mode == MeasureSpec.UNSPECIFIED ? max : Math.min(size, max),
                    MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    static Activity findActivity(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
