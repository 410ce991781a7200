/*
 * Builds a centered, title-less alert dialog whose button layout is chosen by a numeric style and
 * whose texts come from fields set through chained setters. onCreateDialog first restores those
 * fields from a saved-state bundle. It then sets the layout, binds views with ButterKnife, toggles
 * button visibility by style, fills in the texts and sizes the window. A click on either button
 * dismisses the dialog and then forwards to the optional listener's left or right callback.
 */
package com.talvatro.cxnj.njzxc.view.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvatro.cxnj.njzxc.R;

/**
 * Centered dialog with one or two buttons. The chained setters only store fields, which
 * onCreateDialog reads, so call them before show(). The style and texts are saved with the
 * fragment's state, so a recreated dialog shows them again; the listener is not.
 */
public class AlertDialogFragment extends DialogFragment {

    public static final String TAG = "AlertDialogFragment";
    /**
     * Selects the single-button layout, in which only the left button shows.
     */
    public static final int ALERT_DIALOG_FRAGMENT_STYLE_ONE = 1;


    /**
     * Selects the two-button layout, in which the left button, the divider and the right button
     * all show.
     */
    public static final int ALERT_DIALOG_FRAGMENT_STYLE_TOW = 2;

    /**
     * Kept so that click handling can dismiss the dialog directly; it is reassigned on each
     * onCreateDialog.
     */
    Dialog dialog;
    private String title;
    private String content;
    private String rightText;
    private String leftText;
    @BindView(R.id.tv_alert_dialog_title)
    TextView tvAlertDialogTitle;
    @BindView(R.id.tv_alert_dialog_content)
    TextView tvAlertDialogContent;
    @BindView(R.id.tv_alert_dialog_left)
    TextView tvAlertDialogLeft;
    @BindView(R.id.view_alert_dialog_divider)
    View viewAlertDialogDivider;
    @BindView(R.id.tv_alert_dialog_right)
    TextView tvAlertDialogRight;
    /**
     * -1 means unset, and onCreateDialog throws unless this holds 1 or 2 by the time it runs.
     */
    private int style = -1;

    /**
     * After recreation this is null, so clicks still dismiss the dialog but call nothing until a
     * listener is set again.
     */
    private AlertDialogFragmentOnClickListener listener;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Non-null only when the fragment is being recreated; the saved values then replace
        // whatever the setters stored, using the same keys that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            style = savedInstanceState.getInt("key_style");
            title = savedInstanceState.getString("key_title");
            content = savedInstanceState.getString("key_content");
            leftText = savedInstanceState.getString("key_left");
            rightText = savedInstanceState.getString("key_right");
        }
        dialog = new Dialog(getActivity(), R.style.AlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_fragment_alert);
        // Binding must come before the style and text steps, because both dereference the bound
        // views.
        ButterKnife.bind(this, dialog);
        // For example, style 2 shows both buttons and the divider, while the default -1 reaches
        // the default branch and aborts dialog creation with a RuntimeException.
        switch (style) {
            case ALERT_DIALOG_FRAGMENT_STYLE_ONE:
                applySingleButtonLayout();
                break;
            case ALERT_DIALOG_FRAGMENT_STYLE_TOW:
                applyDoubleButtonLayout();
                break;
            default:
                throw new RuntimeException("alertDialogFragment no style specified");
        }
        applyTexts();
        // The width wraps the content, so the dialog is only as wide as its layout needs and sits
        // in the middle of the screen.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after super so the framework's own entries stay intact; an unset style is saved
        // as -1 and throws again on restore.
        outState.putInt("key_style", style);
        outState.putString("key_title", title);
        outState.putString("key_content", content);
        outState.putString("key_left", leftText);
        outState.putString("key_right", rightText);
    }

    /**
     * The left button serves as the only button, and the divider hides together with the right
     * button.
     */
    private void applySingleButtonLayout() {
        tvAlertDialogLeft.setVisibility(View.VISIBLE);
        tvAlertDialogRight.setVisibility(View.GONE);
        viewAlertDialogDivider.setVisibility(View.GONE);
    }

    private void applyDoubleButtonLayout() {
        tvAlertDialogLeft.setVisibility(View.VISIBLE);
        viewAlertDialogDivider.setVisibility(View.VISIBLE);
        tvAlertDialogRight.setVisibility(View.VISIBLE);
    }

    /**
     * A null or empty title falls back to a fixed default string; empty content or button labels
     * leave whatever text the layout already defines.
     */
    private void applyTexts() {
        if (!TextUtils.isEmpty(title)) {
            tvAlertDialogTitle.setText(title);
        } else {
            tvAlertDialogTitle.setText("提示");
        }
        if (!TextUtils.isEmpty(content)) {
            tvAlertDialogContent.setText(content);
        }
        if (!TextUtils.isEmpty(leftText)) {
            tvAlertDialogLeft.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            tvAlertDialogRight.setText(rightText);
        }
    }


    public void setAlertDialogFragmentArguments() {
        Bundle args = new Bundle();
        args.putString("key_title", title);
        args.putString("key_title", title);
        args.putString("key_title", title);
        args.putString("key_title", title);
    }

    @OnClick({R.id.tv_alert_dialog_left, R.id.tv_alert_dialog_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_alert_dialog_left:
                dialog.dismiss();
                if (listener != null) {
                    listener.onLeftClick();
                }
                break;
            case R.id.tv_alert_dialog_right:
                dialog.dismiss();
                if (listener != null) {
                    listener.onRightClick();
                }
                break;
        }
    }

    /**
     * Which callback runs depends on the id of the clicked view, not on the style; both run after
     * dismiss has been called.
     */
    public interface AlertDialogFragmentOnClickListener {
        void onLeftClick();

        void onRightClick();
    }

    /**
     * show style 1/2
     */
    public AlertDialogFragment setAlertDialogFragmentStyle(int style) {
        // Any int is accepted here, but only 1 and 2 get past onCreateDialog.
        this.style = style;
        return this;
    }


    /**
     * set this title, default is "提示"
     */
    public AlertDialogFragment setAlertDialogFragmentTitleText(String titleText) {
        this.title = titleText;
        return this;
    }

    /**
     * set this contentText, default null
     */
    public AlertDialogFragment setContentText(String contentText) {
        this.content = contentText;
        return this;
    }

    /**
     * set this left button name
     */
    public AlertDialogFragment setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    /**
     * set this right button name
     */
    public AlertDialogFragment setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }


    /**
     * set button click listener
     */
    public AlertDialogFragment setAlertDialogFragmentOnClickListener(AlertDialogFragmentOnClickListener listener) {
        this.listener = listener;
        return this;
    }


}
