/*
 * Connects RedEnvWithdrawActivity to its layout: the constructor looks up the three views by id,
 * stores them in the activity's fields and routes taps on the confirm view to onViewClicked, and
 * unbind undoes both.
 */
package com.talvatro.cxnj.njzxc.redenvelope;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvatro.cxnj.njzxc.R;

public class RedEnvWithdrawActivity_ViewBinding implements Unbinder {
  private RedEnvWithdrawActivity target;

  private View ensureView;

  @UiThread
  public RedEnvWithdrawActivity_ViewBinding(RedEnvWithdrawActivity target) {
    // Binds against the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedEnvWithdrawActivity_ViewBinding(final RedEnvWithdrawActivity target, View source) {
    this.target = target;

    View view;
    target.mTvRedEnvWithdrawAvailableAmount = Utils.findRequiredViewAsType(source, R.id.tv_red_env_withdraw_available_amount, "field 'mTvRedEnvWithdrawAvailableAmount'", TextView.class);
    target.mEtRedEnvWithdrawAmount = Utils.findRequiredViewAsType(source, R.id.et_red_env_withdraw_amount, "field 'mEtRedEnvWithdrawAmount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_red_env_withdraw_ensure, "field 'mTvRedEnvWithdrawEnsure' and method 'onViewClicked'");
    target.mTvRedEnvWithdrawEnsure = Utils.castView(view, R.id.tv_red_env_withdraw_ensure, "field 'mTvRedEnvWithdrawEnsure'", TextView.class);
    ensureView = view;
    // The debouncing listener drops a tap that arrives right after another, so a quick double tap
    // starts the withdrawal only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RedEnvWithdrawActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRedEnvWithdrawAvailableAmount = null;
    target.mEtRedEnvWithdrawAmount = null;
    target.mTvRedEnvWithdrawEnsure = null;

    // Removing the listener drops its reference to the activity.
    ensureView.setOnClickListener(null);
    ensureView = null;
  }
}
