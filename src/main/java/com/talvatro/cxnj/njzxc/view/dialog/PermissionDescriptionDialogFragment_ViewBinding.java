/*
 * Binds the permission panel's title and content TextViews by id and clears them again on unbind.
 * Neither view gets a click listener, so unbind only nulls the two fields. A second unbind throws
 * because the target has already been cleared.
 */
package com.talvatro.cxnj.njzxc.view.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvatro.cxnj.njzxc.R;

public class PermissionDescriptionDialogFragment_ViewBinding implements Unbinder {
  private PermissionDescriptionDialogFragment target;

  @UiThread
  public PermissionDescriptionDialogFragment_ViewBinding(
      PermissionDescriptionDialogFragment target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the layout lacks the id or the view found is not a
    // TextView.
    target.tvAlertDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_alert_dialog_title, "field 'tvAlertDialogTitle'", TextView.class);
    target.tvAlertDialogContent = Utils.findRequiredViewAsType(source, R.id.tv_alert_dialog_content, "field 'tvAlertDialogContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionDescriptionDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAlertDialogTitle = null;
    target.tvAlertDialogContent = null;
  }
}
