/*
 * Lets the user tick other merchants' point balances to offset a payment. BaseActivity calls
 * setContentView, findViewById and control in that order. control reads merchantId from the
 * intent, wires the listeners, binds OtherPointAdapter to the shared data list and starts
 * OtherPointTask, which posts the merchant id and, on success, appends the returned points to
 * data. Tapping a row flips its select flag and redraws the list, and every redraw passes each
 * visible row's flag to IxvibexPayActivity.pointManager through usePoint or unUsePoint. Back
 * clears the other-point usage and closes; Enter closes with RESULT_OK only if some point is
 * selected.
 */
package com.ixvibex.sdk.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;
import com.ixvibex.sdk.base.BaseActivity;
import com.ixvibex.sdk.response.OtherPointResponse;
import com.ixvibex.sdk.utils.AndroidUtils;
import com.ixvibex.sdk.utils.HttpUtils;
import com.ixvibex.sdk.utils.ImageUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen where the user picks points from other merchants to offset the payment; selections are
 * recorded in IxvibexPayActivity.pointManager while rows are drawn.
 */
public class OtherPointListActivity extends BaseActivity {
	/**控件*/
	private RelativeLayout mRlError;
	private RelativeLayout mRlLoading;
	private TextView mTvEnter;
	private TextView mTvBack;
	private ListView mLvContent;
	/**其他积分*/
	private List<OtherPointResponse.Point> data = new ArrayList<OtherPointResponse.Point>();
	private OtherPointAdapter adapter;
	/**商户ID*/
	private String merchantId;
	
