package com.talvatro.cxnj.njzxc.activity;

import android.app.Dialog;
import android.content.Context;

import com.talvatro.cxnj.njzxc.R;

/**
 * 隐私政策对话框: the layout is set at once, so its views can be looked up before show().
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context, R.style.dialog_my);
        // Set here so findViewById works before show().
        setContentView(R.layout.dialog_privacy);
        // Neither the back key nor a touch outside the dialog closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
