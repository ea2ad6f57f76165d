/*
 * Shows a title-and-switch preference row like BabySwitch, but inflated from the leader layout and
 * carrying a leader-specific "on" thumb drawable. The preference value lives in PrefBase as the
 * string "true" or "false". User toggles are written back through setValue, which re-checks the
 * switch, and the change test in setValue ends that round trip. refreshPrefView pushes the stored
 * title and value back into the views.
 */
package com.example.threelibrary.view.IvPreference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.threelibrary.R;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.view.PrefBean;
import com.example.threelibrary.view.switchbutton.SwitchButton;

/**
 * leader 带开关的偏好设置选项：标题 + 开关
 */
public class LeaderSwitch extends PrefBase {

    private TextView mTvTitle;
    private SwitchButton mBtnSwitch;
    private Drawable onDrawable;
    private Drawable offDrawable;

    public LeaderSwitch(Context context, PrefBean prefBean) {
        super(context, prefBean);
        initView();
    }

    public LeaderSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void refreshPrefView() {
        setTitle(mTitle);
        mBtnSwitch.setChecked(isValueTrue());
    }

    private void initView() {
        // Inflated into this LinearLayout itself; the leader layout has to carry the
        // baby_pref_title and baby_pref_switch ids that are looked up below.
        LayoutInflater.from(getContext()).inflate(R.layout.leader_switch, this);
        setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        // Read before the views are looked up, because the PrefBase constructor has already stored
        // the value; null or any text other than "true" yields unchecked.
        boolean checked = isValueTrue();

        // title
        mTvTitle = findViewById(R.id.baby_pref_title);

        // switch
        mBtnSwitch = findViewById(R.id.baby_pref_switch);
        mBtnSwitch.setChecked(checked);
        onDrawable = getContext().getResources().getDrawable(R.drawable.ic_switch_button_thumb_leader_on);
        offDrawable = getContext().getResources().getDrawable(R.drawable.ic_switch_button_thumb_off);
        mBtnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String s = Boolean.toString(isChecked);
                setValue(s);
            }
        });

        setTitle(mTitle);
        if (mHeaderResId != 0) setHeaderImage(mHeaderResId);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        mTvTitle.setText(title);
    }

    @Override
    public void setValue(String value) {
        // Only a real change is stored and mirrored to the switch, so the listener re-entering
        // with the same text stops here.
        if (!StringUtils.isEqual(mValue, value)) {
            super.setValue(value);
            mBtnSwitch.setChecked(isValueTrue());
        }
    }

    public void setValue(boolean value) {
        String v = Boolean.toString(value);
        setValue(v);
    }

    public boolean isValueTrue() {
        return Boolean.parseBoolean(mValue);
    }

    public void setHeaderImage(int resId) {
        Drawable img = getResources().getDrawable(resId);
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
    }

    /**
     * Swaps in a thumb drawable loaded in initView; nothing in this class calls these on a toggle,
     * so callers choose when.
     */
    public void setOnDrawable(){
        mBtnSwitch.getConfiguration().setThumbDrawable(onDrawable);
    }

    public void setOffDrawable(){
        mBtnSwitch.getConfiguration().setThumbDrawable(offDrawable);
    }

}
