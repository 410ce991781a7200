/*
 * Shows the outcome of a rent, top-up, refund or return and, after a successful rent, lets the
 * user report a fault. onCreate reads busState and the order details from the intent and builds
 * the HTTP client and progress dialog; onResume then looks up the views and fills in title, text
 * and image by busState. Tapping the right-hand title text calls sendFaultReport, whose answer
 * arrives in httpCallback: a zero status shows the server's text in a popup and clears
 * AppUtils.rentOrderno, and the popup's button closes the screen. The order number is shared with
 * other code through AppUtils.rentOrderno.
 */
package com.talvatro.cxnj.njzxc.rentalonline;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.MapCreateUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.NanJingHTTP;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;

import java.util.Map;
import java.util.UUID;

import org.xutils.common.Callback;

/**
 * 租车、还车、充值、退款业务结果展示页
 *
 */
public class BusinessResultActivity extends BaseActivity {
	/**
	 * 结果图片
	 */
	private ImageView resultImageView;
	/**
	 * 结果标题
	 */
	private TextView resultTitleView;
	/**
	 * 结果说明
	 */
	private TextView resultMessageView;
	/**
	 * 帮助说明
	 */
	private TextView helpView;
	/**
	 * 故障上报
	 */
	private TextView errorView;

	/**
	 * 故障上报结果提示框
	 */
	private Button popupButton;
	/**
	 * The popup views are rebuilt in initBaseViews on each resume; popupWindow itself is created
	 * only by showPopup.
	 */
	private TextView popupTextView;
	private View popupView;
	private PopupWindow popupWindow;
	/**
	 * 网络请求
	 */
	private NanJingHTTP http;
	/**
	 * Parameters of the latest fault report, rebuilt on each send.
	 */
	private Map<String, Object> requestParams;
	private CustomProgressDialog progressDialog;

	/**
	 * 页面标识
	 */
	private int busState = -1;
	/**
	 * 充值用户判断
	 */
	private boolean isAccount;
	/**
	 * 业务状态
	 */
	public static final int STATE_RENT_SUCCESS = 0;
	public static final int STATE_TOPUP_SUCCESS = 1;
	public static final int STATE_REFUND_SUCCESS = 2;
	public static final int STATE_REPAY_SUCCESS = 3;
	/**
	 * 租车失败标识
	 */
	public static final int STATE_RENT_FAIL = 4;

	/**
	 * 订单号
	 */
	private String orderNo = "";

