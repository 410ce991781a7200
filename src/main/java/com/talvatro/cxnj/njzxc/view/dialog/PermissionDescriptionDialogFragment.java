/*
 * Shows a full-width panel anchored to the top of the screen, with a title and a description and
 * no dimming behind it. The setters store the texts, onCreateDialog binds the two text views and
 * applies the texts, and showDialog shows the fragment and returns it. Unlike the alert dialog, no
 * texts are saved across recreation, so a recreated panel falls back to the default title and the
 * layout's own content.
 */
package com.talvatro.cxnj.njzxc.view.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvatro.cxnj.njzxc.R;

public class PermissionDescriptionDialogFragment extends DialogFragment {

    public static final String TAG = "PermissionDescriptionDialogFragment";
    public static final int ALERT_DIALOG_FRAGMENT_STYLE_ONE = 1;


    public static final int ALERT_DIALOG_FRAGMENT_STYLE_TOW = 2;

    Dialog dialog;
    private String title;
    private String content;
    @BindView(R.id.tv_alert_dialog_title)
    TextView tvAlertDialogTitle;
    @BindView(R.id.tv_alert_dialog_content)
    TextView tvAlertDialogContent;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.PermissionDescription);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.permission_description_alert);
        // Views are bound before applyTexts, which writes into them.
        ButterKnife.bind(this, dialog);
        applyTexts();
        Window window = dialog.getWindow();
        if (window != null) {
            // A zero dim amount leaves the screen behind the panel fully visible.
            window.setDimAmount(0f);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        return dialog;
    }

    /**
     * A null or empty title uses a fixed default, and empty content keeps the layout's own text.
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
    }

    /**
     * set this title, default is "提示"
     */
    public PermissionDescriptionDialogFragment setTitleText(String titleText) {
        this.title = titleText;
        return this;
    }

    /**
     * set this contentText, default null
     */
    public PermissionDescriptionDialogFragment setContentText(String contentText) {
        this.content = contentText;
        return this;
    }

    public PermissionDescriptionDialogFragment showDialog(FragmentManager fm, String tag) {
        // show commits a fragment transaction that runs asynchronously, so the dialog may not be
        // created yet when this method returns.
        this.show(fm, tag);

        return this;
    }
}
