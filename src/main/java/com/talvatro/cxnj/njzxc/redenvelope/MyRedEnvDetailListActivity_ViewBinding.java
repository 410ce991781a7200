/*
 * Binds MyRedEnvDetailListActivity's list and its two placeholder layouts from a root view. Both
 * placeholders are wired to onNetworkUnConnectedClick. unbind reverses this and can run only once
 * per binding.
 */
package com.talvatro.cxnj.njzxc.redenvelope;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.view.XListView;

public class MyRedEnvDetailListActivity_ViewBinding implements Unbinder {
  private MyRedEnvDetailListActivity target;

  private View networkUnconnectedView;

  private View noRedEnvBikeView;

  @UiThread
  public MyRedEnvDetailListActivity_ViewBinding(MyRedEnvDetailListActivity target) {
    // Uses the window's decor view as the root, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyRedEnvDetailListActivity_ViewBinding(final MyRedEnvDetailListActivity target,
      View source) {
    this.target = target;

    View view;
    target.mXLvRedEnvDetailList = Utils.findRequiredViewAsType(source, R.id.lv_red_env_detail_list, "field 'mXLvRedEnvDetailList'", XListView.class);
    // Fails with an exception naming the field and method if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.ll_network_unconnected, "field 'mLlNetworkUnConnected' and method 'onNetworkUnConnectedClick'");
    target.mLlNetworkUnConnected = Utils.castView(view, R.id.ll_network_unconnected, "field 'mLlNetworkUnConnected'", LinearLayout.class);
    // Kept so unbind can remove the click listener later.
    networkUnconnectedView = view;
    // Butterknife's debouncing listener drops a second click arriving before the next frame, which
    // keeps a double tap from starting two retries.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNetworkUnConnectedClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_no_red_env_bike, "field 'mLlNoRedEnvBike' and method 'onNetworkUnConnectedClick'");
    target.mLlNoRedEnvBike = Utils.castView(view, R.id.ll_no_red_env_bike, "field 'mLlNoRedEnvBike'", LinearLayout.class);
    noRedEnvBikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNetworkUnConnectedClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRedEnvDetailListActivity target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so it stops holding the views after unbinding.
    target.mXLvRedEnvDetailList = null;
    target.mLlNetworkUnConnected = null;
    target.mLlNoRedEnvBike = null;

    networkUnconnectedView.setOnClickListener(null);
    networkUnconnectedView = null;
    noRedEnvBikeView.setOnClickListener(null);
    noRedEnvBikeView = null;
  }
}