	/**
	 * 是否优拜用户，默认不是
	 */
	private boolean isUB = false;
	/**
	 * 车辆厂商标识，默认是1000
	 */
	String bikeFirm = "1000";
	/**
	 * Full address of the last fault report: the base URL plus the report path.
	 */
	private String requestUrl = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_result);
		readIntentExtras();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the views are looked up and the popup layout is inflated again
		// each time the screen returns.
		initBaseViews();
	}
	/**
	 * 获取传递信息
	 */
	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras. A missing busState key yields 0 from getInt, which is
		// STATE_RENT_SUCCESS, not the -1 field default.
		busState = extras.getInt("busState");
		isAccount = extras.getBoolean("isAccount");
		orderNo = extras.getString("orderno", "");
		isUB = extras.getBoolean("isUB", false);
		// Firm "1001", like a UB user, gets the lock-closing message in the rent-success case.
		bikeFirm = extras.getString("bikeFirm", "1000");//默认为1000
		// Published so other code can read the current rent order; it is cleared after a
		// successful fault report.
		AppUtils.rentOrderno = orderNo;
		// 其他初始化
		http = new NanJingHTTP(this, httpCallback);
		progressDialog = CustomProgressDialog.createDialog(this);
		// The key listener lets the back key cancel a pending request while this dialog shows.
		progressDialog.setOnKeyListener(keyListener);
	}

	/**
	 * 网络请求回调函数
	 */
	NanJingHTTP.NanJingHttpCallback httpCallback = new NanJingHTTP.NanJingHttpCallback() {
		@Override
		public void onSuccess(int requestCode, String result) {
			progressDialog.dismiss();
			LogUtil.d("BusinessResultActivity", "访问服务器返回：" + result);
			// A non-zero status only toasts the server description; the popup is not shown and the
			// order number is kept.
			if (FastJsonUtils.getstatus(result) != 0) {
				DialogUtil.showToast(BusinessResultActivity.this, FastJsonUtils.getDesc(result));
				return;
			}
			popupTextView.setText(FastJsonUtils.getDesc(result));
			//显示
			showPopup();
			// 清除租车订单号
			AppUtils.rentOrderno = null;
		}

		@Override
		public void onError(int requestCode, Throwable ex, boolean isOnCallback) {
		}

		@Override
		public void onCancelled(int requestCode, Callback.CancelledException cex) {
		}

		@Override
		public void onFinished(int requestCode) {
		}
	};

	/**
	 * 上报异常
	 */
	private void sendFaultReport() {
		// 人员id以及请求标识
		String userId = null;
		// userId stays null when nobody is logged in, and it is passed on as null.
		if (AppUtils.loginResult != null) {
			userId = AppUtils.loginResult.getUserid();
		}
		// The random UUID suffix gives each report its own request flag.
		String flagId = Common.RequestType.FLAG_RENTFAULTREPORTNEW + UUID.randomUUID().toString();
		// 请求参数
		requestParams = MapCreateUtil.createRentFaultReport(flagId, userId, AppUtils.userPhone, orderNo);
		requestUrl = Common.baseUrl + Common.UrlType.FLAG_RENTFAULTREPORTNEW;
		// 68 is the request code handed back to the callbacks; the returned handle lets the back
		// key cancel this request.
		requestCancelable =  http.requestHttpAfterLogin(68, requestUrl, requestParams, userId, flagId, AppUtils.loginToken);
	}

	/**
	 * 获取控件
	 */
	@Override
	public void initBaseViews() {
		super.initBaseViews();
		resultTitleView = (TextView) findViewById(R.id.tv_result_business_result);
		resultMessageView = (TextView) findViewById(R.id.tv_result_msg_business_result);
		helpView = (TextView) findViewById(R.id.tv_result_help_business_result);
		errorView = (TextView) findViewById(R.id.tv_error_business_result);
		resultImageView = (ImageView) findViewById(R.id.iv_business_result);

		popupView = LayoutInflater.from(this).inflate(R.layout.pop_progressview, null);
		popupButton = popupView.findViewById(R.id.btn_reqresult_progress);
		popupTextView = popupView.findViewById(R.id.tv_reqresult_progress);
		popupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				finish();
			}
		});

		// 根据业务标识处理
		switch (busState) {

			// Only this case shows the error link and sets the right-hand title text "故障上报";
			// onRightListener then sends the report.
			case STATE_RENT_SUCCESS:// 开锁
				setTitleText("租车成功");
				resultTitleView.setText("租车成功");
				if (isUB || bikeFirm.equals("1001")) {
					resultMessageView.setText("车锁已打开，锁上车锁即可结束租车");
				} else if (isUB || bikeFirm.equals("1001")) {
					resultMessageView.setText("车锁已打开，锁上车锁即可结束租车");
				} else{
					resultMessageView.setText(getResources().getString(R.string.o_suc_msg_result_rental));

				}
				resultMessageView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.VISIBLE);
				setRightSideText("故障上报", -1);
				break;
			case STATE_TOPUP_SUCCESS:// 充值
				setTitleText("充值完成");
				resultTitleView.setText("充值完成");
				// For an account user's top-up the message is hidden; otherwise the top-up belongs
				// to a rent in progress and the message says so.
				if (isAccount) {
					resultMessageView.setVisibility(View.GONE);
				} else {
					resultMessageView.setText("正在租车，请不要退出……");
				}
				helpView.setVisibility(View.GONE);
				break;
			case STATE_REPAY_SUCCESS:// 还车
				setTitleText("还车成功");
				resultTitleView.setText("还车成功");
				resultMessageView.setText("还车成功，感谢您使用公共自行车！");
				helpView.setVisibility(View.GONE);
				break;
			case STATE_REFUND_SUCCESS:// 退款
				setTitleText("退款结果");
				resultTitleView.setText("退款受理成功");
				resultMessageView.setText("退款将原路返回您的账户，请注意查收！");
				helpView.setVisibility(View.GONE);
				break;
			case STATE_RENT_FAIL:
				setTitleText("租车失败");
				resultTitleView.setText("租车失败");
				// 更换图片
				resultImageView.setImageDrawable(getResources().getDrawable(R.drawable.rent_error));
				// 更换提示文字
				resultMessageView.setText("租车失败，请重新扫码租车。");
				// The apology follows the retry advice.
				resultMessageView.append("给您造成不便，请谅解！");

				break;
			// Any other busState, including -1, only sets a generic title and leaves the layout's
			// default texts.
			default:
				setTitleText("在线租车");
		}

		//修改标题栏背景色,与首页相同
		setTitleBackgroundColor(getResources().getColor(R.color.bg_home_title));
	}


	@Override
	protected void onRightListener() {
		super.onRightListener();
		// Sends a fault report for orderNo; the answer arrives in httpCallback.
		sendFaultReport();
	}

	/**
	 * 返回操作
	 */
	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}

	/**
	 * 弹出提示框
	 */
	private void showPopup() {

		// Not focusable and not touchable outside, so touches outside do not dismiss it; its
		// button dismisses it and finishes the activity.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(false);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation((View) findViewById(R.id.tv_result_business_result), Gravity.CENTER, 0, 0);
		// Dims the activity window to 70% while the popup shows; the dismiss listener below
		// restores full opacity.
		setWindowAlpha(0.7f);
		// 关闭时设置窗口透明度为1
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1f);
			}
		});

	}

	/**
	 * Changes the alpha of this activity's whole window, from 0 (transparent) to 1 (opaque).
	 */
	void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * 当前请求，用于取消
	 */
	Callback.Cancelable requestCancelable = null;
	/**
	 * 返回键：加载框显示时取消请求，否则结束界面
	 */
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
			if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
				if (progressDialog.isShowing()) {
					requestCancelable.cancel();
					dialogInterface.dismiss();
				} else {
					finish();// 结束界面
				}
			}
			// Returning false leaves the key event unconsumed, so the dialog's own handling still
			// runs.
			return false;
		}
	};

}
