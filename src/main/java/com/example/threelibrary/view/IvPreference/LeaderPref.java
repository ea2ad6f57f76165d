/*
 * Shows a read-only preference row with an optional header icon, a title and an optional
 * description line, and no value control of its own. Construction lets PrefBase fill the title,
 * description and icon id; initView then inflates the layout and applies them. Later setters
 * update both the stored field and the view.
 */
package com.example.threelibrary.view.IvPreference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.threelibrary.R;
import com.example.threelibrary.view.PrefBean;

/**
 * 展示信息的偏好设置选项
 * TextView：名称
 * 如果有描述就进行展示，没有就不展示
 */
public class LeaderPref extends PrefBase {


    private ImageView mHeaderImg;
    private TextView mTvTitle;
    private TextView mDesTv;

    public LeaderPref(Context context, PrefBean prefBean) {
        super(context, prefBean);
        initView(context);
    }

    public LeaderPref(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }



    /**
     * Only re-applies the title; the description and icon are left as they were.
     */
    @Override
    public void refreshPrefView() {
        mTvTitle.setText(mTitle);
    }


    protected void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.leader_pref, this);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);


        mTvTitle = findViewById(R.id.pref_title);
        mDesTv = findViewById(R.id.pref_des);
        mHeaderImg = findViewById(R.id.pref_head_img);

        mTvTitle.setText(mTitle);
        setHeaderImage(mHeaderResId);
        setDesText(mDesText);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        mTvTitle.setText(title);
    }

    public void setDesText(String desText){
        // Null or empty hides the description but leaves mDesText holding its earlier text.
        if(desText == null || desText.equals("")){
            mDesTv.setVisibility(View.GONE);
        }else {
            mDesText = desText;
            mDesTv.setVisibility(View.VISIBLE);
            mDesTv.setText(mDesText);
        }
    }

    public void setHeaderImage(int resId) {
        // 0 means no icon, so the image is hidden; this is always the case at construction for
        // rows built from a PrefBean, since that constructor never sets mHeaderResId.
        if(resId == 0){
            mHeaderImg.setVisibility(View.GONE);
            return;
        }
        mHeaderImg.setVisibility(View.VISIBLE);
        mHeaderImg.setImageResource(resId);
    }



}
