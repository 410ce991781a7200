/*
 * Attaches GetARedEnvActivity's amount TextView. The one-argument constructor searches the
 * window's decor view, the two-argument one finds the view by id and checks its type, and unbind
 * clears the field again.
 */
package com.talvatro.cxnj.njzxc.redenvelope;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvatro.cxnj.njzxc.R;

public class GetARedEnvActivity_ViewBinding implements Unbinder {
  private GetARedEnvActivity target;

  @UiThread
  public GetARedEnvActivity_ViewBinding(GetARedEnvActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GetARedEnvActivity_ViewBinding(GetARedEnvActivity target, View source) {
    this.target = target;

    target.mTvGetARedEnvAmount = Utils.findRequiredViewAsType(source, R.id.tv_get_a_red_env_amount, "field 'mTvGetARedEnvAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GetARedEnvActivity target = this.target;
    // A second unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvGetARedEnvAmount = null;
  }
}
