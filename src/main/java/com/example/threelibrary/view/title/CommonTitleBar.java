/*
 * Builds its four children in code, left to right: left text, centre text, a search field that
 * takes the leftover width, right text. One OnTitleBarListener, set with setListener, gets each
 * side-text tap with a null extra and each search submit with the field's text; with none set,
 * these events are dropped. The text-change and focus setters only forward the search field's own
 * callbacks to the given listeners, and the field is public, so callers may also reach it
 * directly.
 */
package com.example.threelibrary.view.title;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar: a left text, a centre title, a search field and a right text in one row. Taps on
 * the side texts and the search key reach the OnTitleBarListener as actions.
 */
public class CommonTitleBar extends LinearLayout {
    public static final int ACTION_LEFT_TEXT = 1;
    public static final int ACTION_RIGHT_TEXT = 2;
    /**
     * The search key was pressed; extra is the search text.
     */
    public static final int ACTION_SEARCH_SUBMIT = 3;

    public EditText etSearchHint;
    private final TextView leftTextView;
    private final TextView centerTextView;
    private final TextView rightTextView;
    private OnTitleBarListener listener;

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }

    public interface OnTitleBarTextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    public interface OnTitleBarFocusListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp of side padding for each text, e.g. 36 px at density 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        leftTextView = addText(padding, ACTION_LEFT_TEXT);
        // Action 0 means the centre text gets no click listener.
        centerTextView = addText(padding, 0);
        etSearchHint = new EditText(context);
        etSearchHint.setSingleLine();
        etSearchHint.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearchHint.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // When the action comes with a key event, only its ACTION_DOWN submits, so a down
                // and up pair sends one search; an action with no event submits at once. Returning
                // true in every case marks the action as consumed.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (listener != null) {
                    listener.onClicked(v, ACTION_SEARCH_SUBMIT, v.getText().toString());
                }
                return true;
            }
        });
        // Width 0 with weight 1: the field takes whatever width the three wrap-content texts
        // leave.
        addView(etSearchHint, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightTextView = addText(padding, ACTION_RIGHT_TEXT);
    }

    private TextView addText(int padding, final int action) {
        TextView textView = new TextView(getContext());
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER);
        // Only texts with an action get a listener; the action is captured so each tap reports its
        // own constant.
        if (action != 0) {
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClicked(v, action, null);
                    }
                }
            });
        }
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    /**
     * Each call adds another watcher to the field and earlier ones keep firing; the listener must
     * be non-null, since every callback calls it.
     */
    public void setTextChangeListener(final OnTitleBarTextChangeListener textChangeListener) {
        etSearchHint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textChangeListener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textChangeListener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                textChangeListener.afterTextChanged(s);
            }
        });
    }

    /**
     * Replaces any earlier focus listener, as the field holds only one; a null argument would fail
     * on the first focus change.
     */
    public void setFocusListener(final OnTitleBarFocusListener focusListener) {
        etSearchHint.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusListener.onFocusChange(v, hasFocus);
            }
        });
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }
}
