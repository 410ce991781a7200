/*
 * Connects RedEnvOrderDetailActivity's fields to views in its layout and wires three clickable
 * TextViews to target.onViewClicked. The one-argument constructor binds against the activity
 * window's decor view. The two-argument one looks up every id under the given root and throws if a
 * required view is missing or has the wrong type. unbind clears every bound field and removes the
 * three click listeners. A second call to unbind throws IllegalStateException because target is
 * already null.
 */
package com.talvatro.cxnj.njzxc.redenvelope;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.talvatro.cxnj.njzxc.R;

/**
 * Binds the map, the three state panels and their views, and sends taps on "look for", "grab" and
 * "cancel" to onViewClicked.
 */
public class RedEnvOrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind sets it to null, which also marks the binding
   * as cleared.
   */
  private RedEnvOrderDetailActivity target;

  /**
   * Each of these three fields keeps a clickable view so unbind can detach its listener after the
   * target's fields have been cleared.
   */
  private View viewTvRedEnvOrderDetailCanLootLookFor;

  private View viewTvRedEnvOrderDetailCanLootLoot;

  private View viewTvRedEnvOrderDetailInProgressCancel;


  @UiThread
  public RedEnvOrderDetailActivity_ViewBinding(RedEnvOrderDetailActivity target) {
    // The decor view is the window's root, so every id is searched across the whole activity
    // layout; the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedEnvOrderDetailActivity_ViewBinding(final RedEnvOrderDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a MapView; the string
    // argument only names the field in that error message.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
    // Clickable views use findRequiredView plus castView because the raw View is also needed to
    // attach the listener and to keep for unbind.
    view = Utils.findRequiredView(source, R.id.tv_red_env_order_detail_can_loot_look_for, "field 'mTvRedEnvOrderDetailCanLootLookFor' and method 'onViewClicked'");
    target.mTvRedEnvOrderDetailCanLootLookFor = Utils.castView(view, R.id.tv_red_env_order_detail_can_loot_look_for, "field 'mTvRedEnvOrderDetailCanLootLookFor'", TextView.class);
    viewTvRedEnvOrderDetailCanLootLookFor = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a quick double tap reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three buttons share onViewClicked, which has to tell them apart by the clicked
        // view's id.
        target.onViewClicked(p0);
      }
    });
    target.mTvRedEnvOrderDetailCanLootValidTime = Utils.findRequiredViewAsType(source, R.id.tv_red_env_order_detail_can_loot_valid_time, "field 'mTvRedEnvOrderDetailCanLootValidTime'", TextView.class);
    target.mTvRedEnvOrderDetailCanLootStop = Utils.findRequiredViewAsType(source, R.id.tv_red_env_order_detail_can_loot_stop, "field 'mTvRedEnvOrderDetailCanLootStop'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_red_env_order_detail_can_loot_loot, "field 'mTvRedEnvOrderDetailCanLootLoot' and method 'onViewClicked'");
    target.mTvRedEnvOrderDetailCanLootLoot = Utils.castView(view, R.id.tv_red_env_order_detail_can_loot_loot, "field 'mTvRedEnvOrderDetailCanLootLoot'", TextView.class);
    viewTvRedEnvOrderDetailCanLootLoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlRedEnvOrderDetailCanLoot = Utils.findRequiredViewAsType(source, R.id.ll_red_env_order_detail_can_loot, "field 'mLlRedEnvOrderDetailCanLoot'", LinearLayout.class);
    target.mTvRedEnvOrderDetailInProgressOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_red_env_order_detail_in_progress_order_no, "field 'mTvRedEnvOrderDetailInProgressOrderNo'", TextView.class);
    target.mTvRedEnvOrderDetailInProgressStop = Utils.findRequiredViewAsType(source, R.id.tv_red_env_order_detail_in_progress_stop, "field 'mTvRedEnvOrderDetailInProgressStop'", TextView.class);
    target.mTvRedEnvOrderDetailInProgressAmount = Utils.findRequiredViewAsType(source, R.id.tv_red_env_order_detail_in_progress_amount, "field 'mTvRedEnvOrderDetailInProgressAmount'", TextView.class);
    target.mTvRedEnvOrderDetailInProgressDropOffValidTime = Utils.findRequiredViewAsType(source, R.id.tv_red_env_order_detail_in_progress_drop_off_valid_time, "field 'mTvRedEnvOrderDetailInProgressDropOffValidTime'", TextView.class);
    // This field is spelled with Evn; the assignment compiles only while the name matches the
    // activity's field exactly, so rename both sides together.
    target.mLlRedEvnOrderDetailFinishedRealBackStopName = Utils.findRequiredViewAsType(source, R.id.ll_red_env_order_detail_finished_real_back_stop_name, "field 'mLlRedEvnOrderDetailFinishedRealBackStopName'", LinearLayout.class);
    target.mTvRedEnvOrderDetailTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_red_env_order_detail_time_title, "field 'mTvRedEnvOrderDetailTimeTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_red_env_order_detail_in_progress_cancel, "field 'mTvRedEnvOrderDetailInProgressCancel' and method 'onViewClicked'");
    target.mTvRedEnvOrderDetailInProgressCancel = Utils.castView(view, R.id.tv_red_env_order_detail_in_progress_cancel, "field 'mTvRedEnvOrderDetailInProgressCancel'", TextView.class);
    viewTvRedEnvOrderDetailInProgressCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlRedEnvOrderDetailInProgress = Utils.findRequiredViewAsType(source, R.id.ll_red_env_order_detail_in_progress, "field 'mLlRedEnvOrderDetailInProgress'", LinearLayout.class);
    target.mTvRedEnvOrderDetailFinishedNo = Utils.findRequiredViewAsType(source, R.id.tv_red_env_order_detail_finished_no, "field 'mTvRedEnvOrderDetailFinishedNo'", TextView.class);
    target.mTvRedEnvOrderDetailFinishedTime = Utils.findRequiredViewAsType(source, R.id.tv_red_env_order_detail_finished_time, "field 'mTvRedEnvOrderDetailFinishedTime'", TextView.class);
    target.mTvRedEnvOrderDetailFinishedDropOffStop = Utils.findRequiredViewAsType(source, R.id.tv_red_env_order_detail_finished_drop_off_stop, "field 'mTvRedEnvOrderDetailFinishedDropOffStop'", TextView.class);
    target.mTvRedEnvOrderDetailFinishedRealBackStopName = Utils.findRequiredViewAsType(source, R.id.tv_red_env_order_detail_finished_real_back_stop_name, "field 'mTvRedEnvOrderDetailFinishedRealBackStopName'", TextView.class);
    target.mTvRedEnvOrderDetailFinishedAmount = Utils.findRequiredViewAsType(source, R.id.tv_red_env_order_detail_finished_amount, "field 'mTvRedEnvOrderDetailFinishedAmount'", TextView.class);
    // The id ends in statust while the field ends in Status: the id must match the layout
    // resource, and the field must match the activity.
    target.mTvRedEnvOrderDetailFinishedOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_red_env_order_detail_finished_order_statust, "field 'mTvRedEnvOrderDetailFinishedOrderStatus'", TextView.class);
    target.mLlRedEnvOrderDetailFinished = Utils.findRequiredViewAsType(source, R.id.ll_red_env_order_detail_finished, "field 'mLlRedEnvOrderDetailFinished'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedEnvOrderDetailActivity target = this.target;
    // Checking target and clearing it first makes a repeated unbind fail with
    // IllegalStateException instead of running again on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views, so later use of any of them
    // raises a NullPointerException.
    target.mMapView = null;
    target.mTvRedEnvOrderDetailCanLootLookFor = null;
    target.mTvRedEnvOrderDetailCanLootValidTime = null;
    target.mTvRedEnvOrderDetailCanLootStop = null;
    target.mTvRedEnvOrderDetailCanLootLoot = null;
    target.mLlRedEnvOrderDetailCanLoot = null;
    target.mTvRedEnvOrderDetailInProgressOrderNo = null;
    target.mTvRedEnvOrderDetailInProgressStop = null;
    target.mTvRedEnvOrderDetailInProgressAmount = null;
    target.mTvRedEnvOrderDetailInProgressDropOffValidTime = null;
    target.mLlRedEvnOrderDetailFinishedRealBackStopName = null;
    target.mTvRedEnvOrderDetailTimeTitle = null;
    target.mTvRedEnvOrderDetailInProgressCancel = null;
    target.mLlRedEnvOrderDetailInProgress = null;
    target.mTvRedEnvOrderDetailFinishedNo = null;
    target.mTvRedEnvOrderDetailFinishedTime = null;
    target.mTvRedEnvOrderDetailFinishedDropOffStop = null;
    target.mTvRedEnvOrderDetailFinishedRealBackStopName = null;
    target.mTvRedEnvOrderDetailFinishedAmount = null;
    target.mTvRedEnvOrderDetailFinishedOrderStatus = null;
    target.mLlRedEnvOrderDetailFinished = null;

    // The listeners are removed through the saved views, because the target's fields are already
    // null at this point; the saved references are then dropped too.
    viewTvRedEnvOrderDetailCanLootLookFor.setOnClickListener(null);
    viewTvRedEnvOrderDetailCanLootLookFor = null;
    viewTvRedEnvOrderDetailCanLootLoot.setOnClickListener(null);
    viewTvRedEnvOrderDetailCanLootLoot = null;
    viewTvRedEnvOrderDetailInProgressCancel.setOnClickListener(null);
    viewTvRedEnvOrderDetailInProgressCancel = null;
  }
}
