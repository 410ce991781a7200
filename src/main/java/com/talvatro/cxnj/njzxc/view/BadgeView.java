/*
 * Shows a count in a red oval with white text on top of a target view, and starts hidden. The
 * constructor moves the target into a new FrameLayout at the target's old index with its old
 * layout params, then adds the badge to that frame at the top right. setBadgePosition can move the
 * badge to the top left, increment changes the number, and show and hide toggle it.
 */
package com.talvatro.cxnj.njzxc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标: a small count shown over a target view.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;

    public BadgeView(Context context, View target) {
        super(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.RED);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        // If the target has no parent yet, nothing is wrapped and the badge is never attached, so
        // setBadgePosition finds no layout params and does nothing.
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            // wrap the target so the badge can sit on top of it
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(context);
            parent.addView(container, index, lp);
            container.addView(target);
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
    }

    public void setBadgePosition(int position) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        if (lp != null) {
            // Any value other than POSITION_TOP_LEFT puts the badge at the right.
            lp.gravity = Gravity.TOP | (position == POSITION_TOP_LEFT ? Gravity.LEFT : Gravity.RIGHT);
            setLayoutParams(lp);
        }
    }

    public int increment(int offset) {
        int count;
        // Text that is not a whole number counts as 0, so increment(1) on fresh text shows "1",
        // and "3" with an offset of -1 gives "2".
        try {
            count = Integer.parseInt(getText().toString());
        } catch (NumberFormatException e) {
            count = 0;
        }
        count += offset;
        setText(String.valueOf(count));
        return count;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
