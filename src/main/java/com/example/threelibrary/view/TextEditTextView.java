/*
 * An edit field that hands the back key's release to a registered listener from onKeyPreIme, the
 * hook that sees keys before the input method does.
 */
package com.example.threelibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that tells its listener when the back key closes the soft keyboard.
 */
public class TextEditTextView extends AppCompatEditText {
    private OnKeyBoardHideListener onKeyBoardHideListener;

    public interface OnKeyBoardHideListener {
        void onKeyHide(int keyCode, KeyEvent event);
    }

    public TextEditTextView(Context context) {
        super(context);
    }

    public TextEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener listener) {
        onKeyBoardHideListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the ACTION_UP of back is reported, so one press gives one call; with no listener
        // set nothing is sent.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onKeyBoardHideListener != null) {
            onKeyBoardHideListener.onKeyHide(keyCode, event);
        }
        // The key still goes to the superclass, so the listener does not stop the usual back
        // handling.
        return super.onKeyPreIme(keyCode, event);
    }
}
