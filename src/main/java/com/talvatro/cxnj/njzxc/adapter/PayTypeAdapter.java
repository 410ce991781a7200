/*
 * Lists payment types, each with an icon, a name and a selection mark, and keeps exactly one of
 * them selected. Tapping a row sets that type's flag to selected, clears every other flag and
 * redraws. The list passed in is used directly, so the selection flags are written into the
 * caller's MyPayType objects. The constructor resets the static WXPayEntryActivity.selectPayTyep
 * to 0, and each tap notifies the listener given to setOnCheckedPosition.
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
import com.talvatro.cxnj.njzxc.bean.MyPayType;
import com.talvatro.cxnj.njzxc.wxapi.WXPayEntryActivity;

import java.util.List;

public class PayTypeAdapter extends BaseAdapter{
	private Context context;
	private List<MyPayType> payTypes;
	private OnCheckedPosition checkedListener;

	public PayTypeAdapter(Context context, List<MyPayType> payTypes) {
		this.context = context;
		this.payTypes = payTypes;
		//默认第一项
		WXPayEntryActivity.selectPayTyep = 0;
	}
	
	@Override
	public int getCount() {
		return payTypes.size();
	}
	@Override
	public Object getItem(int position) {
		return payTypes.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		PayTypeViewHolder holder;
		if (convertView == null) {
			holder = new PayTypeViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_pay_type, null, false);
			holder.iconView = (ImageView) view.findViewById(R.id.item_pay_icon);
			holder.selectView = (ImageView) view.findViewById(R.id.item_pay_isselect);
			holder.titleView = (TextView) view.findViewById(R.id.item_pay_type);
			view.setTag(holder);
		}else {
			holder = (PayTypeViewHolder) convertView.getTag();
			view = convertView;
		}
		
		holder.selectView.setTag(position);
		// A new listener is attached on every bind so it captures this row's current position,
		// even when the view was recycled from another row.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				for (int i = 0; i < payTypes.size(); i++) {
					// onCehcked runs once per pass of the loop, so with three types it receives
					// the tapped position three times. checkedListener is not checked for null, so
					// setOnCheckedPosition must be called before the first tap.
					checkedListener.onCehcked(position);
					if (position == i) {
						payTypes.get(i).setIsSelect(true);
					}else {
						payTypes.get(i).setIsSelect(false);
					}
				}
				// Redrawing shows the mark only on the row whose flag was just set.
				notifyDataSetChanged();
			}
		});
		holder.iconView.setImageResource(payTypes.get(position).getImgId());
		holder.titleView.setText(payTypes.get(position).getTypeName());
		if (payTypes.get(position).getIsSelect()) {
			holder.selectView.setVisibility(View.VISIBLE);
		}else {
			// INVISIBLE keeps the mark's space reserved, so the row layout does not shift when the
			// selection moves.
			holder.selectView.setVisibility(View.INVISIBLE);
		}
		return view;
	}
	
	class PayTypeViewHolder{
		private ImageView iconView;
		private ImageView selectView;
		private TextView titleView;
	}

	public void setOnCheckedPosition(OnCheckedPosition checkedListener){
		this.checkedListener = checkedListener;
	}

	public interface OnCheckedPosition{
		void onCehcked(int position);
	}
}