	/**监听*/
	private void listener() {
		// Back calls unUsePoint with the fixed key "other" before closing, not with the per-row
		// merchant ids that getView uses.
		mTvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//清空使用的其他积分
				IxvibexPayActivity.pointManager.unUsePoint("other");
				finish();
			}
		});
		mTvEnter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no selected point the activity finishes without calling setResult, so the
				// caller gets Android's default RESULT_CANCELED; one selected point is enough for
				// RESULT_OK.
				for (OtherPointResponse.Point point : data) {
					if (point.isSelect()) {
						setResult(RESULT_OK);
						break;
					}
				}
				finish();
			}
		});
		mLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on a selected row always deselects it; a tap on an unselected row selects
				// it only while pointManager.isNeedMoneyPay() returns true. The change reaches
				// pointManager only when the redraw calls getView for that row.
				OtherPointResponse.Point point = data.get(position);
				//可以取消
				if (IxvibexPayActivity.pointManager.isNeedMoneyPay() || point.isSelect()) {
					point.setSelect(!point.isSelect());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Appends the response's point list to data; a null OtherPoint or a null list leaves the list
	 * as it is. Repeated calls append rather than replace.
	 */
	private void setOtherPoint(OtherPointResponse.OtherPoint otherPoint) {
		if (otherPoint == null) {
			return;
		}
		List<OtherPointResponse.Point> points = otherPoint.getPoint();
		if (points != null) {
			data.addAll(points);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The adapter must exist before the task starts, because onPostExecute reaches it through
	 * setOtherPoint; the views are already found, since BaseActivity calls findViewById before
	 * control.
	 */
	@Override
	public void control() {
		Intent intent = getIntent();
		merchantId = intent.getStringExtra("merchantId");
		listener();
		adapter = new OtherPointAdapter(data);
		mLvContent.setAdapter(adapter);
		new OtherPointTask().execute();
	}

	@Override
	public void findViewById() {
		mTvBack = (TextView) findViewById(R.id.FUNCTION);
		mTvEnter = (TextView) findViewById(R.id.META);
		mRlLoading = (RelativeLayout) findViewById(androidx.activity.R.id.accessibility_custom_action_5);
		mRlError = (RelativeLayout) findViewById(androidx.activity.R.id.accessibility_custom_action_6);
		mLvContent = (ListView) findViewById(R.id.SHIFT);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.ixvibex_activity_other_point);
	}

	/**
	 * Adapter over the activity's data list. getView both binds a row and applies that row's
	 * selection to pointManager, so a selection change takes effect when that row is next drawn.
	 */
	private class OtherPointAdapter extends BaseAdapter{

		List<OtherPointResponse.Point> list;
		private LayoutInflater inflater;
		
		public OtherPointAdapter(List<OtherPointResponse.Point> list) {
			super();
			this.list = list;
			this.inflater = LayoutInflater.from(OtherPointListActivity.this);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public OtherPointResponse.Point getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and then reused; the ViewHolder kept in the view's tag avoids
			// repeating the five view lookups.
			View view;
			ViewHolder holder;
			//view复用
			if (convertView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(2130968580, null);
				holder.storeName = (TextView) view.findViewById(androidx.activity.R.id.accessibility_custom_action_24);
				holder.scoreScore = (TextView) view.findViewById(androidx.activity.R.id.accessibility_custom_action_27);
				holder.icon = (ImageView) view.findViewById(androidx.activity.R.id.accessibility_custom_action_23);
				holder.tvDis = (TextView) view.findViewById(androidx.activity.R.id.accessibility_custom_action_25);
				holder.ivThis = (ImageView) view.findViewById(androidx.activity.R.id.accessibility_custom_action_22);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// A null name, point or image URL leaves that field as it was, which for a reused row
			// is the value from its previous item.
			OtherPointResponse.Point point = list.get(position);
			if (point.getMerchant_name() != null) {
				holder.storeName.setText(point.getMerchant_name());
			}
			if (point.getPoint() != null) {
				holder.scoreScore.setText(point.getPoint());
			}
			if (point.getImgUrl() != null) {
				ImageUtils.getInstance().loadImage(holder.icon, point.getImgUrl());
			}
			holder.ivThis.setSelected(point.isSelect());
			//是否选中
			if (point.isSelect()) {
				holder.tvDis.setVisibility(View.VISIBLE);
				// point must be a decimal integer string for Integer.parseInt and worth a numeric
				// string for BigDecimal, or drawing the row throws NumberFormatException; a
				// missing value counts as 0. For example, point "120" and worth "6.50" call
				// usePoint(merchant id, point id, 120, 6.50).
				int p = 0;
				if (point.getPoint() != null) {
					p = Integer.parseInt(point.getPoint());
				}
				BigDecimal m = new BigDecimal(0);
				if (point.getWorth() != null) {
					m = new BigDecimal(point.getWorth());
				}
				//使用其他积分
				String reduce = IxvibexPayActivity.pointManager.usePoint(point.getMerchant_id(), point.getId(), p, m);
				// A null return leaves tvDis showing its earlier text.
				if (reduce != null) {
					holder.tvDis.setText(reduce);
				}
			}else{
				// An unselected row releases its merchant's usage each time it is drawn.
				holder.tvDis.setVisibility(View.GONE);
				//取消使用的其他积分
				IxvibexPayActivity.pointManager.unUsePoint(point.getMerchant_id());
			}
			return view;
		}
		
	}
	
	/**
	 * Loads the other merchants' points off the main thread. The loading view is shown first, and
	 * afterwards either the list or the error view; each setLoadingView call passes the view for
	 * the current state first.
	 */
	private class OtherPointTask extends AsyncTask<Void, Void, OtherPointResponse>{

		@Override
		protected OtherPointResponse doInBackground(Void... params) {
			// Posts ac=otherMerchantPointSDK with the merchant id, and HttpUtils parses the reply
			// into OtherPointResponse.
			Map<String, String> param = new HashMap<String, String>();
			param.put("ac", "otherMerchantPointSDK");
			param.put("merchant_id", merchantId);
			return HttpUtils.httpPost("https://www.payserver.example/api/server.php", param, OtherPointResponse.class);
		}

		@Override
		protected void onPostExecute(OtherPointResponse result) {
			// Only a result code of 1 counts as success; the data is appended before the list view
			// is shown.
			int resultCode = HttpUtils.httpResult(result);
			//请求成功
			if (resultCode == 1) {
				setOtherPoint(result.getData());
				AndroidUtils.setLoadingView(mLvContent, mRlLoading, mRlError);
			}else{
				//请求失败
				AndroidUtils.setLoadingView(mRlError,mRlLoading,mLvContent);
			}
		}

		@Override
		protected void onPreExecute() {
			AndroidUtils.setLoadingView(mRlLoading, mRlError, mLvContent);
		}
		
	}
	
	/**
	 * Holds one row's views: icon gets the merchant image, ivThis's selected state mirrors the
	 * select flag, and tvDis is visible only for selected rows.
	 */
	private class ViewHolder{
		private ImageView icon;
		private ImageView ivThis;
		private TextView scoreScore;
		private TextView storeName;
		private TextView tvDis;
	}
}
