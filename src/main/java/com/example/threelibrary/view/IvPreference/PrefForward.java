/*
 * Shows a navigation-style preference row with an optional header icon, a title, an optional
 * description, a subtitle text and a forward arrow image. PrefBase fills the title, description
 * and icon id during construction. initView then inflates the layout, looks up the five views and
 * applies those values. The remaining setters adjust colors, title size, subtitle and arrow after
 * construction.
 */
package com.example.threelibrary.view.IvPreference;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.threelibrary.R;
import com.example.threelibrary.view.PrefBean;

public class PrefForward extends PrefBase {


    private ImageView mHeaderImg;
    private TextView mTvTitle;
    private TextView mDesTv;
    private TextView mSubTitleTv;

    private ImageView forwardArrow;

    public PrefForward(Context context, PrefBean prefBean) {
        super(context, prefBean);
        initView(context);
    }

    public PrefForward(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }



    @Override
    public void refreshPrefView() {
        // Repaints the title only; the subtitle text is never kept in a field, so it cannot be
        // replayed.
        mTvTitle.setText(mTitle);
    }


    protected void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.pref_forward, this);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);


        mTvTitle = findViewById(R.id.pref_title);
        mDesTv = findViewById(R.id.pref_des);
        mSubTitleTv = findViewById(R.id.sub_title_text);
        mHeaderImg = findViewById(R.id.pref_head_img);
        forwardArrow = findViewById(R.id.forward_arrow);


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
        // Null or empty hides the line and keeps any earlier mDesText.
        if(desText == null || desText.equals("")){
            mDesTv.setVisibility(View.GONE);
        }else {
            mDesText = desText;
            mDesTv.setVisibility(View.VISIBLE);
            mDesTv.setText(mDesText);
        }
    }

    public void setHeaderImage(int resId) {
        // 0 hides the icon; PrefBean-built rows land here at construction because that constructor
        // leaves mHeaderResId at 0.
        if(resId == 0){
            mHeaderImg.setVisibility(View.GONE);
            return;
        }
        mHeaderImg.setVisibility(View.VISIBLE);
        mHeaderImg.setImageResource(resId);
    }

    public void setPrefTitleColor(int color){
        if(mTvTitle != null)
            mTvTitle.setTextColor(color);
    }

    public void setTitleSize(int unit){
        // The int is read as dp, so 16 gives 16dp rather than pixels or sp.
        if(mTvTitle != null)
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,unit);
    }

    public void setArrowImage(int id){
        forwardArrow.setImageResource(id);
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setArrowVisible(int visible){
        forwardArrow.setVisibility(visible);
    }

    public void setSubTitleVisible(int visible){
        if(mSubTitleTv != null)
            mSubTitleTv.setVisibility(visible);
    }

    public void setSubTitleContent(String content){
        if(mSubTitleTv != null)
            mSubTitleTv.setText(content);
    }

    public void setSubTitleColor(int color){
        // Color 0 is ignored, so a fully transparent color cannot be set here; for example,
        // 0xFF000000 applies, while 0 leaves the old color.
        if (color != 0)
            mSubTitleTv.setTextColor(color);
    }
}
