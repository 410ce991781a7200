/*
 * Confirms the bike number before renting, either typed by the user or filled in from a scanned QR
 * code, then forwards it to WattingActivity. onCreate reads the intent flags first because
 * initBaseViews picks the hint, title and prefilled number from isInput, isUB and codedContent.
 * The submit listener reads whatever the input box holds, so a prefilled value passes through
 * unchanged. isUB and bikeType go into the forwarded bundle, with bikeType always "1" here.
 */
package com.talvatro.cxnj.njzxc.rentalonline;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.util.DialogMy;
import com.talvatro.cxnj.njzxc.util.LogUtil;

/**
 * 通过输入/扫二维码的方式确认车号
 *
 */
public class BikeNumberActivity extends BaseActivity {
	/**
	 * 文本显示信息
	 */
	private TextView hintMessageView;
	/**
	 * 车号输入框
	 */
	private EditText bikeNumberInput;
	/**
	 * 提交
	 */
	private Button submitButton;

	/**
	 * 输入的车号
	 */
	private String bikeNumber;
	/**
	 * 是否为手动输入车号，不是则以二维码形式传递
	 */
	private boolean isInput = false;
	/**
	 * 接收二维码内容
	 */
	private String codedContent = null;
	/**
	 * 车辆类型，传递给等待界面
	 */
	private String bikeType = "1";
	/**
	 * 是否为优拜
	 */
	private boolean isUB = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bike_number);
		// Must run before initBaseViews, which branches on the flags read here.
		readIntentExtras();
		initBaseViews();
		bindSubmitListener();

	}

	/**
	 * 设置点击事件,跳转到等待界面
	 */
	View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			bikeNumber = bikeNumberInput.getText().toString();
			// An empty box only shows a toast and stays on this screen; nothing is forwarded.
			if (bikeNumber == null || bikeNumber.equals("")) {
				DialogMy.showToast(BikeNumberActivity.this, "车桩编号不能为空");
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("bikeNumber", bikeNumber);
				bundle.putString("bikeType", bikeType);
				bundle.putBoolean("isUB", isUB);
				setBundle(bundle);
				toActivity(WattingActivity.class);
			}
		}
	};

	/**
	 * 获取控件
	 */
	@Override
	public void initBaseViews() {
		super.initBaseViews();
		hintMessageView = (TextView) findViewById(R.id.tv_hintmsg_bikenumber);
		bikeNumberInput = (EditText) findViewById(R.id.ed_bikeno_bikenumber);
		submitButton = (Button) findViewById(R.id.btn_submit_bikenumber);
		if (isInput) {
			hintMessageView.setText(getResources().getString(R.string.o_input_msg));
			if (isUB) {
				setTitleText("优拜租车");
			} else {
				setTitleText("扫码租车");
			}
		} else {
			// In scan mode without content, the toast is shown and the box stays editable, so the
			// user can type the number instead.
			if (codedContent == null) {
				DialogMy.showToast(this, "扫描失败，请手动输入车号");
				return;
			}
			hintMessageView.setText(getResources().getString(R.string.o_confirm_bikeno));
			if (isUB) {
				setTitleText("优拜租车");
				bikeNumberInput.setEnabled(false);
				String resource = "";
				// The number is everything after the first "number=", skipping its 7 characters;
				// for "...?number=123" the box shows "123". Without that marker the box gets an
				// empty string, and since it is disabled, submit can then only show the
				// empty-number toast.
				if (codedContent.contains("number=")) {
					resource = codedContent.substring(codedContent.indexOf("number=") + 7, codedContent.length());
				}
				bikeNumberInput.setText(resource);
			} else {
				setTitleText("扫码租车");
				// 扫码默认显示车号
				if (CommonUtil.checkCode(this, codedContent)) {
					// Accepted codes show the 8 characters at indices 40 to 47 and lock the box;
					// rejected codes leave it editable and empty.
					bikeNumberInput.setText(codedContent.substring(40, 48));
					bikeNumberInput.setEnabled(false);
				} else {
					// 扫描二维码,若非畅行南京二维码，则提示
					DialogMy.showToast(this, "请检查二维码是否属于畅行南京二维码");
				}
			}
		}
	}

	/**
	 * 获取输入/二维码传递信息
	 */
	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isInput = extras.getBoolean("isInput");
			isUB = extras.getBoolean("isUB");
		}
		// codedContent is read only in scan mode, so in input mode it stays null.
		if (!isInput && extras != null) {
			codedContent = extras.getString("codedContent");
			LogUtil.d("BikeNumberActivity", "扫描结果：" + codedContent);
		}
	}

	/**
	 * 绑定提交按钮
	 */
	private void bindSubmitListener() {
		submitButton.setOnClickListener(submitListener);
	}
	/**
	 * 返回操作
	 */
	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
