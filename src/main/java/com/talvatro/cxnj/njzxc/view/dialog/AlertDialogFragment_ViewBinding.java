/*
 * Wires the alert dialog's views to its fields and routes both button clicks to onViewClicked. The
 * constructor looks up each required view by id, casting where a TextView is expected, and keeps
 * the two clickable views so unbind can detach their listeners. unbind clears the target's fields
 * and those listeners, and a second call throws because the target reference is already null.
 */
package com.talvatro.cxnj.njzxc.view.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvatro.cxnj.njzxc.R;

public class AlertDialogFragment_ViewBinding implements Unbinder {
  private AlertDialogFragment target;

  private View viewAlertDialogLeft;

  private View viewAlertDialogRight;

  @UiThread
  public AlertDialogFragment_ViewBinding(final AlertDialogFragment target, View source) {
    this.target = target;

    View view;
    target.tvAlertDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_alert_dialog_title, "field 'tvAlertDialogTitle'", TextView.class);
    target.tvAlertDialogContent = Utils.findRequiredViewAsType(source, R.id.tv_alert_dialog_content, "field 'tvAlertDialogContent'", TextView.class);
    // The left button is fetched once as a plain View, which then serves as the field value, the
    // click source and the stored reference for unbind.
    view = Utils.findRequiredView(source, R.id.tv_alert_dialog_left, "field 'tvAlertDialogLeft' and method 'onViewClicked'");
    target.tvAlertDialogLeft = Utils.castView(view, R.id.tv_alert_dialog_left, "field 'tvAlertDialogLeft'", TextView.class);
    viewAlertDialogLeft = view;
    // ButterKnife's DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The divider has no click handler, so only its field is set and it is not kept for unbind.
    target.viewAlertDialogDivider = Utils.findRequiredView(source, R.id.view_alert_dialog_divider, "field 'viewAlertDialogDivider'");
    view = Utils.findRequiredView(source, R.id.tv_alert_dialog_right, "field 'tvAlertDialogRight' and method 'onViewClicked'");
    target.tvAlertDialogRight = Utils.castView(view, R.id.tv_alert_dialog_right, "field 'tvAlertDialogRight'", TextView.class);
    viewAlertDialogRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertDialogFragment target = this.target;
    // Nulling the target first makes unbind one-shot, because a repeated call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAlertDialogTitle = null;
    target.tvAlertDialogContent = null;
    target.tvAlertDialogLeft = null;
    target.viewAlertDialogDivider = null;
    target.tvAlertDialogRight = null;

    viewAlertDialogLeft.setOnClickListener(null);
    viewAlertDialogLeft = null;
    viewAlertDialogRight.setOnClickListener(null);
    viewAlertDialogRight = null;
  }
}
