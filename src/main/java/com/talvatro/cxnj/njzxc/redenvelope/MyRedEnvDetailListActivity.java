/*
 * Shows the user's red-envelope records as a paged pull-to-refresh list. requestRedEnvDetails
 * checks the network, shows the progress dialog and asks for page pageIndex of pageSize rows.
 * httpCallback posts a successful body to handler, which parses "records" and then replaces the
 * rows, appends them or switches to the empty view. pageIndex and refreshing are shared state:
 * listViewListener and netWorkUnconnected set them, and both the handler and the callback read
 * them. onFinished stops the list indicators and hides the dialog once a request ends.
 */
package com.talvatro.cxnj.njzxc.redenvelope;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.NetworkUtils;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.adapter.MyRedEnvDetailListAdapter;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.RedEnvDetail;
import com.talvatro.cxnj.njzxc.http.Api;
import com.talvatro.cxnj.njzxc.http.ParameterHelper;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.reqhttp.MapCreateUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.NanJingHTTP;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;
import com.talvatro.cxnj.njzxc.view.XListView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的红包
 */
public class MyRedEnvDetailListActivity extends BaseActivity {

	@BindView(R.id.lv_red_env_detail_list) XListView mXLvRedEnvDetailList;
	@BindView(R.id.ll_network_unconnected) LinearLayout mLlNetworkUnConnected;	// 网络未连接
	@BindView(R.id.ll_no_red_env_bike) LinearLayout mLlNoRedEnvBike;	// 无红包数据

	private List<RedEnvDetail> redEnvList;
	private MyRedEnvDetailListAdapter adapter;
	/**
	 * Load-more raises this before the request; the handler steps it back when a load-more page
	 * comes back empty, and onError steps it back when the request fails.
	 */
	private int pageIndex = 1;   // 当前页，从1开始
	private int pageSize = 10;    // 每页条数
	/**
	 * While true, the next non-empty page replaces the rows instead of appending them. It starts
	 * true, so the first request from onCreate behaves as a refresh.
	 */
	private boolean refreshing = true;  // 刷新
	/**
	 * Passed to stopLoadMore in finishListLoading to tell the list whether more pages can be
	 * pulled.
	 */
	private boolean hasMore = false;    // 是否有更多数据

	private NanJingHTTP http;
	/**
	 * Handle of the latest request, kept so the back key and onDestroy can cancel it.
	 */
	private org.xutils.common.Callback.Cancelable httpCall;
	private boolean httpFinished;
	private CustomProgressDialog progressDialog;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				// Sent by an empty load-more result and handled as a no-op.
				case 2:
					break;
				case ParameterHelper.HandlerOperatorCode.RED_ENV_DETAIL_LIST:
					String jsonObjectStr = (String) msg.obj;
					JSONObject totalJsonObject = JSON.parseObject(jsonObjectStr);
					// A null list is treated like an empty first page and shows the no-records
					// view.
					List<RedEnvDetail> list = JSON.parseArray(totalJsonObject.getString("records"), RedEnvDetail.class);
					if (list == null) {
						progressDialog.dismiss();
						adapter.notifyDataSetChanged();
						finishListLoading();
						hasMore = false;
						haveNoRedEnvBike();
						return;
					}
					if (list.size() == 0) {
						if (refreshing) {
							progressDialog.dismiss();
							adapter.notifyDataSetChanged();
							finishListLoading();
							hasMore = false;
							haveNoRedEnvBike();
						} else {// 上拉刷新没有获取到新的数据
							// An empty load-more page undoes the increment, so the next pull asks
							// for the same page again: if page 3 is empty, pageIndex goes back to
							// 2 and the next onLoadMore requests 3 again.
							pageIndex--;
							DialogUtil.showToast(MyRedEnvDetailListActivity.this, "没有更多记录了");
							hasMore = false;
							handler.sendEmptyMessage(2);
						}
					} else {
						// The first non-empty page after a refresh drops the old rows and clears
						// refreshing, so later pages append. If page 1 returns 10 rows and page 2
						// returns 4, the list holds 14.
						if (refreshing) {
							redEnvList.clear();
							refreshing = false;
						}
						redEnvList.addAll(list);

						Logger.d("====>>list.size:" + list.size());

						progressDialog.dismiss();
						adapter.notifyDataSetChanged();
						finishListLoading();
						hasMore = true;
					}

