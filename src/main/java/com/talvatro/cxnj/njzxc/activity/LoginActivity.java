/*
 * Implements a login screen with two modes, password and SMS code, and a radio group switches
 * between their layouts. Each request method fills requestUrl and requestParams and adds an MD5
 * checkvalue over the request id, the sent fields and Common.CHECKVAL_KEY. It then sets
 * requestType and calls postRequest, whose shared callback branches on requestType to parse the
 * reply. A successful login stores the phone, result and token in the "userbean" preferences and
 * in AppUtils statics, broadcasts FinishReceiver.INIENT_FINISH and opens MainActivity. Code login
 * needs checknoToken, which only a successful code request sets, and both logins need the
 * agreement checkbox ticked.
 */
package com.talvatro.cxnj.njzxc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.NetworkUtils;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.GetCheckno_Result;
import com.talvatro.cxnj.njzxc.bean.LoginResult;
import com.talvatro.cxnj.njzxc.fragment.personal.DisclaimerActivity;
import com.talvatro.cxnj.njzxc.service.FinishReceiver;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.CodeUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.util.DESUtil;
import com.talvatro.cxnj.njzxc.util.DesityUtil;
import com.talvatro.cxnj.njzxc.util.DialogMy;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.MD5Util;
import com.talvatro.cxnj.njzxc.util.TimerCount;
import com.talvatro.cxnj.njzxc.util.XUtil;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;
import com.mellebex.util.Base64;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.xutils.common.Callback;

/**
 * 登录界面
 */
@SuppressLint("SimpleDateFormat")
public class LoginActivity extends BaseActivity {

	private EditText etPhoneNum; // 手机号码
	private EditText etPwdNum; // 登录密码
	private TextView mTvForgetPwd;
	private TextView mTvForgetPassword;
	private TextView mTvCheckno;
	private EditText mEtCheckno; // 图形验证码
	private EditText mEtCheckVCode; // 短信验证码
	private EditText mEtPhone; // 手机号码
	/**
	 * Number for password login. loadSavedPhone fills it from preferences and the login click
	 * overwrites it from etPhoneNum; the requestType 0 success branch saves this field.
	 */
	private String phone = null;
	private String password = null;
	/**
	 * Base64 text of DESUtil.encryptMode applied to the phone and the password bytes; it is sent
	 * and is also part of the signed string.
	 */
	private String encryptedPassword = null;
	/**
	 * Phone used by the SMS flows, reread from mEtPhone on each click; the success branches save
	 * it and status 7 passes it to FastRegActivity.
	 */
	private String checknoAccount = null;
	private String checknoNumber = null;
	private String verCode = null;
	/**
	 * Set only by a successful code request and null until then; while it is null the code-login
	 * click stops without a message.
	 */
	private String checknoToken = null;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Filled by each request builder just before postRequest; postRequest sends nothing if either
	 * this or requestParams is null.
	 */
	private String requestUrl = null;
	private Map<String, Object> requestParams = null;
	private ImageView mIV_checked;
	private TextView mTV_regit;
	private FinishReceiver finishReceiver = null;

	// 0: 密码登录, 1: 获取短信验证码, 2: 验证码登录
	private int requestType = 0;
	private CustomProgressDialog progressDialog;
	/**
	 * Created in onCreate with a 60000 ms total and 1000 ms ticks, so it runs for 60 ticks;
	 * started only after a successful code request.
	 */
	private TimerCount smsCountdownTimer;

	private RadioGroup mRadioGroup;
	private RadioButton mRadioButtonPassword;
	private RadioButton mRadioButtonCheckno;
	private View mLayoutPassword;
	private View mLayoutCheckno;

	private Button mLoginButton;

	private Button mCheckButton;
	private TextView mTvReg;
	private ImageView mIv_checkNo;


