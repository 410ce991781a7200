/*
 * Lists red-envelope orders in one of two modes, chosen for every row at once by canLoot. In grab
 * mode a row shows the drop-off stop, the valid time, and two buttons that pass the row's order to
 * OnRedEnvOrderListener. In the other mode a row shows the stop, the amount, a finished or
 * unfinished icon, and either a valid time or a return time, depending on the order status.
 * setCanLoot does not redraw, so the caller must refresh the list after changing it. The list
 * passed to the constructor is used directly, and row views are found through ButterKnife in
 * ViewHolder.
 */
package com.talvatro.cxnj.njzxc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.bean.RedEnvOrder;
import com.talvatro.cxnj.njzxc.http.ParameterHelper;
import com.talvatro.cxnj.njzxc.util.DigitUtils;

import java.util.List;

public class RedEnvOrderAdapter extends BaseAdapter {
    private Context context;
    private List<RedEnvOrder> orders;
    private OnRedEnvOrderListener listener;

    /**
     * False by default, so rows start in the non-grab layout until setCanLoot(true).
     */
    private boolean canLoot = false;

    public RedEnvOrderAdapter(Context context, List<RedEnvOrder> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Final so the click listeners below capture this row's order.
        final RedEnvOrder order = orders.get(position);
        if (null == convertView) {
            // convertView is reassigned so the method returns the newly inflated row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_red_env_order, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 可抢的订单
        if (canLoot) {
            // Both containers' visibility is set on every bind because a recycled row may come
            // from the other mode.
            holder.flRedEnvOrderCanNotLoot.setVisibility(View.GONE);
            holder.llRedEnvOrderCanLoot.setVisibility(View.VISIBLE);

            // TextUtils.isEmpty is true for both null and empty text. An empty field skips the
            // update, so a recycled row keeps the text of an earlier order.
            if (!TextUtils.isEmpty(order.getOrderValidTime())) {
                holder.tvValidTimeCanLoot.setText(order.getOrderValidTime());
            }
            if (!TextUtils.isEmpty(order.getStopName())) {
                holder.tvDropOffStopCanLoot.setText(order.getStopName());
            }

            // Listeners are replaced on every bind so they refer to the current order. A tap
            // before a listener is set does nothing.
            holder.tvLookFor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.lookFor(order);
                    }
                }
            });

            holder.tvLootOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.lootOrder(order);
                    }
                }
            });
        } else {
            holder.flRedEnvOrderCanNotLoot.setVisibility(View.VISIBLE);
            holder.llRedEnvOrderCanLoot.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(order.getStopName())) {
                holder.tvDropOffStopCanNotLoot.setText(order.getStopName());
            }

            // A zero amount skips the update. Otherwise the amount goes through
            // DigitUtils.fenToYuanString and into the format string resource.
            if (0 != order.getAmount()) {
                holder.tvRedEnvRmbAmountCanNotLoot.setText(String.format(
                        convertView.getContext().getResources().getString(R.string.red_env_withdraw_valid_balance),
                        DigitUtils.fenToYuanString(order.getAmount())));
            }

            // Every case except FINISHED shows the unfinished icon, the "有效时间：" title and the user
            // valid time. Only FINISHED shows the finished icon, the "还车时间：" title and the bike
            // return time.
            switch (order.getOrderStatus()) {
                case ParameterHelper.StatusCode.RED_ENV_ORDER_STATUS_CAN_LOOT:
                case ParameterHelper.StatusCode.RED_ENV_ORDER_STATUS_INVALID_OVER_TIME:
                case ParameterHelper.StatusCode.RED_ENV_ORDER_STATUS_INVALID_OVER_RIDING_TIME:
                case ParameterHelper.StatusCode.RED_ENV_ORDER_STATUS_RE_RENT:
                case ParameterHelper.StatusCode.RED_ENV_ORDER_STATUS_CANCEL_ORDER:
                    holder.ivRedEnvIsFinished.setImageResource(R.drawable.icon_unfinished);
                    holder.tvOrderTimeTitleCanNotLoot.setText("有效时间：");

                    if (!TextUtils.isEmpty(order.getUserOrderValidTime())) {
                        holder.tvTimeCanNotLoot.setText(order.getUserOrderValidTime());
                    }
                    break;
                case ParameterHelper.StatusCode.RED_ENV_ORDER_STATUS_IN_PROGRESS:
                    holder.ivRedEnvIsFinished.setImageResource(R.drawable.icon_unfinished);
                    holder.tvOrderTimeTitleCanNotLoot.setText("有效时间：");

                    if (!TextUtils.isEmpty(order.getUserOrderValidTime())) {
                        holder.tvTimeCanNotLoot.setText(order.getUserOrderValidTime());
                    }
                    break;
                case ParameterHelper.StatusCode.RED_ENV_ORDER_STATUS_FINISHED:
                    holder.ivRedEnvIsFinished.setImageResource(R.drawable.icon_finished);
                    holder.tvOrderTimeTitleCanNotLoot.setText("还车时间：");

                    if (!TextUtils.isEmpty(order.getBackBicycleTime())) {
                        holder.tvTimeCanNotLoot.setText(order.getBackBicycleTime());
                    }
                    break;
                // Unlisted statuses are shown the same way as unfinished orders.
                default:
                    holder.ivRedEnvIsFinished.setImageResource(R.drawable.icon_unfinished);
                    holder.tvOrderTimeTitleCanNotLoot.setText("有效时间：");

                    if (!TextUtils.isEmpty(order.getUserOrderValidTime())) {
                        holder.tvTimeCanNotLoot.setText(order.getUserOrderValidTime());
                    }
            }
        }

        return convertView;
    }

    /**
     * Takes effect only on the next redraw, for every row.
     */
    public void setCanLoot(boolean flag) {
        this.canLoot = flag;
    }

    public void setOnRedEnvOrderListener(OnRedEnvOrderListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the order of the row whose button was tapped.
     */
    public interface OnRedEnvOrderListener {
        void lookFor(RedEnvOrder order);

        void lootOrder(RedEnvOrder order);
    }

    /**
     * Static, so it holds no reference to the adapter. Its fields are package-private so that the
     * binding class in the same package can assign them.
     */
    static class ViewHolder {
        @BindView(R.id.tv_drop_off_stop_can_loot)
        TextView tvDropOffStopCanLoot;
        @BindView(R.id.tv_valid_time_can_loot)
        TextView tvValidTimeCanLoot;
        @BindView(R.id.tv_look_for)
        TextView tvLookFor;
        @BindView(R.id.tv_loot_order)
        TextView tvLootOrder;
        @BindView(R.id.ll_red_env_order_can_loot)
        LinearLayout llRedEnvOrderCanLoot;
        @BindView(R.id.tv_drop_off_stop_can_not_loot)
        TextView tvDropOffStopCanNotLoot;
        @BindView(R.id.tv_red_env_order_time_title)
        TextView tvOrderTimeTitleCanNotLoot;
        @BindView(R.id.tv_time_can_not_loot)
        TextView tvTimeCanNotLoot;
        @BindView(R.id.tv_red_env_rmb_amount_can_not_loot)
        TextView tvRedEnvRmbAmountCanNotLoot;
        @BindView(R.id.ll_red_env_finished)
        LinearLayout llRedEnvFinished;
        @BindView(R.id.iv_red_env_is_finished)
        ImageView ivRedEnvIsFinished;
        @BindView(R.id.fl_red_env_order_can_not_loot)
        FrameLayout flRedEnvOrderCanNotLoot;

        ViewHolder(View view) {
            // Fills every @BindView field from the row view.
            ButterKnife.bind(this, view);
        }
    }
}
