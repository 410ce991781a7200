/*
 * Wires MyRedEnvActivity's balance and withdraw TextViews by id and routes clicks on the withdraw
 * view to onViewClicked through a DebouncingOnClickListener. The withdraw view is kept in a field
 * so unbind can detach its listener; unbind then clears the activity's fields and throws if called
 * a second time.
 */
package com.talvatro.cxnj.njzxc.redenvelope;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvatro.cxnj.njzxc.R;

public class MyRedEnvActivity_ViewBinding implements Unbinder {
  private MyRedEnvActivity target;

  private View withdrawView;

  @UiThread
  public MyRedEnvActivity_ViewBinding(MyRedEnvActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyRedEnvActivity_ViewBinding(final MyRedEnvActivity target, View source) {
    this.target = target;

    target.mTvMyRedEnvBalance = Utils.findRequiredViewAsType(source, R.id.tv_my_red_env_balance, "field 'mTvMyRedEnvBalance'", TextView.class);
    // The description names both the field and the click method, so the error raised for a missing
    // view says which bindings depend on it.
    View view = Utils.findRequiredView(source, R.id.tv_my_red_env_withdraw, "field 'mTvMyRedEnvWithdraw' and method 'onViewClicked'");
    target.mTvMyRedEnvWithdraw = Utils.castView(view, R.id.tv_my_red_env_withdraw, "field 'mTvMyRedEnvWithdraw'", TextView.class);
    withdrawView = view;
    // The debouncing listener ignores a tap that arrives while the previous one is still being
    // handled, so a quick double tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRedEnvActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMyRedEnvBalance = null;
    target.mTvMyRedEnvWithdraw = null;

    // The listener is removed before the reference is dropped, so the view no longer calls into
    // the activity after unbinding.
    withdrawView.setOnClickListener(null);
    withdrawView = null;
  }
}
