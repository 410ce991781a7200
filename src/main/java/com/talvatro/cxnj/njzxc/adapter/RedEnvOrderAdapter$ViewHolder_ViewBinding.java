/*
 * Assigns RedEnvOrderAdapter.ViewHolder's fields to the views in a row, and clears them again on
 * unbind. ButterKnife.bind, called in the holder's constructor, reaches this class by the holder's
 * class name plus _ViewBinding. The constructor looks up each resource ID inside source and casts
 * the view to the field's type. unbind drops those references and marks the binding as cleared, so
 * it can run only once.
 */
package com.talvatro.cxnj.njzxc.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvatro.cxnj.njzxc.R;

public class RedEnvOrderAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the binding as cleared.
   */
  private RedEnvOrderAdapter.ViewHolder target;

  @UiThread
  public RedEnvOrderAdapter$ViewHolder_ViewBinding(RedEnvOrderAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: a missing ID or a view of the wrong type fails here, at
    // construction, and the quoted field description names the culprit in the error.
    target.tvDropOffStopCanLoot = Utils.findRequiredViewAsType(source, R.id.tv_drop_off_stop_can_loot, "field 'tvDropOffStopCanLoot'", TextView.class);
    target.tvValidTimeCanLoot = Utils.findRequiredViewAsType(source, R.id.tv_valid_time_can_loot, "field 'tvValidTimeCanLoot'", TextView.class);
    target.tvLookFor = Utils.findRequiredViewAsType(source, R.id.tv_look_for, "field 'tvLookFor'", TextView.class);
    target.tvLootOrder = Utils.findRequiredViewAsType(source, R.id.tv_loot_order, "field 'tvLootOrder'", TextView.class);
    target.llRedEnvOrderCanLoot = Utils.findRequiredViewAsType(source, R.id.ll_red_env_order_can_loot, "field 'llRedEnvOrderCanLoot'", LinearLayout.class);
    target.tvDropOffStopCanNotLoot = Utils.findRequiredViewAsType(source, R.id.tv_drop_off_stop_can_not_loot, "field 'tvDropOffStopCanNotLoot'", TextView.class);
    // This field is bound to an ID whose name differs from the field's, so renaming either side
    // means changing this lookup too.
    target.tvOrderTimeTitleCanNotLoot = Utils.findRequiredViewAsType(source, R.id.tv_red_env_order_time_title, "field 'tvOrderTimeTitleCanNotLoot'", TextView.class);
    target.tvTimeCanNotLoot = Utils.findRequiredViewAsType(source, R.id.tv_time_can_not_loot, "field 'tvTimeCanNotLoot'", TextView.class);
    target.tvRedEnvRmbAmountCanNotLoot = Utils.findRequiredViewAsType(source, R.id.tv_red_env_rmb_amount_can_not_loot, "field 'tvRedEnvRmbAmountCanNotLoot'", TextView.class);
    target.llRedEnvFinished = Utils.findRequiredViewAsType(source, R.id.ll_red_env_finished, "field 'llRedEnvFinished'", LinearLayout.class);
    target.ivRedEnvIsFinished = Utils.findRequiredViewAsType(source, R.id.iv_red_env_is_finished, "field 'ivRedEnvIsFinished'", ImageView.class);
    target.flRedEnvOrderCanNotLoot = Utils.findRequiredViewAsType(source, R.id.fl_red_env_order_can_not_loot, "field 'flRedEnvOrderCanNotLoot'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedEnvOrderAdapter.ViewHolder target = this.target;
    // A second unbind call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is marked cleared before the fields are nulled, using the local copy of target.
    this.target = null;

    // Nulling each field drops the holder's references to the row's views.
    target.tvDropOffStopCanLoot = null;
    target.tvValidTimeCanLoot = null;
    target.tvLookFor = null;
    target.tvLootOrder = null;
    target.llRedEnvOrderCanLoot = null;
    target.tvDropOffStopCanNotLoot = null;
    target.tvOrderTimeTitleCanNotLoot = null;
    target.tvTimeCanNotLoot = null;
    target.tvRedEnvRmbAmountCanNotLoot = null;
    target.llRedEnvFinished = null;
    target.ivRedEnvIsFinished = null;
    target.flRedEnvOrderCanNotLoot = null;
  }
}