	private  TextView mTv_getCheckno;
	/**
	 * Drives the get-code button during the countdown: each tick keeps it disabled and gray and
	 * shows the tick text, and the finish restores its enabled state, colors and background and
	 * clears its text.
	 */
	@SuppressLint("NewApi")
	TimerCount.TimerCountCallback timerCallback = new TimerCount.TimerCountCallback() {

		@Override
		public void ONTICK(String showtext) {
			mTv_getCheckno.setEnabled(false);
			// Chooses between setBackground and the older setBackgroundDrawable, depending on what
			// the platform supports.
			if (CommonUtil.supportsSetBackground()) {
				mTv_getCheckno.setBackground(getResources().getDrawable(R.drawable.gray_bg));
			} else {
				mTv_getCheckno.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_bg));
			}

			mTv_getCheckno.setTextColor(0xffffffff);
			mTv_getCheckno.setText(showtext);
		}

		@Override
		public void ONFINISH() {
			mTv_getCheckno.setEnabled(true);
			mTv_getCheckno.setTextColor(getResources().getColorStateList(R.color.selector_login_btn_text2));
			if (CommonUtil.supportsSetBackground()) {
				mTv_getCheckno.setBackground(getResources().getDrawable(R.drawable.whitebg_checkno2));
			} else {
				mTv_getCheckno.setBackgroundDrawable(getResources().getDrawable(R.drawable.whitebg_checkno2));
			}
			mTv_getCheckno.setText("");
		}
	};


	/**
	 * Shows the chosen mode's layout and hides the other, swaps the tab colors, and moves the
	 * mIV_checked indicator's left margin (160 dp for the code tab, 50 dp for the password tab).
	 * It also unticks the agreement box on every switch, so consent must be given again in the new
	 * mode.
	 */
	private RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {

		@SuppressLint("NewApi")
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			switch (checkedId) {
			case R.id.login_rb_checkno:
				mLayoutPassword.setVisibility(View.GONE);
				mLayoutCheckno.setVisibility(View.VISIBLE);
				mRadioButtonCheckno.setTextColor(getResources()
						.getColor(R.color.tabs_text_selected));
				mRadioButtonPassword.setTextColor(getResources().getColor(
						R.color.tabs_text));

				// The margins are changed on the view's existing LinearLayout params object.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIV_checked
						.getLayoutParams();
				params.setMargins(
						DesityUtil.dip2px(getApplicationContext(), 160), 0, 0,
						10);
				mCheckBox.setChecked(false);
				break;
			case R.id.login_rb_pwd:
				mLayoutPassword.setVisibility(View.VISIBLE);
				mLayoutCheckno.setVisibility(View.GONE);
				mRadioButtonPassword.setTextColor(getResources()
						.getColor(R.color.tabs_text_selected));
				mRadioButtonCheckno.setTextColor(getResources().getColor(
						R.color.tabs_text));

				LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mIV_checked
						.getLayoutParams();
				params2.setMargins(
						DesityUtil.dip2px(getApplicationContext(), 50), 0, 0,
						10);

				mCheckBox.setChecked(false);
				break;

			default:
				break;
			}
		}
	};

	private CheckBox mCheckBox;

	private TextView mPrivacyAgreementView;

	/**
	 * Requests an SMS code for checknoAccount. The signed string is reqid + checknoAccount +
	 * CHECKVAL_KEY, and reqid is a flag prefix plus a random UUID, so each request gets a new id
	 * and digest. requestType 1 sends the reply to the code branch.
	 */
	private void requestCheckno() {
		String reqid = Common.RequestType.FLAG_GETCHECKNOFORFASTREG
				+ UUID.randomUUID().toString();
		String cs = reqid + checknoAccount + Common.CHECKVAL_KEY;
		String checkvalue = MD5Util.encodeMd5(cs);

		requestUrl = Common.baseUrl + Common.UrlType.FLAG_GETCHECKNOFORFASTREG;
		requestParams = new HashMap<>();

		requestParams.put("reqid", reqid);
		requestParams.put("", checknoAccount);
		requestParams.put("checkvalue", checkvalue);
		requestType = 1;
		postRequest();
	}

	/**
	 * 读取上次登陆成功之后保存的手机号码
	 */
	private void loadSavedPhone() {
		SharedPreferences userBeanSP = getSharedPreferences("userbean",
				Context.MODE_PRIVATE);
		phone = userBeanSP.getString("phone", null);
		if (phone != null) {
			etPhoneNum.setText(phone);
		}
	}

	/**
	 * 注册关闭界面广播接收器
	 */
	private void registerFinishReceiver() {
		finishReceiver = new FinishReceiver();
		finishReceiver.registerFinishReceiver(this, finishReceiver);
	}


	/**
	 * Logs in with the SMS code. The signed string joins reqid, checknoAccount, verCode,
	 * checknoToken and CHECKVAL_KEY in that order, so changing any field or the order changes the
	 * MD5. The progress dialog is shown before the request is built.
	 */
	private void loginWithCheckno() {
		progressDialog.show();
		String reqid = Common.RequestType.FLAG_LOGIN_CHECKNUM
				+ UUID.randomUUID().toString();

		StringBuilder cs = new StringBuilder().append(reqid)//
				.append(checknoAccount)//
				.append(verCode)//
				.append(checknoToken)//
				.append(Common.CHECKVAL_KEY);
		String checkvalue = MD5Util.encodeMd5(cs.toString());

		requestUrl = Common.baseUrl + Common.UrlType.FLAG_LOGIN_CHECKNUM;
		requestParams = new HashMap<>();

		requestParams.put("reqid", reqid);
		requestParams.put("", checknoAccount);
		requestParams.put("vercode", verCode);
		requestParams.put("token", checknoToken);
		requestParams.put("checkvalue", checkvalue);
		requestType = 2;
		postRequest();

	}

	/**
	 * Encrypts the password, shows the progress dialog, and signs reqid + phone +
	 * encryptedPassword + CHECKVAL_KEY; requestType 0 sends the reply to the password branch.
	 */
	private void loginWithPassword(String phone, String pwd) {

		LogUtil.d("LoginActivity", "" + phone);
		encryptedPassword = Base64.encode(DESUtil.encryptMode(phone,
				pwd.getBytes()));

		progressDialog.show();

		String reqid = Common.RequestType.FLAG_LOGIN_PWD
				+ UUID.randomUUID().toString();

		String cs = reqid + phone + encryptedPassword + Common.CHECKVAL_KEY;
		String checkvalue = MD5Util.encodeMd5(cs);

		requestUrl = Common.baseUrl + Common.UrlType.FLAG_LOGIN_PWD;
		requestParams = new HashMap<>();

		requestParams.put("reqid", reqid);
		requestParams.put("", phone);
		requestParams.put("", encryptedPassword);
		requestParams.put("checkvalue", checkvalue);
		requestType = 0;
		postRequest();

	}

	/**
	 * Posts the prepared request. requestType is read inside the callback when the reply arrives,
	 * not when the request is sent, to choose the parser.
	 */
	private void postRequest() {
		if ((requestUrl == null) || (requestParams == null)) {
			LogUtil.e("LoginActivity", "");
			return;
		}
		XUtil.jsonPost(requestUrl, requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {

				// The dialog is dismissed before parsing, so it closes on every outcome, including
				// replies that parse to null.
				progressDialog.dismiss();

				LogUtil.d("LoginActivity", "---->>onSuccess-->" + result);

				switch (requestType) {
				case 0:
					LoginResult loginResult = JSON.parseObject(result,
							LoginResult.class);
					// A reply that parses to null only shows a toast; nothing is stored.
					if (loginResult == null) {
						DialogUtil.showToast(LoginActivity.this, "");
						break;
					}
					// Status 0 means success; any other status shows the reply's desc text.
					if (loginResult.getStatus() == 0) {
						AppUtils.loginResult = loginResult;
						SharedPreferences userBeanSP = getSharedPreferences(
								"userbean", Context.MODE_PRIVATE);
						SharedPreferences.Editor et = userBeanSP.edit();
						// Clearing and committing first removes every "userbean" key, so no value
						// from an earlier account remains; the same editor is then reused for the
						// new values.
						et.clear();
						et.commit();

						et.putString("phone", phone);
						et.putString("loginResult",
								JSON.toJSONString(loginResult));
						et.putString("loginToken",
								loginResult.getLoginToken());
						et.commit();
						AppUtils.userPhone = phone;
						AppUtils.loginToken = loginResult.getLoginToken();
						LogUtil.d("LoginActivity", "====setUserPhone(phone):" + phone);

						DialogUtil.showToast(LoginActivity.this, "");
						// After saving, the code broadcasts the finish action, sets the push alias
						// and tags, and opens MainActivity.
						sendBroadcast(new Intent().setAction(FinishReceiver.INIENT_FINISH));
						CommonUtil.setAliasAndTags(getApplicationContext());
						toActivity(MainActivity.class);
						break;
					}
					DialogUtil.showToast(LoginActivity.this, loginResult.getDesc());

					break;
				case 1:
					GetCheckno_Result checknoResult = JSON.parseObject(result,
							GetCheckno_Result.class);
					if (checknoResult == null) {
						mTv_getCheckno.setEnabled(true);
						DialogUtil
								.showToast
										(LoginActivity.this,
												"");
						break;
					}
					LogUtil.d("LoginActivity", "---->>checknoResult:" + checknoResult.toString());

					// Status 0 stores the token and starts the countdown, which keeps the button
					// disabled. Status 7 opens FastRegActivity with the account in a bundle. Any
					// other status re-enables the button and shows the reply's desc.
					if (checknoResult.getStatus() == 0) {

						DialogUtil.showToast(LoginActivity.this, "短信已下发，请注意查收");

						checknoToken = checknoResult.getToken();
						smsCountdownTimer.start();
						break;
					} else if (checknoResult.getStatus() == 7) {
						//跳转到注册页面
						Bundle bundle = new Bundle();
						bundle.putString("", checknoAccount);
						setBundle(bundle);
						toActivity(FastRegActivity.class);
						break;
					}
					mTv_getCheckno.setEnabled(true);
					DialogUtil.showToast(LoginActivity.this, FastJsonUtils.getDesc(result));
					break;
				case 2:
					LoginResult checknoLoginResult = JSON.parseObject(result,
							LoginResult.class);
					if (checknoLoginResult == null) {
						DialogUtil.showToast(LoginActivity.this, "");
						break;
					}
					// Unlike the password branch, this one does not clear "userbean" first, so
					// keys other than the three written here are kept.
					if (checknoLoginResult.getStatus() == 0) {
						SharedPreferences.Editor editor = getSharedPreferences(
								"userbean", Context.MODE_PRIVATE).edit();
						editor.putString("loginResult",
								JSON.toJSONString(checknoLoginResult));
						editor.putString("phone", checknoAccount);
						editor.putString("loginToken",
								checknoLoginResult.getLoginToken());
						editor.commit();
						AppUtils.loginResult = checknoLoginResult;
						AppUtils.loginToken = checknoLoginResult.getLoginToken();
						LogUtil.d("LoginActivity", "====验证码登录setUserPhone(phone):" + checknoAccount);
						AppUtils.userPhone = checknoAccount;

						DialogUtil.showToast(LoginActivity.this, "");
						sendBroadcast(new Intent().setAction(FinishReceiver.INIENT_FINISH));
						CommonUtil.setAliasAndTags(getApplicationContext());
						toActivity(MainActivity.class);
						break;
					}
					DialogUtil.showToast(LoginActivity.this, checknoLoginResult.getDesc());
					break;
				default:
					LogUtil.e("LoginActivity", "---->>onSuccess-->default:" + requestType);
					break;
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.d("LoginActivity", "---->>onError:" + ex.getMessage());
				// Only the code request disabled the get-code button (in the click handler), so
				// only that request re-enables it on error.
				if (requestType == 1) {
					mTv_getCheckno.setEnabled(true);
				}
				progressDialog.dismiss();
				showMessage("");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				Logger.d("====>>onCancelled");
			}

			@Override
			public void onFinished() {
				LogUtil.d("LoginActivity", "---->>onFinished");
				// Runs after either success or error, so the dialog is dismissed a second time
				// here.
				progressDialog.dismiss();
			}

		});
	}

	/**
	 * Binds the views of both modes and gives every clickable one the same clickListener. It draws
	 * the first picture code with CodeUtils and builds the register prompt text.
	 */
	@Override
	public void initBaseViews() {
		super.initBaseViews();

		setTitleBackgroundColor(getResources().getColor(R.color.transparent));
		setBackSrc(R.drawable.return_btn_brunet);


		mRadioGroup = findViewById(R.id.login_rg);
		mRadioButtonPassword = findViewById(R.id.login_rb_pwd);
		mRadioButtonCheckno = findViewById(R.id.login_rb_checkno);
		mRadioGroup.setOnCheckedChangeListener(tabCheckListener);

		etPhoneNum = findViewById(R.id.login_username);
		etPwdNum = findViewById(R.id.login_pwd);
		mTvForgetPwd = findViewById(R.id.login_forget);
		mTvForgetPassword = findViewById(R.id.tv_forget_pwd);
		mLoginButton = findViewById(R.id.login_btn_login);
		mTvReg = findViewById(R.id.login_btn_reg);
		mTvCheckno = findViewById(R.id.login_checkno);
		mLayoutPassword = findViewById(R.id.login_pwd_layout);

		mLoginButton.setOnClickListener(clickListener);
		mTvReg.setOnClickListener(clickListener);
		mTvForgetPwd.setOnClickListener(clickListener);
		mTvForgetPassword.setOnClickListener(clickListener);
		mTvCheckno.setOnClickListener(clickListener);

		mLayoutCheckno = findViewById(R.id.login_checkno_layout);
		mEtPhone = findViewById(R.id.login_checkno_name);
		mEtCheckno = findViewById(R.id.login_checkno_number);
		mEtCheckVCode = findViewById(R.id.login_checkno_msg);
		mIv_checkNo = findViewById(R.id.login_change_checkno);
		mTv_getCheckno = findViewById(R.id.login_get_checkno);
		mCheckButton = findViewById(R.id.login_checkno_login);
		mTV_regit = findViewById(R.id.login_btn_register);
		// Tapping mIv_checkNo draws a new picture with the same call.
		mIv_checkNo.setImageBitmap(CodeUtils.getInstance().createBitmap(LoginActivity.this, Color.parseColor("")));
		mIv_checkNo.setOnClickListener(clickListener);
		mTv_getCheckno.setOnClickListener(clickListener);
		mCheckButton.setOnClickListener(clickListener);
		mTV_regit.setOnClickListener(clickListener);
		mIV_checked = findViewById(R.id.iv_login_checked);

		// Appends a colored clickable span to the prompt that opens RegActivity; mTV_regit's own
		// click listener also opens RegActivity.
		SpannableStringBuilder ssb=new SpannableStringBuilder("还没有账号？");

		SpannableString ss = new SpannableString("");
		 ss.setSpan(new ClickableSpan() {
			 @Override
			 public void onClick(View v) {
				 toActivity(RegActivity.class);
			 }
		 }, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_around)), 0, ss.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		ssb.append(ss);
		mTV_regit.setText(ssb);




	}

	/**
	 * Builds the consent text from two clickable spans, one opening PrivacyPolicyActivity and one
	 * opening DisclaimerActivity. updateDrawState gives each span the link color without an
	 * underline, and a ForegroundColorSpan then sets the final color.
	 */
	public void initPrivacyAgreement() {
		SpannableStringBuilder agreementText=new SpannableStringBuilder("我已阅读并同意");

		SpannableString protocolSpan = new SpannableString("");
		protocolSpan.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, PrivacyPolicyActivity.class);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(ds.linkColor);      //设置文字颜色
				ds.setUnderlineText(false);      //取消下划线
			}

		}, 0, protocolSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		protocolSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_around)), 0, protocolSpan.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementText.append(protocolSpan);

		agreementText.append("");

		SpannableString userAgreementSpan = new SpannableString("《用户协议》");

		userAgreementSpan.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, DisclaimerActivity.class);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(ds.linkColor);      //设置文字颜色
				ds.setUnderlineText(false);      //取消下划线
			}

		}, 0, userAgreementSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		userAgreementSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_around)), 0, userAgreementSpan.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementText.append(userAgreementSpan);

		// Without LinkMovementMethod, ClickableSpans in a TextView receive no taps.
		mPrivacyAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
		mPrivacyAgreementView.setText(agreementText);
	}

	@Override
	protected void onBackListener() {
		// The base handler runs first, then this screen closes.
		super.onBackListener();
		finish();
	}

	/**
	 * The timer and the dialog are created before initBaseViews because the callbacks use them.
	 * The saved phone is loaded after etPhoneNum is bound, and the password tab is then selected.
	 * The checkbox and agreement view are looked up before initPrivacyAgreement fills the
	 * agreement text.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		smsCountdownTimer = new TimerCount(60000, 1000, timerCallback);
		progressDialog = CustomProgressDialog.createDialog(LoginActivity.this);

		initBaseViews();

		loadSavedPhone();

		mRadioButtonPassword.setChecked(true);

		registerFinishReceiver();
		mCheckBox = findViewById(R.id.checkddd);
		mPrivacyAgreementView = findViewById(R.id.login_privacy_agreement);
		initPrivacyAgreement();

	}

	@Override
	protected void onDestroy() {
		// Unregisters only when a receiver was created.
		if (finishReceiver != null)
			finishReceiver.unregisterReceiver(this, finishReceiver);
		super.onDestroy();
	}


	/**
	 * Dispatches every click on this screen by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.tv_forget_pwd: // 忘记密码
				toActivity(ForgetPwdActivity.class);
				break;

			case R.id.login_btn_login:

				boolean validLoginPwd = true;

				phone = etPhoneNum.getText().toString();
				password = etPwdNum.getText().toString();

				// The agreement check returns before the validity result is used, so an unticked
				// box stops the login whatever the input.
				validLoginPwd = CommonUtil.isValid2Login(LoginActivity.this,
						phone, password);
				if (!mCheckBox.isChecked()) {
					DialogUtil.showToast(LoginActivity.this,"");
					return;
				}

				if (validLoginPwd == false) {
					return;
				}

				loginWithPassword(phone, password);

				break;
			case R.id.login_forget:
				//忘记密码

				toActivity(ForgetPwdActivity.class);

				break;

			case R.id.login_checkno:

				toActivity(ForgetPwdActivity.class);

				break;

			case R.id.login_get_checkno:
				if (!NetworkUtils.isConnected()) {
					DialogMy.showToast(LoginActivity.this, "");
				}
				checknoAccount = mEtPhone
						.getText().toString();
				checknoNumber = mEtCheckno.getText().toString();
				if (CommonUtil.isVail2GetCheckMsg(
						LoginActivity.this, checknoAccount,
						checknoNumber)) {
					// The button is disabled and the dialog shown after the request is posted; the
					// callback re-enables the button on error or on a non-zero status other than
					// 7.
					requestCheckno();
					mTv_getCheckno.setEnabled(false);
					progressDialog.show();
				}
				break;
				case R.id.login_checkno_login:

					boolean validLoginNum = true;

					checknoAccount = mEtPhone.getText().toString();
					checknoNumber = mEtCheckno.getText().toString();
					verCode = mEtCheckVCode.getText().toString();

					// Validates the phone, picture code and SMS code together; on failure a toast
					// is shown and nothing is sent.
					validLoginNum = CommonUtil
							.isValid2ChecknoLogin(LoginActivity.this,
									checknoAccount, checknoNumber, verCode);
					if (validLoginNum == false) {
						DialogMy.showToast(LoginActivity.this, "");
						return;
					}
					LogUtil.d("LoginActivity", "" + checknoNumber);
					// No token means no code has been sent successfully yet.
					if (checknoToken == null) {
						break;
					}

					// Consent is checked last, after input and token.
					if (mCheckBox.isChecked() == false) {
						DialogUtil.showToast(LoginActivity.this, "");
						return;
					}

					loginWithCheckno();

					break;

			case R.id.login_btn_register:
				toActivity(RegActivity.class);

				break;
			case R.id.login_change_checkno:

				// Replaces the picture code with a new one.
				mIv_checkNo.setImageBitmap(CodeUtils.getInstance().createBitmap(LoginActivity.this, Color.parseColor("")));
				break;

			default:
				// Logs the unhandled view id, or "null" when no view was passed.
				String str = "null";
				if (v != null) {
					str = String.valueOf(v.getId());
				}
				LogUtil.e("---->>clickLinstener-->default:" + str);
				break;
			}

		}
	};



}
