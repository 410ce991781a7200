/*
 * Turns a list of rental records into rows showing where and when a bike was leased and where and
 * when it was returned. The list given to the constructor is read directly on every call, so it
 * must not be null. Changes to the list appear only after notifyDataSetChanged.
 */
package com.talvatro.cxnj.njzxc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.bean.Rentrecords;

import java.util.List;

/**
 * 骑行记录的数据适配器
 *
 */
public class RecordAdapter extends BaseAdapter{
	private Context context;
	private List<Rentrecords> records;   //骑行记录信息的集合

	public RecordAdapter(Context context, List<Rentrecords> records) {
		this.context = context;
		this.records = records;
	}
	
	@Override
	public int getCount() {
		return records.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		RecordViewHolder holder = new RecordViewHolder();
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_record_listview, null);
			holder.leasePointView = (TextView) view.findViewById(R.id.item_record_lendpoint);
			holder.leaseTimeView = (TextView) view.findViewById(R.id.item_record_lendtime);
			holder.repayPointView = (TextView) view.findViewById(R.id.item_record_repaypoint);
			holder.repayTimeView = (TextView) view.findViewById(R.id.item_record_repaytime);
			view.setTag(holder);
		}else {
			view = convertView;
			holder = (RecordViewHolder) convertView.getTag();
		}
		// The lease-prefixed fields fill the lease views, and the lend-prefixed fields fill the
		// repay views.
		holder.leasePointView.setText(records.get(position).getLeasestation());
		holder.leaseTimeView.setText(records.get(position).getLeasedatetime());
		holder.repayPointView.setText(records.get(position).getLendstation());
		holder.repayTimeView.setText(records.get(position).getLenddatetime());
		return view;
	}
	//内部类，保存每一条骑行记录所用的控件
	class RecordViewHolder{
		private TextView leasePointView;
		private TextView leaseTimeView;
		private TextView repayPointView;
		private TextView repayTimeView;
	}
}
