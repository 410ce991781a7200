/*
 * Shows one row per RedEnvDetail, with a view holder kept in each row's tag. A row whose type
 * equals the withdraw constant gets a "-" amount and no stop line. Every other type gets "+" and,
 * if it has a stop name, shows that stop and the return time. Amounts pass through
 * DigitUtils.fenToYuanString before display.
 */
package com.talvatro.cxnj.njzxc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.bean.RedEnvDetail;
import com.talvatro.cxnj.njzxc.http.ParameterHelper;
import com.talvatro.cxnj.njzxc.util.DigitUtils;

import java.util.List;

/**
 * Rows of the red-envelope history: a reward (type 0, with the stop and the return time) or a
 * withdrawal (type 1); amounts are in fen and shown in yuan.
 */
public class MyRedEnvDetailListAdapter extends BaseAdapter {
    private Context context;
    private List<RedEnvDetail> details;

    public MyRedEnvDetailListAdapter(Context context, List<RedEnvDetail> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public int getCount() {
        // The list given to the constructor must not be null, since its size is read directly.
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        RedEnvDetail detail = details.get(position);
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_red_env_detail, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the withdraw constant counts as a withdrawal. Any other type value is shown as a
        // reward.
        boolean withdraw = detail.getType() == ParameterHelper.StatusCode.RED_ENV_ORDER_DETAIL_TYPE_WITHDRAW;
        holder.tvTypeDesc.setText(detail.getTypeDesc());
        // The sign comes from the type and not from the amount. A withdrawal of 150 fen is shown
        // as "-" followed by the yuan text that DigitUtils makes from 150.
        holder.tvAmount.setText((withdraw ? "-" : "+") + DigitUtils.fenToYuanString(detail.getAmount()));
        // Visibility is set on every bind, because a recycled row may have shown a stop line for a
        // reward. A reward with an empty stop name also hides the line.
        holder.tvStop.setVisibility(withdraw || TextUtils.isEmpty(detail.getBackStopName()) ? View.GONE : View.VISIBLE);
        // The text is filled in even when the line is hidden. That is harmless, since a hidden
        // view is not drawn.
        holder.tvStop.setText("还车站点：" + detail.getBackStopName() + "  " + detail.getBackBicycleTime());
        holder.tvTime.setText(detail.getPaymentTime());
        return convertView;
    }

    static class ViewHolder {
        TextView tvTypeDesc;
        TextView tvAmount;
        TextView tvStop;
        TextView tvTime;

        ViewHolder(View view) {
            tvTypeDesc = view.findViewById(R.id.tv_red_env_detail_type_desc);
            tvAmount = view.findViewById(R.id.tv_red_env_detail_amount);
            tvStop = view.findViewById(R.id.tv_red_env_detail_stop);
            tvTime = view.findViewById(R.id.tv_red_env_detail_time);
        }
    }
}
