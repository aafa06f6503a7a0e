/*
 * Shows a loading dialog with the given message text.
 */
package com.alrivex.app.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.alrivex.app.R;

/**
 * 转圈 + 文字的加载框
 */
public class MyProgressDialog extends Dialog {

    public MyProgressDialog(Context context, String message, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_progress);
        ((TextView) findViewById(R.id.dlg_message)).setText(message);
        // Outside taps are ignored, but the back key still cancels, because cancelable is
        // unchanged.
        setCanceledOnTouchOutside(false);
    }
}
