/*
 * Renders a ranking of ride records, each row showing a user name, a rank, and a value that is
 * either a distance or a ride count. setData replaces the records and the rank type together, then
 * redraws. The first three ranks show a medal image in place of the rank text. The rank type
 * decides which unit is appended to getCourseorcount's value.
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
import com.talvatro.cxnj.njzxc.bean.RideRecord;

import java.util.List;

public class RankingListAdapter extends BaseAdapter{
	private Context context = null;
	private List<RideRecord> records = null;
	/**
	 * Stays -1 until setData is called; any value other than 1 or 2 leaves the value text
	 * unchanged.
	 */
	private int rankType = -1;//1里程，2次数
	public RankingListAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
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
		RankingViewHolder holder = null;
		if (convertView == null) {
			holder = new RankingViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_ranking_listview, null);
			holder.nameView = (TextView) view.findViewById(R.id.name_tv);
			holder.mileageView = (TextView) view.findViewById(R.id.mileage_tv);
			holder.rankIcon = (ImageView) view.findViewById(R.id.iv_ranking);
			holder.rankText = (TextView) view.findViewById(R.id.tv_ranking);
			view.setTag(holder);
		}else {
			holder = (RankingViewHolder) convertView.getTag();
			view = convertView;
		}
		RideRecord record = records.get(position);
		String name = record.getName();
		// A missing name is shown as the fallback label instead.
		if (name==null) {
			name = "未知用户";
		}
		holder.nameView.setText(name);
		// The rank text is set even for the top three, where it is then hidden behind the medal.
		holder.rankText.setText(record.getRanking());
		//设置排行
		if (record.getRanking().equals("1")) {
			holder.rankIcon.setVisibility(View.VISIBLE);
			holder.rankText.setVisibility(View.GONE);
			holder.rankIcon.setImageResource(R.drawable.champion_img);
		}else if (record.getRanking().equals("2")) {
			holder.rankIcon.setVisibility(View.VISIBLE);
			holder.rankText.setVisibility(View.GONE);
			holder.rankIcon.setImageResource(R.drawable.runner_up_img);
		}else if (record.getRanking().equals("3")) {
			holder.rankIcon.setVisibility(View.VISIBLE);
			holder.rankText.setVisibility(View.GONE);
			holder.rankIcon.setImageResource(R.drawable.bronze_img);
		}else {
			holder.rankIcon.setVisibility(View.GONE);
			holder.rankText.setVisibility(View.VISIBLE);
		}
		
		// For example, a count of 12 shows as "12公里" with type 1 and "12次" with type 2. With no
		// default branch, any other type keeps whatever text a recycled row had.
		switch (rankType) {
		case 1:
			holder.mileageView.setText(record.getCourseorcount()+"公里");
			break;
		case 2:
			holder.mileageView.setText(record.getCourseorcount()+"次");
			break;
		}
		return view;
	}
	
	public void setData(List<RideRecord> records, int rankType){
		this.records = records;
		this.rankType = rankType;
		notifyDataSetChanged();
	}
	
	class RankingViewHolder{
		TextView nameView;
		TextView mileageView;
		ImageView rankIcon;
		TextView rankText;
	}
}
