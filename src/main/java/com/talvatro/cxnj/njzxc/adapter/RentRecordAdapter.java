/*
 * Fills a list view with one row per rental order. Each row shows rent time, return time, price, a
 * status label with its color and a bike-type icon. Rows are inflated once and recycled through a
 * view holder kept in the view's tag. The order list is held by reference, so changes to it show
 * only after the list view is asked to refresh.
 */
package com.talvatro.cxnj.njzxc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.bean.RentOrderInfo;

import java.util.List;

public class RentRecordAdapter extends BaseAdapter {
    private Context context;
    private List<RentOrderInfo> orders;

    public RentRecordAdapter(Context context, List<RentOrderInfo> orders){
        this.context=context;
        this.orders=orders;
    }
    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so code that needs an order reads it from its own list
        // rather than through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RentRecordViewHolder viewHolder=new RentRecordViewHolder();
        // A fresh view is inflated only when the list view has nothing to recycle; otherwise the
        // holder stored in its tag is reused, which skips the findViewById lookups.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_rentrecord, null);
            viewHolder.rentTimeView = (TextView) convertView.findViewById(R.id.tv_renttime_item_lv_rentrecord);
            viewHolder.repayTimeView = (TextView) convertView.findViewById(R.id.tv_repaytime_item_lv_rentrecord);
            viewHolder.moneyView = (TextView) convertView.findViewById(R.id.tv_money_item_lv_rentrecord);
            viewHolder.orderStatusView = (TextView) convertView.findViewById(R.id.tv_orderstatus_item_lv_rentrecord);
            viewHolder.bikeTypeIcon = (ImageView) convertView.findViewById(R.id.iv_biketype_item_lv_rentrecord);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (RentRecordViewHolder) convertView.getTag();
        }

        String returnTime=orders.get(position).getReturnTime();
        String price=orders.get(position).getPrice();
        viewHolder.rentTimeView.setText("租车时间："+orders.get(position).getRentTime());
        // A null return time or price leaves just the label prefix, so a recycled row does not
        // keep the previous row's value.
        viewHolder.repayTimeView.setText(returnTime!=null?"还车时间："+returnTime:"还车时间：");
        viewHolder.moneyView.setText(price!=null?"消费金额："+price:"消费金额：");

        // Status codes are compared as strings; only "3", "4", "8" and "9" set a label and color,
        // and any other code leaves the view with whatever text and color it already had.
        if(orders.get(position).getOrderStatus().equals("3")){
            viewHolder.orderStatusView.setText("租车中");
            viewHolder.orderStatusView.setTextColor(context.getResources().getColor(R.color.bg_home_title));
        }else if(orders.get(position).getOrderStatus().equals("4")){
            viewHolder.orderStatusView.setText("已支付");
            viewHolder.orderStatusView.setTextColor(context.getResources().getColor(R.color.black));
        }else if(orders.get(position).getOrderStatus().equals("8")){
            viewHolder.orderStatusView.setText("已结束");
            viewHolder.orderStatusView.setTextColor(context.getResources().getColor(R.color.bg_home_title));
        }else if(orders.get(position).getOrderStatus().equals("9")){
            viewHolder.orderStatusView.setText("已挂起");
            viewHolder.orderStatusView.setTextColor(context.getResources().getColor(R.color.bg_home_title));
        }

        // Bike type "1" picks one icon and every other value picks the share icon, so each row
        // always gets its background set.
        if(orders.get(position).getBikeType().equals("1")){
            viewHolder.bikeTypeIcon.setBackgroundResource(R.drawable.icon_rentrecord);
        }else{
            viewHolder.bikeTypeIcon.setBackgroundResource(R.drawable.icon_rentrecord_share);
        }

        return convertView;
    }

    class RentRecordViewHolder {
        private TextView rentTimeView;
        private TextView repayTimeView;
        private TextView moneyView;
        private TextView orderStatusView;
        private ImageView bikeTypeIcon;
       }

}
