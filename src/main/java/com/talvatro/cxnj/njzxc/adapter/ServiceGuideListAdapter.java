/*
 * Shows a list of plain text titles, one per row, and the list arrives later through setData,
 * which stores it and asks attached views to refresh.
 */
package com.talvatro.cxnj.njzxc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;

import java.util.List;

public class ServiceGuideListAdapter extends BaseAdapter {
    private Context context = null;
    private List<String> textList = null;
    /**
     * 构造器
     */
    public ServiceGuideListAdapter(Context ctx){
        context = ctx;
    }
    @Override
    public int getCount() {
        // Until setData is called the list is null and the count is 0, so getView is never asked
        // for a row.
        return textList == null ? 0 : textList.size();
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
        ServiceGuideViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ServiceGuideViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_guide_listview, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_service_guide_title);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ServiceGuideViewHolder) convertView.getTag();
        }
        // The title is the string at this position in the list last passed to setData, which is
        // held by reference.
        viewHolder.titleView.setText(textList.get(position));
        return convertView;
    }


    /**
     * The list is replaced first and notifyDataSetChanged is called after it, so the next layout
     * pass reads the new size and titles.
     */
    public void setData(List<String> list){
        textList = list;
        this.notifyDataSetChanged();
    }

    class ServiceGuideViewHolder {
        TextView titleView;
    }
}
