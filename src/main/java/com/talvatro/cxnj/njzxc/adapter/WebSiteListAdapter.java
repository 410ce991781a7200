/*
 * Fills a list of service points with one row per bean, showing name, address, time and type over
 * a background that cycles through three drawables by row position. Rows are inflated once and
 * recycled through a view holder stored in the view tag. Every bound field is rewritten on each
 * call, so a recycled row carries nothing over from its previous position.
 */
package com.talvatro.cxnj.njzxc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.bean.WebsiteBean;

import java.util.List;

//网点列表适配器
public class WebSiteListAdapter extends BaseAdapter {
    private Context context;
    private List<WebsiteBean> websiteList;

    public WebSiteListAdapter(Context context, List<WebsiteBean> websiteList) {
        this.context = context;
        this.websiteList = websiteList;
    }

    @Override
    public int getCount() {
        // The row count comes from the list passed to the constructor, which is kept by reference.
        return websiteList.size();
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
        // A new holder is built first but kept only when a fresh view is inflated; a recycled view
        // supplies its own holder from the tag.
        WebSiteViewHolder viewHolder = new WebSiteViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_websitelist, null);
            viewHolder.bgLayout =  convertView.findViewById(R.id.item_website_bg);
            viewHolder.nameView =  convertView.findViewById(R.id.item_website_name);
            viewHolder.addressView =  convertView.findViewById(R.id.item_website_address);
            viewHolder.timeView =  convertView.findViewById(R.id.item_website_time);
            viewHolder.typeView =  convertView.findViewById(R.id.item_website_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WebSiteViewHolder) convertView.getTag();
        }

        // position % 3 picks the background: rows 0, 3 and 6 get the first drawable, rows 1, 4 and
        // 7 the second, and rows 2, 5 and 8 the third. For position 7, 7 % 3 = 1 gives
        // item_website1. Positions are never negative, so one branch always runs.
        if (position % 3 == 0) {
            viewHolder.bgLayout.setBackgroundResource(R.drawable.item_website0);
        } else {
            if (position % 3 == 1) {
                viewHolder.bgLayout.setBackgroundResource(R.drawable.item_website1);
            } else {
                if (position % 3 == 2) {
                    viewHolder.bgLayout.setBackgroundResource(R.drawable.item_website2);
                }
            }
        }
        viewHolder.nameView.setText(websiteList.get(position).getName());
        viewHolder.addressView.setText(websiteList.get(position).getAddress());
        viewHolder.timeView.setText(websiteList.get(position).getTime());
        viewHolder.typeView.setText(websiteList.get(position).getType());
        return convertView;
    }

    class WebSiteViewHolder {
        LinearLayout bgLayout;
        TextView nameView;
        TextView addressView;
        TextView typeView;
        TextView timeView;
    }
}
