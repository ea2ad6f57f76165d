/*
 * Supplies the shared state and click handling for the preference rows: key, title, a string value
 * with its display text, description, header icon id and an extra Bundle. A subclass calls one of
 * the constructors, which fill these fields from a PrefBean or from IvPref XML attributes before
 * the subclass builds its views. The subclass then implements refreshPrefView to repaint from
 * these fields. setValue stores a change, derives the display text through an optional ValueParser
 * and reports the old and new value to a ValueChangeListener. Clicks on the row are routed through
 * onClick to up to three listeners.
 */
package com.example.threelibrary.view.IvPreference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.example.threelibrary.R;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.view.PrefBean;

/**
 * 偏好设置选项基类
 */
public abstract class PrefBase extends LinearLayout implements View.OnClickListener {

    protected final static String TAG = "IvPreference";

    public final static String VALUE_NOT_SET = "未设置";

    protected boolean mIsEnabled;
    protected boolean mIsVisible;
    protected String mKey;
    protected String mTitle;
    protected String mValue;
    protected String mValueText;
    protected Bundle mData;
    protected String mDesText;//描述
    protected int mHeaderResId;//头部图标

    private ValueParser mValueParser;
    private ValueChangeListener mValueChangeListener;

    private OnClickListener mInnerOnClickListener;
    private OnClickListener mOuterOnClickListener;
    private OnPrefClickListener mPrefClickListener;

    protected PrefBase(Context context) {
        super(context);
        initPrefView(context);
    }

    /**
     * A PrefBean supplies only key, title, value and data; description and header icon stay null
     * and 0.
     */
    protected PrefBase(Context context, PrefBean prefBean) {
        super(context);
        mKey = prefBean.getKey();
        mTitle = prefBean.getTitle();
        mValue = prefBean.getValue();
        mData = prefBean.getData();

        initPrefView(context);

    }

    protected PrefBase(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IvPref);
        mKey = ta.getString(R.styleable.IvPref_pref_key);
        mTitle = ta.getString(R.styleable.IvPref_pref_title);
        mValue = ta.getString(R.styleable.IvPref_pref_value);
        mDesText = ta.getString(R.styleable.IvPref_pref_des);
        // 0 is the default when the attribute is absent, and subclasses treat 0 as no icon.
        mHeaderResId = ta.getResourceId(R.styleable.IvPref_pref_header, 0);

        // Recycled once all attributes are copied into fields, as TypedArray requires.
        ta.recycle();

        initPrefView(context);
    }

    private void initPrefView(Context context) {
        setClickable(true);
        // Goes to View's own setOnClickListener because this class overrides that method to store
        // an outer listener; this object stays the view's one real click listener.
        super.setOnClickListener(this);
    }

    /**
     * 刷新偏好
     */
    public abstract void refreshPrefView();

    public void setPrefEnabled(boolean isEnabled) {
        mIsEnabled = isEnabled;
        // Only clickability changes; the view's enabled state is left alone.
        setClickable(isEnabled);
    }

    public void setPrefVisible(boolean isVisible) {
        mIsVisible = isVisible;
        setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setValueChangeListener(ValueChangeListener valueChangeListener) {
        this.mValueChangeListener = valueChangeListener;
    }

    public void setValueParser(ValueParser valueParser) {
        this.mValueParser = valueParser;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        // Equal values return without touching the display text or notifying. For example,
        // changing "a" to "b" stores "b", sets the text from the parser or to "b", then reports
        // prev "a".
        if (!StringUtils.isEqual(value, mValue)) {
            String prev = mValue;
            this.mValue = value;
            if (mValueParser != null) {
                mValueText = mValueParser.value2text(value);
            } else {
                mValueText = value;
            }
            if (mValueChangeListener != null) {
                mValueChangeListener.onValueChanged(this, prev, mValue);
            }
        }
    }

    /**
     * Overrides only the text; the next effective setValue recomputes it from the value.
     */
    public void setDisplayValue(String text) {
        this.mValueText = text;
    }

    public String getDisplayValue() {
        return mValueText;
    }

    public Bundle getData() {
        return mData;
    }

    public void setData(Bundle data) {
        this.mData = data;
    }

    void setInnerOnClickListener(OnClickListener listener) {
        mInnerOnClickListener = listener;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        mOuterOnClickListener = listener;
    }

    public void setOnPrefClickListener(OnPrefClickListener listener) {
        mPrefClickListener = listener;
    }

    /**
     * The order is inner, then outer, then the pref listener; any of them may be unset.
     */
    @Override
    public void onClick(View v) {
        if (mInnerOnClickListener != null) {
            mInnerOnClickListener.onClick(v);
        }
        if (mOuterOnClickListener != null) {
            mOuterOnClickListener.onClick(v);
        }
        if (mPrefClickListener != null) {
            mPrefClickListener.onPrefClicked(this);
        }
    }

    /**
     * 值解析器，适用于value与text不完全相同的情况
     */
    public interface ValueParser {
        String value2text(String value);
    }

    /**
     * 值变化监听器
     */
    public interface ValueChangeListener {
        void onValueChanged(PrefBase pref, String prev, String value);
    }

    /**
     * 偏好点击监听器
     */
    public interface OnPrefClickListener {
        void onPrefClicked(PrefBase pref);
    }

}
