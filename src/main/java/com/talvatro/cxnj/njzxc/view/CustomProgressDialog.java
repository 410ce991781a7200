/*
 * A loading dialog built from a fixed style and layout; setMessage fills the message TextView in
 * that layout.
 */
package com.talvatro.cxnj.njzxc.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;

/**
 * 加载进度框
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.dialog_custom_progress);
        // Only touches outside the dialog are blocked; the back key can still cancel it.
        setCanceledOnTouchOutside(false);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.tv_loading_msg)).setText(message);
    }
}
