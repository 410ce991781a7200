/*
 * Binds the four option views of the map-choice sheet to the fragment's fields and routes every
 * click to its single onViewClicked handler. For each id the constructor finds a required view,
 * casts it to TextView, keeps it here and attaches a debouncing listener. unbind reverses this: it
 * clears the fragment's fields, detaches each stored listener and drops the references, and
 * calling it a second time throws.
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

public class BottomDialogFragment_ViewBinding implements Unbinder {
  private BottomDialogFragment target;

  private View viewMapTencent;

  private View viewMapAmap;

  private View viewMapBaidu;

  private View viewCancel;

  @UiThread
  public BottomDialogFragment_ViewBinding(final BottomDialogFragment target, View source) {
    this.target = target;

    View view;
    // A missing id fails here at bind time with an error that names the field and the method,
    // rather than failing later on a click.
    view = Utils.findRequiredView(source, R.id.tv_map_tencent, "field 'tvMapTencent' and method 'onViewClicked'");
    target.tvMapTencent = Utils.castView(view, R.id.tv_map_tencent, "field 'tvMapTencent'", TextView.class);
    viewMapTencent = view;
    // Each listener passes along the clicked view, and onViewClicked switches on its id to pick
    // the map app or cancel.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_map_amap, "field 'tvMapAmap' and method 'onViewClicked'");
    target.tvMapAmap = Utils.castView(view, R.id.tv_map_amap, "field 'tvMapAmap'", TextView.class);
    viewMapAmap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_map_baidu, "field 'tvMapBaidu' and method 'onViewClicked'");
    target.tvMapBaidu = Utils.castView(view, R.id.tv_map_baidu, "field 'tvMapBaidu'", TextView.class);
    viewMapBaidu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    viewCancel = view;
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
    BottomDialogFragment target = this.target;
    // The target is nulled before any clearing, so a second unbind fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMapTencent = null;
    target.tvMapAmap = null;
    target.tvMapBaidu = null;
    target.tvCancel = null;

    // Listeners are removed so that the views no longer call into a fragment whose fields are now
    // null.
    viewMapTencent.setOnClickListener(null);
    viewMapTencent = null;
    viewMapAmap.setOnClickListener(null);
    viewMapAmap = null;
    viewMapBaidu.setOnClickListener(null);
    viewMapBaidu = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
