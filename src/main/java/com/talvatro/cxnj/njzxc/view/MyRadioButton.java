/*
 * Resizes the top compound drawable given in XML to a fixed square, so icons of any source size
 * line up.
 */
package com.talvatro.cxnj.njzxc.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 底部导航按钮: the top icon is drawn at a fixed size.
 */
public class MyRadioButton extends RadioButton {

    private static final int ICON_DP = 24;

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable top = getCompoundDrawables()[1];
        if (top != null) {
            // 24 dp converted to pixels and truncated; at density 3.0 that is 72 px per side.
            int size = (int) (ICON_DP * getResources().getDisplayMetrics().density);
            top.setBounds(0, 0, size, size);
            // Any left, right or bottom drawable is dropped here.
            setCompoundDrawables(null, top, null, null);
        }
    }
}