					break;
				default:
					Logger.d("====>>handleMessage()-->default:" + msg.what);
					break;
			}
		}
	};
	XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		@Override
		public void onLoadMore() {
			Logger.d("====>>onLoadMore-->加载更多");
			// refreshing stays false here, so the handler appends this page to the rows already
			// shown.
			pageIndex++;
			requestRedEnvDetails();
		}

		@Override
		public void onRefresh() {
			Logger.d("====>>onRefresh-->刷新");

			// Restarts from page 1 and marks the result as a replacement for the current rows.
			pageIndex = 1;
			refreshing = true;
			requestRedEnvDetails();
		}
	};
	NanJingHTTP.NanJingHttpCallback httpCallback = new NanJingHTTP.NanJingHttpCallback() {
		@Override
		public void onSuccess(int flag, String result) {
			Logger.d("====>>onSuccess-->result:" + result);

			// A status other than "0000" shows the server's description and leaves the list as it is.
			if (!FastJsonUtils.isSuccess(result)) {
				DialogUtil.showToast(MyRedEnvDetailListActivity.this, FastJsonUtils.getDesc(result));
				return;
			}

			Message message = handler.obtainMessage();
			message.what = ParameterHelper.HandlerOperatorCode.RED_ENV_DETAIL_LIST;
			message.obj = result;
			message.sendToTarget();
		}

		@Override
		public void onError(int flag, Throwable thr, boolean is) {
			Logger.e("====>>onError-->message:" + thr.getMessage());
			// A failed load-more steps back so the same page is asked for again.
			if (!refreshing && pageIndex > 1) {
				pageIndex--;
			}
		}

		@Override
		public void onCancelled(int flag, org.xutils.common.Callback.CancelledException cex) {
			Logger.e("====>>onCancelled-->flag:" + flag + "-->cancelledException.getMessage():" + cex.getMessage());
		}

		@Override
		public void onFinished(int flag) {
			Logger.d("====>>onFinished");

			// The error and cancel paths rely on this to clear the indicators and the dialog,
			// because neither does it itself.
			finishListLoading();
			progressDialog.dismiss();
			httpFinished = true;
		}
	};

	@Override
	public void initBaseViews() {
		super.initBaseViews();
		setTitleId(R.string.title_my_red_env_detail_list);
	}

	/**
	 * Both the no-network and the no-records placeholders retry with the current pageIndex and
	 * refreshing values.
	 */
	@OnClick({R.id.ll_network_unconnected, R.id.ll_no_red_env_bike})
	public void onNetworkUnConnectedClick(View view) {
		if (!NetworkUtils.isConnected()) {
			showMessage("请检查网络");
			return;
		}

		requestRedEnvDetails();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_red_env_detail_list);

		initBaseViews();
		initViews();
		initListView();


		// The dialog from initViews and this client must both exist before the first request,
		// because requestRedEnvDetails uses both of them.
		http = new NanJingHTTP(MyRedEnvDetailListActivity.this, httpCallback);

		requestRedEnvDetails();
	}

	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (handler != null) {
			// Drops pending result messages so the handler does not touch views after the activity
			// is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		if (httpCall != null) {
			httpCall.cancel();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void initViews() {
		progressDialog = CustomProgressDialog.createDialog(MyRedEnvDetailListActivity.this);
		progressDialog.setOnKeyListener(keyListener);
	}
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// 中断网络请求
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				if (progressDialog.isShowing()) {
					httpCall.cancel();
					dialog.dismiss();
				} else {
					finish();
				}
			}
			return false;
		}
	};

	private void requestRedEnvDetails() {
		if (refreshing) {
			// 下拉刷新使用
			if (!NetworkUtils.isConnected()) {
				netWorkUnconnected();	// 网络未连接
				return;
			}
		} else {
			if (!NetworkUtils.isConnected()) {
				netWorkUnconnected();	// 网络未连接
				return;
			}
		}

		// Hides any placeholder before the request, so the list is visible while the dialog shows.
		showListContent();
		progressDialog.show();
		httpCall = http.requestHttpAfterLogin(81,
				Api.URL_RED_ENV_OWN_DETAIL_LIST, MapCreateUtil.createRedEnvDetailListParameter(pageIndex,pageSize));
	}

	private void initListView() {
		mXLvRedEnvDetailList.setPullLoadEnable(true);
		mXLvRedEnvDetailList.setXListViewListener(listViewListener);
		redEnvList = new ArrayList<>();
		adapter = new MyRedEnvDetailListAdapter(this, redEnvList);
		mXLvRedEnvDetailList.setAdapter(adapter);
	}

	/**
	 * Stops both the pull-down and load-more indicators and stamps the current time as the last
	 * refresh time.
	 */
	private void finishListLoading() {
		mXLvRedEnvDetailList.stopRefresh();

		mXLvRedEnvDetailList.stopLoadMore(hasMore);

		String formatTime = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
		mXLvRedEnvDetailList.setRefreshTime(formatTime);
	}

	private void showListContent() {
		mXLvRedEnvDetailList.setVisibility(View.VISIBLE);
		mLlNetworkUnConnected.setVisibility(View.GONE);
		mLlNoRedEnvBike.setVisibility(View.GONE);
	}

	public void haveNoRedEnvBike() {
		// 下面mLlNoRedEnvBike页面可见；见布局文件
		finishListLoading();
		// Hides the list and the network placeholder so that only the empty view shows.
		mXLvRedEnvDetailList.setVisibility(View.GONE);
		mLlNetworkUnConnected.setVisibility(View.GONE);
		mLlNoRedEnvBike.setVisibility(View.VISIBLE);


	}

	public void netWorkUnconnected() {
		// Clears the rows, so the list starts empty after reconnecting, from page 1.
		redEnvList.clear();
		pageIndex = 1;
		refreshing = true;
		adapter.notifyDataSetChanged();
		finishListLoading();
		// Hides the list and the empty view; the network placeholder is then the only view left
		// showing.
		mXLvRedEnvDetailList.setVisibility(View.GONE);
		mLlNetworkUnConnected.setVisibility(View.VISIBLE);
		mLlNoRedEnvBike.setVisibility(View.GONE);
	}

}
