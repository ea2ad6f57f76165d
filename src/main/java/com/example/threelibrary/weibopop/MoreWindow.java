package com.example.threelibrary.weibopop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.threelibrary.R;

/**
 * The publish menu: a popup at the bottom of the screen whose buttons report their id to the
 * callback and close it.
 */
public class MoreWindow extends PopupWindow implements View.OnClickListener {
    private Activity mContext;
    private PublishCallback mCallback;

    public interface PublishCallback {
        void publishMenuClick(int id);
    }

    public MoreWindow(Activity context) {
        mContext = context;
    }

    public void init(PublishCallback callback) {
        mCallback = callback;
        View view = LayoutInflater.from(mContext).inflate(R.layout.more_window, null);
        view.findViewById(R.id.publish_circle_btn_lay).setOnClickListener(this);
        view.findViewById(R.id.publish_food_btn_lay).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /** Shows the menu at the bottom of anchor's window, bottomMargin px above its edge. */
    public void showMoreWindow(View anchor, int bottomMargin) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, bottomMargin);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mCallback != null) {
            mCallback.publishMenuClick(v.getId());
        }
    }
}
