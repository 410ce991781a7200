/*
 * Binds the list activity's views and click handlers: the constructor looks up each view by ID
 * under source (the window's decor view by default) and assigns it into the activity's fields.
 * Both the offline panel and the empty panel get debounced click listeners that call
 * onNetworkUnConnectedClick. The two panels are kept in fields so unbind can remove their
 * listeners. unbind clears every field and listener, and a second call throws.
 */
package com.talvatro.cxnj.njzxc.redenvelope;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.view.XListView;

public class RedEnvOrderListActivity_ViewBinding implements Unbinder {
  private RedEnvOrderListActivity target;

  private View networkUnconnectedView;

  private View noRedEnvBikeView;

  @UiThread
  public RedEnvOrderListActivity_ViewBinding(RedEnvOrderListActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedEnvOrderListActivity_ViewBinding(final RedEnvOrderListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the ID is missing or has the wrong type, instead of
    // leaving the field null.
    target.mRbOrderUnfinished = Utils.findRequiredViewAsType(source, R.id.rb_order_can_loot, "field 'mRbOrderUnfinished'", RadioButton.class);
    target.mRbOrderFinished = Utils.findRequiredViewAsType(source, R.id.rb_order_can_not_loot, "field 'mRbOrderFinished'", RadioButton.class);
    target.mRgOrder = Utils.findRequiredViewAsType(source, R.id.rg_order, "field 'mRgOrder'", RadioGroup.class);
    target.mXLvRedEnvOrder = Utils.findRequiredViewAsType(source, R.id.lv_red_env_order, "field 'mXLvRedEnvOrder'", XListView.class);
    view = Utils.findRequiredView(source, R.id.ll_network_unconnected, "field 'mLlNetworkUnConnected' and method 'onNetworkUnConnectedClick'");
    target.mLlNetworkUnConnected = Utils.castView(view, R.id.ll_network_unconnected, "field 'mLlNetworkUnConnected'", LinearLayout.class);
    networkUnconnectedView = view;
    // The debouncing listener drops repeat taps that arrive in quick succession, so a double tap
    // starts only one retry.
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
    RedEnvOrderListActivity target = this.target;
    // target is cleared first, so any later call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRbOrderUnfinished = null;
    target.mRbOrderFinished = null;
    target.mRgOrder = null;
    target.mXLvRedEnvOrder = null;
    target.mLlNetworkUnConnected = null;
    target.mLlNoRedEnvBike = null;

    networkUnconnectedView.setOnClickListener(null);
    networkUnconnectedView = null;
    noRedEnvBikeView.setOnClickListener(null);
    noRedEnvBikeView = null;
  }
}
