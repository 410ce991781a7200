/*
 * Registration screen where the user enters a phone number, a locally drawn image captcha code, an
 * SMS code and an optional invitation code. Tapping the get-code text runs requestCheckno; a
 * status-0 reply stores a token and starts a 60-second countdown that keeps the text disabled.
 * Registering is allowed only after local validation, a checked agreement box and a stored token.
 * Both requests build a reqid and an MD5 checkvalue, then pass url, params and requestType to
 * sendRequest, whose one callback branches on requestType. A FinishReceiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.talvatro.cxnj.njzxc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.GetCheckno_Result;
import com.talvatro.cxnj.njzxc.bean.RegResult;
import com.talvatro.cxnj.njzxc.fragment.personal.DisclaimerActivity;
import com.talvatro.cxnj.njzxc.service.FinishReceiver;
import com.talvatro.cxnj.njzxc.util.CodeUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.util.DialogMy;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.MD5Util;
import com.talvatro.cxnj.njzxc.util.TimerCount;
import com.talvatro.cxnj.njzxc.util.XUtil;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.xutils.common.Callback;

public class RegActivity extends BaseActivity implements View.OnClickListener {
	private EditText usernameEdit; // 用户名
	private EditText checknoEdit; // 验证码
	private EditText checknoNumberEdit; // 输入的验证码
	private EditText inviteEdit; // 邀请码
	private Button regButton;
	private Button loginButton;
	private CheckBox agreementCheckBox; // 用户协议勾选
	private TextView checknoTextView;
	private ImageView captchaImage; // 获取验证码的TextView和ImageView
	/**
	 * Written by requestCheckno or requestRegister just before sendRequest, which reads them; each
	 * request replaces both.
	 */
	private String url;
	private Map<String, Object> params;

	private String inviteCode = null; // 邀请码
	/**
	 * Stays null until a get-code reply with status 0; onClick refuses to register while it is
	 * null, and it is part of the registration checkvalue.
	 */
	private String token = null; // 验证码验证返回
	private String phone; // 手机号
	private String verCode; // 验证码
	/**
	 * Only passed to the local validation in onClick; neither request sends it.
	 */
	private String imageCode; // 图形验证码
	private TimerCount timerCount; // 验证倒计时
	/**
	 * ONTICK runs once per countdown step with the text to show and keeps the get-code text
	 * disabled and grey. ONFINISH re-enables it and restores its look and label so a new code can
	 * be requested.
	 */
	TimerCount.TimerCountCallback timerCallback = new TimerCount.TimerCountCallback() { // 验证码倒计时回调
		@SuppressLint("NewApi")
		@Override
		public void ONTICK(String tick) {
			checknoTextView.setEnabled(false);
			// The switch on CommonUtil.supportsSetBackground() chooses between setBackground and the older
			// setBackgroundDrawable, depending on the platform level.
			if (CommonUtil.supportsSetBackground()) {
				checknoTextView.setBackground(getResources()
						.getDrawable(R.drawable.gray_bg));
			} else {
				checknoTextView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.gray_bg));
			}
			checknoTextView.setTextColor(Color.WHITE);
			checknoTextView.setText(tick);
		}

		@SuppressLint("NewApi")
		@Override
		public void ONFINISH() {
			checknoTextView.setEnabled(true);
			if (CommonUtil.supportsSetBackground()) {
				checknoTextView.setBackground(getResources().getDrawable(
						R.drawable.whitebg_checkno2));
			} else {
				checknoTextView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.whitebg_checkno2));
			}
			checknoTextView.setTextColor(getResources().getColorStateList(
					R.color.selector_login_btn_text2));
			checknoTextView.setText("获取验证码");
		}
	};

	private CustomProgressDialog progressDialog; // 加载动画
	private FinishReceiver finishReceiver = null; // 销毁该activity的广播建对象
	
	private TextView privacyText; // 隐私协议显示地方

	private int requestType = 0; // 请求类型 0 = 无请求 = 1 获取验证码 = 2 注册请求

	// 获取验证码
	private void requestCheckno() {
		// The type prefix plus a random UUID gives each request its own id. The checkvalue is the
		// MD5 of reqid, phone and the shared key joined in that order, so changing the order
		// changes the hash.
		String reqid = Common.RequestType.FLAG_GETCHECKNO
				+ UUID.randomUUID().toString();
		String checkvalue = MD5Util.encodeMd5(reqid + phone
				+ Common.CHECKVAL_KEY);

		url = Common.baseUrl + Common.UrlType.FLAG_GETCHECKNO;
		params = new HashMap<String, Object>();
		params.put("reqid", reqid);
		params.put("msisdn", phone);
		params.put("checkvalue", checkvalue);

		// Must be set before sendRequest, because onSuccess reads it when the reply arrives to
		// pick the result type to parse.
		requestType = 1;
		sendRequest();
	}

	// 注册请求
	private void requestRegister() {
		// Only registration shows the dialog; the callback's onFinished dismisses it after success
		// or error.
		progressDialog.show();
		String reqid = Common.RequestType.FLAG_REGISTER
				+ UUID.randomUUID().toString();
		StringBuilder strBuilder = new StringBuilder();
		// Fields are joined as reqid, phone, verCode, token, inviteCode, key. The token is
		// non-null here because of the guard in onClick. inviteCode comes from
		// getText().toString(), so it is an empty string rather than null when left blank.
		strBuilder.append(reqid).append(phone).append(verCode).append(token)
				.append(inviteCode).append(Common.CHECKVAL_KEY);
		String checkvalue = MD5Util.encodeMd5(strBuilder.toString());
		LogUtil.d("RegActivity", "校验值===========" + checkvalue);

		url = Common.baseUrl + Common.UrlType.FLAG_REGISTER;
		params = new HashMap<String, Object>();
		params.put("reqid", reqid);
		params.put("msisdn", phone);
		params.put("vercode", verCode);
		params.put("invitationCode", inviteCode);
		params.put("token", token);
		params.put("checkvalue", checkvalue);

		requestType = 2;
		sendRequest();
	}

	// 发送数据请求
	private void sendRequest() {
		// Both requests share the url and params fields, so a second tap before the first reply
		// arrives overwrites them. The dialog that requestRegister shows stays up until the reply
		// has been handled (onFinished).
		if (url != null && params != null) {
			XUtil.jsonPost(url, params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException arg0) {
				}

				@Override
				public void onError(Throwable t, boolean arg1) {
					LogUtil.d("RegActivity", "====onError:" + t.getMessage());
					// A code request disabled the get-code text in onClick; re-enabling it here
					// lets the user retry.
					if (requestType == 1) {
						checknoTextView.setEnabled(true);
					}
					DialogUtil.showToast(RegActivity.this, "操作失败，请稍后重试");
				}

				@Override
				public void onFinished() {
					progressDialog.dismiss();
				}

				@Override
				public void onSuccess(String res) {
					LogUtil.d("RegActivity", "======成功返回=====" + res);
					switch (requestType) {
					case 1: // 获取验证码回调
						// A null parse result is treated as a failed send and re-enables the text.
						GetCheckno_Result checknoResult = JSON.parseObject(res,
								GetCheckno_Result.class);
						if (checknoResult == null) {
							checknoTextView.setEnabled(true);
							DialogUtil.showToast(RegActivity.this, "验证码发送失败，请稍后");
							return;
						}

						// Status 0 stores the token needed for registration and starts the
						// countdown, which keeps the text disabled. Any other status shows the
						// server's desc and re-enables the text at once.
						if (checknoResult.getStatus() == 0) {
							DialogUtil.showToast(RegActivity.this, "短信已下发，请注意查收");
							token = checknoResult.getToken();
							timerCount.start();
						} else {
							checknoTextView.setEnabled(true);
							DialogUtil.showToast(RegActivity.this, checknoResult.getDesc());
						}

						break;
					case 2: // 注册回调
						LogUtil.d("RegActivity", "======注册成功返回====="+ res);

						RegResult regResult = JSON.parseObject(res,
								RegResult.class);
						// Returns without a message; the progress dialog is still dismissed by
						// onFinished.
						if (regResult == null) {
							return;
						}

						if (regResult.getStatus() == 0) {
							DialogUtil.showToast(RegActivity.this, "注册成功");
							// Finishing after opening the login screen removes registration from
							// the back stack.
							toActivity(LoginActivity.class);
							finish();
						} else {
							DialogUtil.showToast(RegActivity.this, regResult.getDesc());
						}

						break;
					default:
						break;
					}
				}
			});
		} else {
			LogUtil.e("RegActivity", "==========参数为空");
		}
	}

	// 注册销毁activity的广播
	private void registerFinishReceiver() {
		finishReceiver = new FinishReceiver();
		finishReceiver.registerFinishReceiver(this, finishReceiver);
	}

	@SuppressLint("CutPasteId")
	@Override
	public void initBaseViews() {
		super.initBaseViews();
		setTitleText("注册");
		setBackHide(true);
		
		// 设置导航栏颜色
		setTitleBackgroundColor(getResources().getColor(R.color.c_12b3f0));
		
		// 设置状态栏背景颜色
		CommonUtil.setStatusBar(this, getResources().getColor(R.color.c_12b3f0), 0, false);
		
		// These lookups work only because onCreate calls setContentView before initBaseViews.
		usernameEdit = (EditText) findViewById(R.id.reg_username);
		checknoEdit = (EditText) findViewById(R.id.reg_checkno);
		checknoNumberEdit = (EditText) findViewById(R.id.reg_checkno_number);
		inviteEdit = (EditText) findViewById(R.id.reg_invite_number);
		captchaImage = (ImageView) findViewById(R.id.reg_change_checkno);
		checknoTextView = (TextView) findViewById(R.id.reg_tv_checkno);
		regButton = (Button) findViewById(R.id.reg_btn_reg);
		loginButton = (Button) findViewById(R.id.reg_btn_login);
		agreementCheckBox = (CheckBox) findViewById(R.id.reg_cb_agreement);

		// The captcha bitmap is drawn on the device by CodeUtils, and tapping the image draws a
		// new one.
		captchaImage.setImageBitmap(CodeUtils.getInstance().createBitmap(this, 0));
		checknoTextView.setOnClickListener(this);
		regButton.setOnClickListener(this);
		captchaImage.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		// 60秒倒计时，每秒回调一次
		timerCount = new TimerCount(60000L, 1000L, timerCallback);
		progressDialog = CustomProgressDialog.createDialog(this);
		// Must come after setContentView, since initBaseViews looks up views from the layout.
		initBaseViews();
		registerFinishReceiver();

		privacyText = (TextView) findViewById(R.id.reg_privacy_agreement);
		initPrivacyAgreement();
	}

	// 初始化用户隐私协议
	public void initPrivacyAgreement() {
		// Builds one text from a plain prefix, two linked titles and the word between them. Each
		// title carries a ClickableSpan that opens its page and a ForegroundColorSpan over its
		// full length.
		SpannableStringBuilder builder = new SpannableStringBuilder("我已阅读并同意");
		SpannableString privacySpan = new SpannableString("《隐私政策》");
		// 隐私政策点击
		privacySpan.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View v) {
				//跳转界面
				Intent intent = new Intent(RegActivity.this, PrivacyPolicyActivity.class);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				//设置样式
				ds.setColor(ds.linkColor);
				//设置下划线
				ds.setUnderlineText(false);
			}
		}, 0, privacySpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		privacySpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_12b3f0)),
				0, privacySpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		builder.append(privacySpan);

		builder.append("和");

		SpannableString termsSpan = new SpannableString("《用户协议》");
		// 用户协议点击
		termsSpan.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View v) {
				//跳转界面
				Intent intent = new Intent(RegActivity.this, DisclaimerActivity.class);
				startActivity(intent);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				//设置样式
				ds.setColor(ds.linkColor);
				//设置下划线
				ds.setUnderlineText(false);
			}
		}, 0, termsSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		termsSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_12b3f0)),
				0, termsSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		builder.append(termsSpan);

		//最后一步，给文本配置，显示在哪里，然后设置SpannableStringBuilder
		privacyText.setMovementMethod(LinkMovementMethod.getInstance());
		privacyText.setText(builder);
	}



	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.reg_btn_reg: // 注册
			// All four fields are read fresh on each tap. Checks run in order: field validation,
			// then the agreement box, then the presence of the SMS token.
			phone = usernameEdit.getText().toString();
			verCode = checknoEdit.getText().toString();
			imageCode = checknoNumberEdit.getText().toString();
			inviteCode = inviteEdit.getText().toString();
			if (CommonUtil.isValid2ChecknoLogin(this, phone, imageCode,verCode)) {
				if (agreementCheckBox.isChecked()) {
					LogUtil.d("RegActivity", "======图形验证码======="+ imageCode);
					if (token != null) {
						requestRegister();
					} else {
						DialogMy.showToast(this, "请先获取短信验证码");
					}
				} else {
					DialogUtil.showToast(this, "请先阅读用户协议并同意");
				}
			}
			break;

		case R.id.reg_tv_checkno:
			// Only the phone and image code are needed to ask for an SMS. Disabling the text at
			// once blocks repeat taps until an error or failed reply re-enables it, or until the
			// countdown ends.
			phone = usernameEdit.getText().toString();
			imageCode = checknoNumberEdit.getText().toString();
			if(CommonUtil.isVail2GetCheckMsg(this, phone, imageCode)){
				checknoTextView.setEnabled(false);
				requestCheckno(); // 获取验证码
			}
			break;

		case R.id.reg_btn_login:
			toActivity(LoginActivity.class);
			break;
			
			
		case R.id.reg_change_checkno: // 切换验证码
			Bitmap captcha = CodeUtils.getInstance().createBitmap(this, 0);
			captchaImage.setImageBitmap(captcha);
			break;

		default:
			break;
		}
	}

	/**
	 * Forwards the span click to the given listener and draws the span underlined, unlike the
	 * inline spans above, which turn the underline off.
	 */
	public class IntentSpan extends ClickableSpan {

	    private final View.OnClickListener listener;
	 
	    public IntentSpan(View.OnClickListener listener) {
	        this.listener = listener;
	    }
	 
	    @Override
	    public void onClick(View widget) {
	        listener.onClick(widget);
	    }
	 
	    @Override
	    public void updateDrawState(TextPaint ds) {
	        super.updateDrawState(ds);
	        ds.setUnderlineText(true);
	    }
	 
	}

	@Override
	protected void onDestroy() {
		// The null check covers a destroy before registerFinishReceiver ran; unregistering comes
		// before super.onDestroy.
		if (finishReceiver != null) {
			finishReceiver.unregisterReceiver(this, finishReceiver);
		}
		super.onDestroy();
	}
}
