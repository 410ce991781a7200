/*
 * Shows one row per CouponInfo and reuses rows through a view holder. A single isGQ flag switches
 * every row at once between the valid look and the expired look. That switch covers the date
 * prefix and the colours of the name, face value and date.
 */
package com.talvatro.cxnj.njzxc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.bean.CouponInfo;

import java.util.List;

/**
 * 优惠券/卡券列表: one row per coupon; expired coupons (setIsGQ(true)) are shown greyed.
 */
public class CouponAdapter extends BaseAdapter {
	private List<CouponInfo> coupons;
	private Context context;
	/**
	 * The flag applies to the whole list, not to single coupons, so expired and valid coupons need
	 * separate adapters.
	 */
	private boolean isGQ = false; // 是否已过期

	public CouponAdapter(Context context, List<CouponInfo> coupons) {
		this.context = context;
		this.coupons = coupons;
	}

	public void setIsGQ(boolean isGQ) {
		this.isGQ = isGQ;
		// Redraws the rows already on screen so that they take the new prefix and colours.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are never called on it.
		return coupons == null ? 0 : coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponViewHolder holder;
		// Views are looked up once per inflated row and kept in the tag. A recycled row reuses the
		// same holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_coupon, parent, false);
			holder = new CouponViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name_coupon);
			holder.faceValueView = (TextView) convertView.findViewById(R.id.tv_facevalue_coupon);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_type_coupon);
			holder.companyView = (TextView) convertView.findViewById(R.id.tv_comname_coupon);
			holder.validateView = (TextView) convertView.findViewById(R.id.tv_validate_coupon);
			convertView.setTag(holder);
		} else {
			holder = (CouponViewHolder) convertView.getTag();
		}
		CouponInfo coupon = coupons.get(position);
		holder.nameView.setText(coupon.getCouponname());
		// A face value of 10 shows as "¥10".
		holder.faceValueView.setText("¥" + coupon.getFacevalue());
		holder.typeView.setText(coupon.getCoupontypename() + "  No." + coupon.getCouponno());
		holder.companyView.setText(coupon.getComname() + "  可抵扣" + coupon.getExpenditure() + "元");
		holder.validateView.setText((isGQ ? "已过期：" : "有效期至：") + coupon.getValidate());
		// Colours are set on every bind, because a recycled row still carries the colours of the
		// coupon it showed before.
		int color = context.getResources().getColor(isGQ ? R.color.gray : R.color.black);
		holder.nameView.setTextColor(color);
		// When not expired, the face value uses bg_home_title instead of black. When expired, it
		// turns grey like the name and date.
		holder.faceValueView.setTextColor(isGQ ? color : context.getResources().getColor(R.color.bg_home_title));
		holder.validateView.setTextColor(color);
		return convertView;
	}

	static class CouponViewHolder {
		TextView nameView;
		TextView faceValueView;
		TextView typeView;
		TextView companyView;
		TextView validateView;
	}
}
