package com.example.threelibrary.dialog;

import android.app.Dialog;
import android.content.Context;

import com.example.threelibrary.R;

/**
 * Asks for consent to the user agreement and the privacy policy (text and buttons set by the
 * caller).
 */
public class PrivacyDialog extends Dialog {
    public PrivacyDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
    }
}
