/*
 * Runs the checkout screen for one order. It loads the order from the server and lets the user
 * reduce the price with loyalty points, both from the order's own merchant and from other
 * merchants. It then settles the remainder through Alipay or UnionPay, or with points alone when
 * nothing is left to pay. control() reads the order id and starts OrderInfoTask, whose result
 * fills the views and applies this merchant's points through the shared PointManager. PointManager
 * keeps one PayAndPoint per merchant id and measures the remaining sum against the static order
 * amount, so that amount must be set before any points are applied. Successful payments post
 * PAY_RESULT_SUCCESS with the order id to IxvibexShopActivity.handler, and leaving by back posts
 * PAY_RESULT_FAILED.
 */
package com.ixvibex.sdk.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talvatro.cxnj.njzxc.R;
import com.ixvibex.sdk.base.BaseActivity;
import com.ixvibex.sdk.bean.PayAndPoint;
import com.ixvibex.sdk.response.AlipayResponse;
import com.ixvibex.sdk.response.AlipayStatusResponse;
import com.ixvibex.sdk.response.PayResult;
import com.ixvibex.sdk.response.PaymentOrderResponse;
import com.ixvibex.sdk.response.PointPayResponse;
import com.ixvibex.sdk.response.UnionPayResponse;
import com.ixvibex.sdk.utils.AndroidUtils;
import com.ixvibex.sdk.utils.HttpUtils;
import com.ixvibex.sdk.utils.ImageUtils;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IxvibexPayActivity extends BaseActivity {
	/**
	 * These are the Message.what codes sent to IxvibexShopActivity.handler; only the success
	 * message also carries the order id in obj.
	 */
	public static final int PAY_RESULT_SUCCESS = 1;
	public static final int PAY_RESULT_FAILED = 2;

	private ImageView mIvThis, mIvOther;
	private RelativeLayout mRlContent, mRlLoading, mRlError, mRlOther,
			mRlThis;
	private TextView mTvThisScore, mTvThisPayScore, mTvThisDis, mTvThisNoScore,
			mTvThisScoreName, mTvOtherScore, mTvOtherPayScore, mTvOtherDis,
			mTvOtherNoScore, mTvPay, mTvAmount, mTvBack;
	private ListView mListView;
	/**
	 * payId is filled by OrderAlipayTask or UnionPayTask from the server's pay order and read
	 * later by AliPayResultTask, so a status report always cites the latest pay order created on
	 * this screen.
	 */
	private String payId, orderId;
	/**
	 * Static so the static nested PointManager can read it; it is the key that separates this
	 * merchant's entry in pointPayMap from the entries counted as other points.
	 */
	private static String thisMerchantId;
	/**
	 * thisPointId, thisPoint and thisWorth are set only when this merchant's balance is positive;
	 * thisWorth is the money value of the whole balance.
	 */
	private String thisPointId;
	private int thisPoint;
	private BigDecimal thisWorth;
	/**
	 * Balance of points from other merchants; while it is 0 the other-points row ignores taps.
	 */
	private int otherPoint;
	/**
	 * Static for PointManager; every needPay and isNeedMoneyPay result is computed against this
	 * total.
	 */
	private static BigDecimal amount;
	/**
	 * Public and static, so other screens can reach the same map; a fresh instance is made for
	 * each control() call.
	 */
	public static PointManager pointManager;

	private void alipayResult(PayResult result) {
		// A null status returns without any server report; only "9000" reports status "1", and
		// every other code, including unlisted ones that get no toast, reports "-1".
		String resultStatus = result.getResultStatus();
		if (resultStatus == null)
			return;
		String str = null;
		if (resultStatus.equals("9000")) {
			str = "支付成功";
			AndroidUtils.toast(str);
			new AliPayResultTask("1").execute();
		} else {
			if (resultStatus.equals("8000")) {
				str = "支付宝支付结果确认中";
				AndroidUtils.toast(str);
			} else if (resultStatus.equals("4000")) {
				str = "支付失败";
				AndroidUtils.toast(str);
			} else if (resultStatus.equals("6001")) {
				str = "你已取消了本次订单的支付";
				AndroidUtils.toast(str);
			} else if (resultStatus.equals("6002")) {
				str = "支付宝网络连接出错";
				AndroidUtils.toast(str);
			}
			new AliPayResultTask("-1").execute();
		}
	}

	private void aliypay() {
		new OrderAlipayTask().execute();
	}

	@Override
	public void control() {
		// Sent with every server request this screen makes.
		orderId = getIntent().getStringExtra("orderId");
		mListView.setFocusable(false);
		listener();
		// Must exist before OrderInfoTask finishes, because setOrderInfo applies points through
		// it.
		pointManager = new PointManager();
		new OrderInfoTask().execute();
	}

	@Override
	public void findViewById() {
		mTvBack = (TextView) findViewById(R.id.FUNCTION);
		mListView = (ListView) findViewById(R.id.aboutus_version);
		mTvPay = (TextView) findViewById(R.id.SHOW_PROGRESS);
		mTvAmount = (TextView) findViewById(R.id.aboutus_support);

		mRlThis = (RelativeLayout) findViewById(R.id.aboutus_zg);
		mIvThis = (ImageView) findViewById(R.id.accelerate);
		mTvThisScore = (TextView) findViewById(R.id.accessibility_custom_action_0);
		mTvThisScoreName = (TextView) findViewById(R.id.accessibility_action_clickable_span);
		mTvThisPayScore = (TextView) findViewById(R.id.accessibility_custom_action_1);
		mTvThisNoScore = (TextView) findViewById(R.id.accessibility_custom_action_11);
		mTvThisDis = (TextView) findViewById(R.id.accessibility_custom_action_10);

		mRlOther = (RelativeLayout) findViewById(R.id.accessibility_custom_action_12);
		mIvOther = (ImageView) findViewById(R.id.accessibility_custom_action_13);
		mTvOtherScore = (TextView) findViewById(R.id.accessibility_custom_action_15);
		mTvOtherPayScore = (TextView) findViewById(R.id.accessibility_custom_action_16);
		mTvOtherNoScore = (TextView) findViewById(R.id.accessibility_custom_action_18);
		mTvOtherDis = (TextView) findViewById(R.id.accessibility_custom_action_17);

		mRlContent = (RelativeLayout) findViewById(R.id.SHOW_ALL);
		mRlLoading = (RelativeLayout) findViewById(R.id.accessibility_custom_action_5);
		mRlError = (RelativeLayout) findViewById(R.id.accessibility_custom_action_6);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; any other result code leaves the selection and
		// payment state unchanged.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 0:
				boolean isSelect = false;
				// Marks the other-points row as selected when the shared map holds at least one
				// entry keyed by something other than thisMerchantId; this screen itself only adds
				// entries under thisMerchantId.
				for (Map.Entry<String, PayAndPoint> entry : pointManager.pointPayMap
						.entrySet()) {
					if (!entry.getKey().equals(thisMerchantId))
						isSelect = true;
				}
				selectOtherPoint(isSelect);
				break;
			// Reads the UnionPay outcome from the pay_result extra; success and fail report status
			// to the server, while cancel only shows a toast and reports nothing.
			case 10:
				if (data == null)
					break;
				final String str = data.getExtras().getString("pay_result");
				if ("success".equalsIgnoreCase(str)) {
					// 显示支付成功代码
					AndroidUtils.toast("银联支付成功!");
					new AliPayResultTask("1").execute();
				} else if ("fail".equalsIgnoreCase(str)) {
					// 显示支付失败代码
					AndroidUtils.toast("银联支付失败!");
					new AliPayResultTask("-1").execute();
				} else if ("cancel".equalsIgnoreCase(str)) {
					// 用户取消了支付
					AndroidUtils.toast("你已取消了本次订单的支付!");
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same effect as the back text view: the shop screen is told the payment failed, and the
		// event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			IxvibexShopActivity.handler.sendEmptyMessage(PAY_RESULT_FAILED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void listener() {
		mTvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IxvibexShopActivity.handler.sendEmptyMessage(PAY_RESULT_FAILED);
				finish();
			}
		});
		mRlThis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles only when there is a balance and either money is still due or the row is
				// already selected, so points can always be released but not added once the total
				// is covered.
				if (thisPoint > 0
						&& (pointManager.isNeedMoneyPay() || mIvThis
								.isSelected())) {
					selectThisPoint(!mIvThis.isSelected());
				}
			}
		});
		mRlOther.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (otherPoint > 0
						&& (pointManager.isNeedMoneyPay() || mIvOther
								.isSelected())) {
					// Deselecting drops every other-merchant entry at once; selecting opens
					// OtherPointListActivity with request code 0, handled in onActivityResult.
					if (mIvOther.isSelected()) {
						selectOtherPoint(false);
					} else {
						Intent intent = new Intent(IxvibexPayActivity.this,
								OtherPointListActivity.class);
						intent.putExtra("merchantId", thisMerchantId);
						startActivityForResult(intent, 0);
					}
				}
			}
		});
		mTvPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When points already cover the whole amount, the order is paid with points only
				// and no payment channel is offered.
				if (pointManager.isNeedMoneyPay()) {
					showChoosePayDialog();
				} else {
					new OrderPointPayTask().execute();
				}
			}
		});
		mRlError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the error panel retries the whole order load.
				new OrderInfoTask().execute();
			}
		});
	}

	private void orderPaySuccess() {
		AndroidUtils.toast("恭喜您，订购成功！");
		Message msg = new Message();
		msg.what = PAY_RESULT_SUCCESS;
		msg.obj = orderId;
		IxvibexShopActivity.handler.sendMessage(msg);
		finish();
	}

	private void refreshAmount() {
		// Shows the amount minus applied points, rounded up to cents, e.g. 10.00 minus 3.50 shows
		// 6.50.
		mTvAmount.setText(pointManager.needPay().toString());
	}

	private void selectOtherPoint(boolean b) {
		mIvOther.setSelected(b);
		// Selecting only shows the summary of entries already in the map; deselecting removes them
		// through the "other" key.
		if (mIvOther.isSelected()) {
			mTvOtherDis.setVisibility(View.VISIBLE);
			mTvOtherDis.setText(pointManager.getOtherPointInfo());
		} else {
			mTvOtherDis.setVisibility(View.GONE);
			pointManager.unUsePoint("other");
		}
		refreshAmount();
	}

	private void selectThisPoint(boolean b) {
		mIvThis.setSelected(b);
		if (mIvThis.isSelected()) {
			// usePoint returns null when the merchant id is null or nothing is left to pay; the
			// checkmark is then cleared so the row never shows points that were not applied.
			String dis = pointManager.usePoint(thisMerchantId,
					thisPointId, thisPoint, thisWorth);
			if (dis != null) {
				mTvThisDis.setVisibility(View.VISIBLE);
				mTvThisDis.setText(dis);
			} else {
				mIvThis.setSelected(false);
			}
		} else {
			mTvThisDis.setVisibility(View.GONE);
			pointManager.unUsePoint(thisMerchantId);
		}
		refreshAmount();
	}

	private void setOrderInfo(PaymentOrderResponse.PaymentOrder data) {
		if (data == null)
			return;
		if (data.getAmount() != null) {
			// Rounded up to cents, e.g. "9.991" becomes 10.00; the label shows the raw string
			// until refreshAmount rewrites it. This assignment must come before the points step
			// below, since needPay reads it.
			amount = new BigDecimal(data.getAmount()).setScale(2,
					BigDecimal.ROUND_UP);
			mTvAmount.setText(data.getAmount());
		}
		// A non-numeric value throws NumberFormatException; a missing or zero balance hides the
		// score views and leaves otherPoint at 0 on a fresh screen.
		if (data.getOtherPoints() != null
				&& Integer.parseInt(data.getOtherPoints()) > 0) {
			otherPoint = Integer.parseInt(data.getOtherPoints());
			mTvOtherPayScore.setText(data.getOtherPoints());
		} else {
			mTvOtherPayScore.setVisibility(View.GONE);
			mTvOtherScore.setVisibility(View.GONE);
			mTvOtherNoScore.setVisibility(View.VISIBLE);
		}
		PaymentOrderResponse.PointDetails pointDetails = data.getPointDetails();
		if (pointDetails != null) {
			thisMerchantId = pointDetails.getMerchant_id();
			if (pointDetails.getMerchant_name() != null) {
				mTvThisScoreName.setText(pointDetails.getMerchant_name());
			}
			if (pointDetails.getPoint() != null
					&& Integer.parseInt(pointDetails.getPoint()) > 0) {
				thisPointId = pointDetails.getId();
				thisPoint = Integer.parseInt(pointDetails.getPoint());
				// Rounded down to cents, e.g. "4.567" becomes 4.56, so the applied money does not
				// exceed the stated worth.
				thisWorth = new BigDecimal(pointDetails.getWorth()).setScale(2,
						BigDecimal.ROUND_DOWN);
				mTvThisPayScore.setText(pointDetails.getPoint());
				// Applies this merchant's points at once, which also replaces the raw amount label
				// with the remaining sum.
				selectThisPoint(true);
			} else {
				mTvThisPayScore.setVisibility(View.GONE);
				mTvThisScore.setVisibility(View.GONE);
				mTvThisNoScore.setVisibility(View.VISIBLE);
				// Clears any entry left for this merchant so it does not count toward the total.
				selectThisPoint(false);
			}
		}
		if (data.getOrderInfo() != null) {
			OrderInfoAdapter orderInfoAdapter = new OrderInfoAdapter(data
					.getOrderInfo());
			mListView.setAdapter(orderInfoAdapter);
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.ixvibex_activity_pay);
	}

	private void showChoosePayDialog() {
		new AlertDialog.Builder(this).setItems(new CharSequence[] { "支付宝支付" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							aliypay();
						} else if (which == 1) {
							unionPay();
						}
					}
				}).show();
	}

	/** 询问是否安装支付APK */
	private void showInstallApk() {
		new AlertDialog.Builder(IxvibexPayActivity.this)
				.setTitle("温馨提示")
				.setMessage("尚未安装银联支付APK，是否安装？不消耗流量！")
				.setNegativeButton("稍后再说",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton("立即安装",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								UPPayAssistEx
										.installUPPayPlugin(IxvibexPayActivity.this);
							}
						}).show();
	}

	private void unionPay() {
		// Without the plugin the install prompt is shown instead, and no pay order is created on
		// the server.
		if (!UPPayAssistEx.checkInstalled(this)) {
			showInstallApk();
			return;
		}
		new UnionPayTask().execute();
	}

	private void unionPayResult(UnionPayResponse.UnionPay data) {
		String tn = data.getTn();
		String serverMode = "00";
		int ret = UPPayAssistEx.startPay(IxvibexPayActivity.this, null, null, tn,
				serverMode);
		String str = null;
		// On 0 the plugin starts and its outcome arrives later through onActivityResult; on -1 a
		// toast reports the missing plugin; any other value returns silently.
		if (ret == 0) {
			str = "正在启动银联支付控件";
			AndroidUtils.toast(str);
		} else if (ret == -1) {
			str = "手机终端尚未安装联支付控件";
			AndroidUtils.toast(str);
		} else {
			return;
		}
	}

	private class AliPayResultTask extends
			AsyncTask<Void, Void, AlipayStatusResponse> {
		private ProgressDialog dialog;
		private String status;

		/**
		 * status is "1" for success or "-1" otherwise; the dialog cannot be cancelled, so the
		 * screen stays blocked until the server replies.
		 */
		public AliPayResultTask(String status) {
			this.status = status;
			dialog = new ProgressDialog(IxvibexPayActivity.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCancelable(false);
		}

		@Override
		protected AlipayStatusResponse doInBackground(Void... params) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("ac", "payStatus");
			param.put("order_id", orderId);
			param.put("pay_id", payId);
			param.put("status", status);
			return HttpUtils.httpPost("https://www.server.example/api/server.php", param,
					AlipayStatusResponse.class);
		}

		@Override
		protected void onPostExecute(final AlipayStatusResponse payStatusResponse) {
			dialog.dismiss();
			// Only a success status confirmed by the server finishes the order; a "-1" report
			// leaves the screen open so the user can pay again.
			if (status.equals("1")
					&& HttpUtils.httpResult(payStatusResponse) == 1) {
				orderPaySuccess();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("支付结果确认...");
			dialog.show();
		}

	}

	private class OrderAlipayTask extends
			AsyncTask<Void, Void, String> {
		private ProgressDialog dialog;

		public OrderAlipayTask() {
			dialog = new ProgressDialog(IxvibexPayActivity.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("ac", "aliPaySDK");
			param.put("order_id", orderId);
			param.put("points", pointManager.getTotalPointJson());
			param.put("amount", pointManager.needPay().toString());
			AlipayResponse alipayResponse = HttpUtils.httpPost("https://www.server.example/api/server.php",
					param, AlipayResponse.class);
			// Null means no response, no data or a nonzero error_code; onPostExecute turns it into
			// a failure toast.
			if (alipayResponse == null || alipayResponse.getData() == null
					|| alipayResponse.getError_code() != 0) {
				return null;
			}
			// Stored before Alipay is launched so the following status report can cite this pay
			// order.
			payId = alipayResponse.getData().getPay_id();
			PayTask alipay = new PayTask(IxvibexPayActivity.this);
			// PayTask.pay blocks until Alipay returns its result string, which is why it runs in
			// doInBackground rather than on the UI thread.
			return alipay.pay(alipayResponse.getData().getResult(), true);
		}

		@Override
		protected void onPostExecute(final String payResultString) {
			dialog.dismiss();

			if (payResultString == null) {
				AndroidUtils.toast("支付宝支付订单失败");
			} else {
				// Parsing and handling happen on the UI thread, where alipayResult may show toasts
				// and start the status report.
				PayResult payResult = new PayResult(payResultString);
				alipayResult(payResult);
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("正在支付...");
			dialog.show();
		}

	}

	private class OrderInfoAdapter extends BaseAdapter {
		private List<PaymentOrderResponse.OrderInfo> list;
		private LayoutInflater inflater;

		public OrderInfoAdapter(List<PaymentOrderResponse.OrderInfo> orderInfo) {
			// Keeps the given list; getCount and getView read it by position.
			list = orderInfo;
			inflater = LayoutInflater.from(IxvibexPayActivity.this);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(2130968581, null);
			ImageView mIvProduct = (ImageView) view
					.findViewById(R.id.accessibility_custom_action_28);
			TextView mTvName = (TextView) view
					.findViewById(R.id.accessibility_custom_action_30);
			TextView mTvPrice = (TextView) view
					.findViewById(R.id.accessibility_custom_action_29);
			TextView mTvOrder = (TextView) view
					.findViewById(R.id.accessibility_custom_action_31);
			TextView mTvNum = (TextView) view
					.findViewById(R.id.accessibility_custom_action_4);
			PaymentOrderResponse.OrderInfo orderInfo = list.get(position);
			// Any null field leaves that view with its layout's default content.
			if (orderInfo.getGoods_img_url_short() != null) {
				String url = orderInfo.getGoods_img_url_short().replace(
						"www.legacy.example", "www.server.example");
				ImageUtils.getInstance().loadImage(mIvProduct, url);
			}
			if (orderInfo.getGoods_title() != null) {
				mTvName.setText(orderInfo.getGoods_title());
			}
			if (orderInfo.getGoods_price() != null) {
				mTvPrice.setText(orderInfo.getGoods_price());
			}
			if (orderInfo.getOrder_no() != null) {
				mTvOrder.setText("订单号：" + orderInfo.getOrder_no());
			}
			if (orderInfo.getGoods_num() != null) {
				// Quantity is shown with an x prefix, e.g. x2.
				mTvNum.setText("x" + orderInfo.getGoods_num());
			}
			return view;
		}

	}

	private class OrderInfoTask extends
			AsyncTask<Void, Void, PaymentOrderResponse> {
		@Override
		protected PaymentOrderResponse doInBackground(final Void... params) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("ac", "paymentOrderSDK");
			param.put("order_id", orderId);
			return HttpUtils.httpPost("https://www.server.example/api/server.php", param,
					PaymentOrderResponse.class);
		}

		@Override
		protected void onPostExecute(final PaymentOrderResponse orderInfoResponse) {
			// A result of 1 counts as success; the three panels are passed content first on
			// success and error first on failure.
			if (HttpUtils.httpResult(orderInfoResponse) == 1) {
				setOrderInfo(orderInfoResponse.getData());
				AndroidUtils.setLoadingView(mRlContent, mRlLoading, mRlError);
			} else {
				AndroidUtils.setLoadingView(mRlError, mRlLoading, mRlContent);
			}
		}

		@Override
		protected void onPreExecute() {
			// The loading panel is passed first before the request starts.
			AndroidUtils.setLoadingView(mRlLoading, mRlError, mRlContent);
		}
	}

	private class OrderPointPayTask extends
			AsyncTask<Void, Void, PointPayResponse> {
		private ProgressDialog dialog;

		public OrderPointPayTask() {
			dialog = new ProgressDialog(IxvibexPayActivity.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}

		@Override
		protected PointPayResponse doInBackground(final Void... params) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("ac", "pointPayStatusSDK");
			param.put("order_id", orderId);
			// No amount is sent, because this path runs only when points cover the whole amount.
			param.put("points", pointManager.getTotalPointJson());
			return HttpUtils.httpPost("https://www.server.example/api/server.php", param,
					PointPayResponse.class);
		}

		@Override
		protected void onPostExecute(final PointPayResponse payResponse) {
			dialog.dismiss();
			if (HttpUtils.httpResult(payResponse) == 1) {
				orderPaySuccess();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("正在支付...");
			dialog.show();
		}

	}

	public static class PointManager {
		/**
		 * Maps merchant id to the points and money applied from that merchant; public, so code
		 * outside this class can change it.
		 */
		public Map<String, PayAndPoint> pointPayMap;

		public PointManager() {
			pointPayMap = new HashMap<String, PayAndPoint>();
		}

		public String getOtherPointInfo() {
			// Sums every entry not keyed by thisMerchantId, e.g. entries of 100 points for 1.00
			// and 50 points for 0.50 give a summary of 150 points for 1.50.
			int point = 0;
			BigDecimal money = new BigDecimal(0);
			for (Map.Entry<String, PayAndPoint> entry : pointPayMap.entrySet()) {
				if (!entry.getKey().equals(thisMerchantId)) {
					PayAndPoint payAndPoint = pointPayMap.get(entry.getKey());
					point += payAndPoint.getReducePoint();
					money = money.add(payAndPoint.getReduceMoney());
				}
			}
			return "使用" + point + "积分抵扣" + money.toString() + "元";
		}

		public String getPointInfo(final String merchantId) {
			// Returns an empty string when the merchant has no entry.
			PayAndPoint payAndPoint = pointPayMap.get(merchantId);
			if (payAndPoint != null) {
				return "使用" + payAndPoint.getReducePoint() + "积分抵扣"
						+ payAndPoint.getReduceMoney().toString() + "元";
			}
			return "";
		}

		public BigDecimal getTotalPoint() {
			BigDecimal money = new BigDecimal(0);
			for (Map.Entry<String, PayAndPoint> entry : pointPayMap.entrySet()) {
				PayAndPoint payAndPoint = pointPayMap.get(entry.getKey());
				money = money.add(payAndPoint.getReduceMoney());
			}
			// The sum of applied money is rounded down to cents.
			return money.setScale(2, BigDecimal.ROUND_DOWN);
		}

		/**
		 * Builds one object per entry with the point id parsed to an int; an empty map yields ""
		 * instead of "[]". A non-numeric id throws NumberFormatException, which is not caught
		 * here, while a JSONException only drops that entry.
		 */
		public String getTotalPointJson() {
			JSONArray array = new JSONArray();
			for (Map.Entry<String, PayAndPoint> entry : pointPayMap.entrySet()) {
				PayAndPoint payAndPoint = pointPayMap.get(entry.getKey());
				try {
					JSONObject jObject = new JSONObject();
					jObject.put("point_id",
							Integer.parseInt(payAndPoint.getReducePointId()));
					jObject.put("point", payAndPoint.getReducePoint());
					array.put(jObject);
				} catch (JSONException e) {
				}
			}
			return array.length() == 0 ? "" : array.toString();
		}

		public boolean isNeedMoneyPay() {
			// compareTo ignores scale, so 10.0 and 10.00 count as equal; true while any money
			// remains due.
			return amount.compareTo(getTotalPoint()) != 0;
		}

		public BigDecimal needPay() {
			// Example: amount 10.00 and applied points worth 3.456 give getTotalPoint 3.45 and a
			// result of 6.55.
			return amount.subtract(getTotalPoint()).setScale(2,
					BigDecimal.ROUND_UP);
		}

		public void unUsePoint(final String merchantId) {
			// A null id is ignored.
			if (merchantId == null) {
				return;
			}
			// "other" is a marker meaning every entry not keyed by thisMerchantId; the iterator's
			// remove deletes them during the loop without a ConcurrentModificationException.
			if ("other".equals(merchantId)) {
				for (Iterator<Map.Entry<String, PayAndPoint>> it = pointPayMap
						.entrySet().iterator(); it.hasNext();) {
					Map.Entry<String, PayAndPoint> entry = it.next();
					if (!entry.getKey().equals(thisMerchantId)) {
						it.remove();
					}
				}
			} else {
				pointPayMap.remove(merchantId);
			}
		}

		public String usePoint(final String merchantId,
				final String pointId, final int point, BigDecimal worth) {
			if (merchantId == null) {
				return null;
			}
			// a repeat for the same merchant replaces its earlier entry instead of counting it as paid
			pointPayMap.remove(merchantId);
			// Computed after the removal, so it is the sum still due without this merchant's
			// earlier share; when it is zero, null is returned and nothing is stored.
			BigDecimal needPay = needPay();
			if (needPay.compareTo(new BigDecimal(0)) == 0) {
				return null;
			}
			PayAndPoint payAndPoint = new PayAndPoint();
			payAndPoint.setReducePointId(pointId);
			// When the balance is worth more than is due, only the needed points are used.
			// Example: needPay 10.00 and worth 15.00 for 300 points give a point value of 0.0500
			// and 200 points for exactly 10.00; otherwise the whole balance and its worth are
			// applied.
			if (worth.compareTo(needPay) > 0) {
				payAndPoint.setReducePoint(needPay.divide(
						worth.divide(new BigDecimal(point), 4,
								BigDecimal.ROUND_DOWN), 0,
						BigDecimal.ROUND_UP).intValue());
				payAndPoint.setReduceMoney(needPay);
			} else {
				payAndPoint.setReducePoint(point);
				payAndPoint.setReduceMoney(worth);
			}
			// Stores the entry and returns its summary, which the caller shows under the row.
			pointPayMap.put(merchantId, payAndPoint);
			return getPointInfo(merchantId);
		}

	}

	private class UnionPayTask extends
			AsyncTask<Void, Void, UnionPayResponse> {
		private ProgressDialog dialog;

		public UnionPayTask() {
			dialog = new ProgressDialog(IxvibexPayActivity.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCancelable(false);
		}

		@Override
		protected UnionPayResponse doInBackground(Void... params) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("ac", "unionPaySDK");
			param.put("order_id", orderId);
			param.put("points", pointManager.getTotalPointJson());
			param.put("amount", pointManager.needPay().toString());
			return HttpUtils.httpPost("https://www.server.example/api/server.php", param,
					UnionPayResponse.class);
		}

		@Override
		protected void onPostExecute(
				final UnionPayResponse unionPayResponse) {
			dialog.dismiss();
			if (HttpUtils.httpResult(unionPayResponse) == 1
					&& unionPayResponse.getData() != null) {
				payId = unionPayResponse.getData().getPay_id();
				unionPayResult(unionPayResponse.getData());
			} else {
				AndroidUtils.toast("银联支付订单失败");
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("正在支付...");
			dialog.show();
		}

	}

}
