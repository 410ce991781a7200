/*
 * Static shortcuts that create and show this package's dialogs through the activity's framework
 * FragmentManager. The alert helpers configure an AlertDialogFragment with chained setters before
 * show: style 2 for a left and a right button, style 1 for a left button only. The map helper
 * passes its Bundle through as fragment arguments. The permission helper returns the fragment it
 * has shown to the caller.
 */
package com.talvatro.cxnj.njzxc.view.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;

public class DialogUtils {

    /*双按钮确认*/
    public static void showAlertDialogConfirm(Activity context, String leftName, String rightName, String contentText, AlertDialogFragment.AlertDialogFragmentOnClickListener clickListener) {
        // Uses the framework FragmentManager, matching the framework DialogFragment that these
        // dialog classes extend.
        FragmentManager fm = context.getFragmentManager();
        new AlertDialogFragment()
                .setAlertDialogFragmentStyle(AlertDialogFragment.ALERT_DIALOG_FRAGMENT_STYLE_TOW)
                .setLeftText(leftName)
                .setRightText(rightName)
                .setContentText(contentText)
                .setAlertDialogFragmentOnClickListener(clickListener)
                .show(fm, AlertDialogFragment.TAG);
    }

    /*单个按钮*/
    public static void showAlertDialogOne(Activity context, String leftName, String contentText, AlertDialogFragment.AlertDialogFragmentOnClickListener clickListener) {
        FragmentManager fm = context.getFragmentManager();
        // No right text is set, since style 1 hides the right button.
        new AlertDialogFragment()
                .setAlertDialogFragmentStyle(AlertDialogFragment.ALERT_DIALOG_FRAGMENT_STYLE_ONE)
                .setLeftText(leftName)
                .setContentText(contentText)
                .setAlertDialogFragmentOnClickListener(clickListener)
                .show(fm, AlertDialogFragment.TAG);
    }

    /*地图导航*/
    public static void showMapBottomDialog(Activity context, Bundle bundle) {
        FragmentManager fm = context.getFragmentManager();
        BottomDialogFragment bottomDialogFragment = new BottomDialogFragment();
        // The bundle should carry the BottomDialogFragment key constants; missing values only
        // surface as an error toast when an option is clicked.
        bottomDialogFragment.setArguments(bundle);
        bottomDialogFragment.show(fm, "fragment_bottom_dialog");
    }


    /*授权提示*/
    public static PermissionDescriptionDialogFragment showPermissionDescription(Activity context, String textTile, String textContent) {
        // The panel is shown under the alert dialog's tag, so looking up that tag in the manager
        // can find either kind of dialog.
        FragmentManager fm = context.getFragmentManager();
        return new PermissionDescriptionDialogFragment()
                .setTitleText(textTile)
                .setContentText(textContent)
                .showDialog(fm, AlertDialogFragment.TAG);
    }


}
