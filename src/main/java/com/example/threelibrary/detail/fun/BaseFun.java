package com.example.threelibrary.detail.fun;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.example.threelibrary.present.CommentPresent;
import com.example.threelibrary.util.TrStatic;
import com.lxj.xpopup.impl.LoadingPopupView;

/**
 * Base of a detail page's parts: the host activity, its comment list (or null for a page alone),
 * a loading popup, the header view and the ids of the item shown.
 */
public class BaseFun {
    public Context context;
    public Activity thisActivity;
    public CommentPresent commentPresent;
    public LoadingPopupView loading;
    public View header;
    public int id_2 = -1;
    public String mId;

    public BaseFun(Activity activity, CommentPresent commentPresent) {
        this.thisActivity = activity;
        this.context = activity;
        this.commentPresent = commentPresent;
        this.loading = TrStatic.getLoading(activity);
    }

    public void setId(int id) {
        this.id_2 = id;
    }
}
