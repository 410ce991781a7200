/*
 * Paged list of rental records. requestRecords sends the current page, a page size of 10 and the
 * logged-in user id and token. A status-0 reply is passed to the handler as message 1, which reads
 * totalPage and the rentOrders array and appends them to the list the adapter shares, clearing it
 * first after a pull-to-refresh. Refresh resets page to 1, and load-more either requests the next
 * page or stops without a request once page reaches totalPage. The progress dialog's back key
 * cancels the running request through the stored Cancelable.
 */
package com.talvatro.cxnj.njzxc.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.adapter.RentRecordAdapter;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.LoginResult;
import com.talvatro.cxnj.njzxc.bean.RentOrderInfo;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.MapCreateUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.NanJingHTTP;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;
import com.talvatro.cxnj.njzxc.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RentRecordActivity extends BaseActivity implements XListView.IXListViewListener{
	private LinearLayout emptyLayout;
	private TextView hintText;
	private XListView listView;
	private RentRecordAdapter adapter;
	private List<RentOrderInfo> orders;
	private NanJingHTTP http;
	private CustomProgressDialog progressDialog;
	
	/**
	 * Page numbers start at 1. onLoadMore raises the page, onError lowers it again, and onRefresh
	 * resets it.
	 */
	private int page = 1;
	/**
	 * Stays 0 until the first reply is parsed, so load-more before then finds page >= totalPage.
	 */
	private int totalPage = 0;
	private boolean refreshing = false;
	private String url;
	private Map<String, Object> params;
	private boolean hasMore = true;
	/**
	 * Cleared by onRefresh when it starts a request and set again in onFinished, so a second pull
	 * does not start another request while one is running.
	 */
	private boolean canRequest = true;
	private org.xutils.common.Callback.Cancelable cancelable = null;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Only message 1 carries a reply; message 2 from onLoadMore skips parsing and just
			// reaches finishLoading.
			if(msg.what==1){
				String res = (String)msg.obj;
				// totalPage is read from the reply: the number of pages. onLoadMore compares it with
				// the page last loaded.
				totalPage = JSON.parseObject(res).getIntValue("totalPage");
				LogUtil.d("RentRecordActivity", "=====total===="+totalPage);
				
				List<RentOrderInfo> list = JSON.parseArray(JSON.parseObject(res).getString("rentOrders"), RentOrderInfo.class);
				// A missing or empty array shows the empty layout and hides the list.
				if(list==null || list.size()==0){
					emptyLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}else{
					hintText.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
                      
					// The old rows are cleared only when new rows arrive, so a refresh that
					// returns nothing keeps them in the adapter.
					if(refreshing){
						orders.clear();
						refreshing = false;
					}
					orders.addAll(list);
					LogUtil.d("RentRecordActivity", "=====list.size()===="+orders.size());
				}
				adapter.notifyDataSetChanged();
			}
			finishLoading();
			// Reset after finishLoading, so the false set by onLoadMore affects only that one
			// stopLoadMore call.
			hasMore = true;
		}
	};
	
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// While the dialog is showing, back cancels the request and closes the dialog;
			// otherwise back closes the screen. Returning false leaves the key to normal handling
			// as well.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				if(progressDialog.isShowing()){
					cancelable.cancel();
					dialog.dismiss();
				}else{
					finish();
				}
			}

			return false;
		}
	};
	
	NanJingHTTP.NanJingHttpCallback httpCallback = new NanJingHTTP.NanJingHttpCallback(){

		@Override
		public void onCancelled(int requestCode, org.xutils.common.Callback.CancelledException cex) {
		}

		@Override
		public void onError(int requestCode, Throwable ex, boolean isOnCallback) {
			LogUtil.d("RentRecordActivity", "onError:"+ex.getMessage());
			// Undoes the increment from onLoadMore so the next load asks for the same page; page
			// never drops below 1.
			if (page > 1) {
				page--;
			}
			hintText.setVisibility(View.VISIBLE);
			hintText.setText("记录获取失败，请下拉刷新");
			
			finishLoading();
			progressDialog.dismiss();
		}

		@Override
		public void onFinished(int requestCode) {
			LogUtil.d("RentRecordActivity", "====onFinished:====");
			finishLoading();
			progressDialog.dismiss();
			
			canRequest = true;
		}

		@Override
		public void onSuccess(int requestCode, String res) {
			progressDialog.dismiss();
			LogUtil.d("RentRecordActivity", "=====获取骑行记录===="+"onSuccess:"+res);
			
			// Status 0 goes to the handler. Status 66 shows the desc, runs setting2exit and closes
			// the screen. Any other status only shows the desc.
			if(FastJsonUtils.getstatus(res)==0){
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = res;
				msg.sendToTarget();
			}else if(FastJsonUtils.getstatus(res)==66){
				DialogUtil.showToast(RentRecordActivity.this, FastJsonUtils.getDesc(res));
				CommonUtil.setting2exit(RentRecordActivity.this);
				finish();
			}else{
				DialogUtil.showToast(RentRecordActivity.this, FastJsonUtils.getDesc(res));
			}
		}
		
	};
	
	private void requestRecords(){
		url = Common.baseUrl + Common.UrlType.FLAG_RENTBIKERECORD;
		progressDialog.show();
		// Without a login result, userid stays null and is sent as null.
		LoginResult loginResult = AppUtils.loginResult;
		String userid = null;
		if (loginResult != null) {
			userid = loginResult.getUserid();
		}
		String token = AppUtils.loginToken;
		String requestid = Common.RequestType.FLAG_RENTBIKERECORD+UUID.randomUUID().toString();
		// The page number and the fixed page size of 10 are passed as strings.
		params = MapCreateUtil.createRentBikeRecord(requestid, userid, AppUtils.userPhone, page+"", 10+"");
		
		// The returned Cancelable is kept so the dialog's back key can cancel this request.
		cancelable = http.requestHttpAfterLogin(53, url, params, userid, requestid, token);
	}
	
	/**
	 * Stops both the refresh header and the load-more footer, then stamps the current date and
	 * time in abbreviated form as the last refresh time.
	 */
	private void finishLoading(){
		listView.stopRefresh();
		listView.stopLoadMore(hasMore);
		
		String dateString = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
	                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		listView.setRefreshTime(dateString);
	}

	@Override
	public void initBaseViews() {
		super.initBaseViews();
		setTitleText("租车记录");
		// All replies go to httpCallback, which decides what the handler receives.
		http = new NanJingHTTP(this, httpCallback);
		
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setOnKeyListener(keyListener);
		
		hintText = (TextView)findViewById(R.id.tv_hint_rentrecord);
		emptyLayout = (LinearLayout)findViewById(R.id.ll_norecord_rentrecord);
		
		listView = (XListView)findViewById(R.id.lv_rentrecord);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        
        // The adapter holds this same list, so the handler's clear and addAll followed by
        // notifyDataSetChanged update the view.
        orders = new ArrayList<RentOrderInfo>();
        adapter = new RentRecordAdapter(this, orders);
        listView.setAdapter(adapter);
	}

	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rent_record);
		initBaseViews();
		
		// The first load fetches page 1 without a pull gesture.
		requestRecords();
	}

	@Override
	public void onLoadMore() {
		Log.i("RentRecordActivity", "加载更多");
		// When the last page is loaded, no request is made. Message 2 only stops the
		// loading footer and updates the refresh time.
		if(page>=totalPage){
			DialogUtil.showToast(this, "没有更多记录了");
			hasMore = false;
			handler.sendEmptyMessage(2);
		}else{
			page++; //下一页
			requestRecords();
		}
	}

	@Override
	public void onRefresh() {
		Log.i("RentRecordActivity", "刷新最新");
		page = 1; //刷新，从第一页开始
		refreshing = true;
		
		// While a request is running, no new one starts, but page and refreshing are already
		// changed and apply to the next reply that reaches the handler.
		if(canRequest){
			requestRecords();
			canRequest = false;
		}
	}
	
}
