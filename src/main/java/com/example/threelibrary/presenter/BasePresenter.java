package com.example.threelibrary.presenter;

import com.lxj.xpopup.impl.LoadingPopupView;
import com.orhanobut.logger.Logger;

/**
 * What a comment list reports to its screen: toasts (mView), the loading popup while a comment is
 * sent, and callback(msg) for its other requests ("更多评论"), which a screen overrides to act on.
 */
public class BasePresenter {
    public View mView;
    public LoadingPopupView loading;

    public interface View {
        void ShowToast(String msg);
    }

    public BasePresenter(View mView, LoadingPopupView loading) {
        this.mView = mView;
        this.loading = loading;
    }

    public void callback(String msg) {
        Logger.d("callback " + msg);
    }
}
