/*
 * Connects RedEnvWithdrawDetailActivity to its layout: the constructor finds each of the seven
 * views by id and assigns it to the matching activity field, and unbind sets those fields back to
 * null. No click handlers are wired, so the screen only displays data.
 */
package com.talvatro.cxnj.njzxc.redenvelope;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvatro.cxnj.njzxc.R;

public class RedEnvWithdrawDetailActivity_ViewBinding implements Unbinder {
  private RedEnvWithdrawDetailActivity target;

  @UiThread
  public RedEnvWithdrawDetailActivity_ViewBinding(RedEnvWithdrawDetailActivity target) {
    // Uses the decor view as the root, so any view in the window can be found, including
    // llBaseTitleRight.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedEnvWithdrawDetailActivity_ViewBinding(RedEnvWithdrawDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or of another type, naming the field in
    // the message, so the layout and the fields must stay in step.
    target.llBaseTitleRight = Utils.findRequiredViewAsType(source, R.id.ll_base_title_right, "field 'llBaseTitleRight'", LinearLayout.class);
    target.mTvRedEnvWithdrawDetailNo = Utils.findRequiredViewAsType(source, R.id.tv_red_env_withdraw_detail_no, "field 'mTvRedEnvWithdrawDetailNo'", TextView.class);
    target.mTvRedEnvWithdrawDetailOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_red_env_withdraw_detail_order_time, "field 'mTvRedEnvWithdrawDetailOrderTime'", TextView.class);
    target.mTvRedEnvWithdrawDetailAccount = Utils.findRequiredViewAsType(source, R.id.tv_red_env_withdraw_detail_account, "field 'mTvRedEnvWithdrawDetailAccount'", TextView.class);
    target.mTvRedEnvWithdrawDetailAmount = Utils.findRequiredViewAsType(source, R.id.tv_red_env_withdraw_detail_amount, "field 'mTvRedEnvWithdrawDetailAmount'", TextView.class);
    target.mTvRedEnvWithdrawDetailArrivalTime = Utils.findRequiredViewAsType(source, R.id.tv_red_env_withdraw_detail_arrival_time, "field 'mTvRedEnvWithdrawDetailArrivalTime'", TextView.class);
    target.mTvRedEnvWithdrawDetailStatus = Utils.findRequiredViewAsType(source, R.id.tv_red_env_withdraw_detail_status, "field 'mTvRedEnvWithdrawDetailStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedEnvWithdrawDetailActivity target = this.target;
    // A second unbind throws because target is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views after unbind.
    target.llBaseTitleRight = null;
    target.mTvRedEnvWithdrawDetailNo = null;
    target.mTvRedEnvWithdrawDetailOrderTime = null;
    target.mTvRedEnvWithdrawDetailAccount = null;
    target.mTvRedEnvWithdrawDetailAmount = null;
    target.mTvRedEnvWithdrawDetailArrivalTime = null;
    target.mTvRedEnvWithdrawDetailStatus = null;
  }
}
