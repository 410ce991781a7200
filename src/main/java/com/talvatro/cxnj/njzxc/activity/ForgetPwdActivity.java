/*
 * Resets a forgotten password in two server calls that share one postForm method and one callback.
 * The requestType field, set just before each post, tells the callback which reply it has. Type 1
 * asks for an SMS code; on success it keeps the returned token and starts a 60-second countdown
 * that locks the get-code text. Type 2 posts the phone number, SMS code and token; on success it
 * opens LoginActivity. Both calls sign their fields with an MD5 of the request id, the values and
 * Common.CHECKVAL_KEY joined in a fixed order. Submitting is refused until a type-1 reply has
 * supplied a token.
 */
package com.talvatro.cxnj.njzxc.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.GetCheckno_Result;
import com.talvatro.cxnj.njzxc.bean.RegResult;
import com.talvatro.cxnj.njzxc.util.CodeUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.util.DialogMy;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.MD5Util;
import com.talvatro.cxnj.njzxc.util.TimerCount;
import com.talvatro.cxnj.njzxc.util.XUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.xutils.common.Callback;

/**
 * 忘记密码
 *
 */

public class ForgetPwdActivity extends BaseActivity {

	private EditText phoneInput;//用户手机号
	private EditText captchaInput;//图形验证码输入框
	private EditText smsCodeInput;//短信验证码
	private Button submitButton;
	private TextView getCodeText;//获取短信验证码按钮
	private ImageView captchaImage;
	private String phone;//手机号
	private String captcha;//验证码
	private String smsCode;//短信验证码
	/**
	 * Built in onCreate with a 60000 ms total and 1000 ms ticks, so ONTICK runs about sixty times
	 * before ONFINISH.
	 */
	private TimerCount timer;
	private String requestUrl;
	private Map<String, Object> requestParams;
	/**
	 * Null until a successful code request stores one; submit refuses to post while it is null.
	 */
	private String token = null;

	/**
	 * 计时器回调
	 */
	@SuppressLint("NewApi")
	TimerCount.TimerCountCallback timerCallback = new TimerCount.TimerCountCallback() {
		@SuppressLint("NewApi")
		@Override
		public void ONFINISH() {
			// After the countdown the get-code text is usable again, orange again and shows its
			// label.
			getCodeText.setEnabled(true);
			// The check picks setBackground or the older setBackgroundDrawable call.
			if (CommonUtil.supportsSetBackground()){
				getCodeText.setBackground(getResources().getDrawable(R.drawable.selector_persondata_headphoto_orangebg_btn));
			}else {
				getCodeText.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_persondata_headphoto_orangebg_btn));
			}
			getCodeText.setText("获取验证码");
		}
		@Override
		public void ONTICK(String time) {
			// Each tick keeps the get-code text disabled and gray and shows the remaining time
			// string.
			getCodeText.setEnabled(false);
			if (CommonUtil.supportsSetBackground()){
				getCodeText.setBackground(getResources().getDrawable(R.drawable.gray_bg));
			}else {
				getCodeText.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_bg));
			}
			getCodeText.setText(time);
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()){
				//按钮，换验证码
				case R.id.forget_change_checknumber:
					// Tapping the image draws a new captcha with the same orange colour used at
					// start.
					captchaImage.setImageBitmap(CodeUtils.getInstance().createBitmap(ForgetPwdActivity.this, Color.parseColor("#F6AB00")));
					break;

				case R.id.forget_get_checkno:

					//获取输入参数
					phone = phoneInput.getText().toString();
					captcha = captchaInput.getText().toString();
					// Validation of phone and captcha is delegated; the text is disabled before
					// posting so a second tap cannot send another request while the first is
					// pending.
					if (CommonUtil.isVail2GetCheckMsg(ForgetPwdActivity.this, phone, captcha)) {

						//禁用获取验证码按钮
						getCodeText.setEnabled(false);
						//请求接口，获取短信验证码
						requestSmsCode();
					}

					break;

				case R.id.forget_submit://确认提交

					phone = phoneInput.getText().toString();
					captcha = captchaInput.getText().toString();
					smsCode = smsCodeInput.getText().toString();
					// The submit check covers phone, captcha and SMS code together.
					if (CommonUtil.isValid2ChecknoLogin(getApplicationContext(),phone,captcha,smsCode)){

						// The token from the code reply must exist, or the server could not link
						// this submit to a sent code.
						if (token != null){
							submitNewPassword();
						}else {
							DialogMy.showToast(ForgetPwdActivity.this,"请先获取短信验证码");
						}

					}

					break;
			}
		}
	};

	/**
	 * 提交新密码
	 */
	private void submitNewPassword() {

		String requestID = Common.RequestType.FLAG_FORGET_PWD + UUID.randomUUID().toString();
		//校验值：请求ID \ 手机号 \ 短信验证码 \ token \ 验证key
		StringBuilder str_checkval = new StringBuilder();
		// Order matters for the server's check: id, phone, SMS code, token, then the key. For id
		// "A", phone "P", code "C" and token "T", the hashed text is "APCT" followed by the key.
		str_checkval.append(requestID);
		str_checkval.append(phone);
		str_checkval.append(smsCode);
		str_checkval.append(token);
		str_checkval.append(Common.CHECKVAL_KEY);
		String checkValue = str_checkval.toString();
		String md5_checkval = MD5Util.encodeMd5(checkValue);
		//发送忘记密码请求
		requestUrl = Common.baseUrl + Common.UrlType.FLAG_FORGET_PWD;
		// Parameter names are the ones the server reads; checkvalue carries the hash computed
		// above.
		requestParams = new HashMap<String, Object>();
		requestParams.put("reqid", requestID);
		requestParams.put("msisdn", phone);
		requestParams.put("vercode", smsCode);
		requestParams.put("token", token);
		requestParams.put("checkvalue", md5_checkval);
		// Set before posting because the callback reads it only when the reply arrives.
		requestType = 2;
		postForm(requestID);

	}

	/**
     * 请求短信验证码
     */
    private void requestSmsCode() {

    	String requestID = Common.RequestType.FLAG_GETCHECKNO + UUID.randomUUID().toString();
		StringBuilder str_checkval = new StringBuilder();
		str_checkval.append(requestID);
		str_checkval.append(phone);
		str_checkval.append(Common.CHECKVAL_KEY);
		String checkValue = str_checkval.toString();
		// The code-request signature covers only the request id, the phone number and the key.
		String md5_checkval = MD5Util.encodeMd5(checkValue);
    	//发送短信请求获取短信验证码
    	requestUrl = Common.baseUrl + Common.UrlType.FLAG_GETCHECKNO;
    	requestParams = new HashMap<String, Object>();
    	requestParams.put("reqid", requestID);
    	requestParams.put("msisdn", phone);
    	requestParams.put("checkvalue", md5_checkval);
    	
    	// Marks the reply as a code request, so the callback stores the token and starts the
    	// timer.
    	requestType = 1;
    	postForm(requestID);
	}

	/**
	 * 请求类型：1 获取短信验证码，2 提交找回密码
	 */
	private int requestType = 0;

	private void postForm(String reqId) {
		// Nothing is sent unless both URL and parameters are set; otherwise only an error is
		// logged.
		if (requestUrl != null && requestParams != null) {
			
			XUtil.jsonPost(requestUrl, requestParams, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException arg0) {
					
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					//返回失败
					LogUtil.d("ForgetPwdActivity","====onError:"+ arg0.getMessage());
					// Only a failed code request re-enables the get-code text; a failed submit
					// just shows the toast.
					if (requestType == 1) {
						getCodeText.setEnabled(true);
					}
					DialogUtil.showToast(ForgetPwdActivity.this, "操作失败，请稍后重试");
				}

				@Override
				public void onFinished() {
					
				}

				@Override
				public void onSuccess(String response) {
					//返回成功
					LogUtil.d("ForgetPwdActivity", "======成功返回=====" + response);
					// Picks the handler from requestType, which holds the kind of the most
					// recently posted request.
					switch (requestType) {
					case 1://请求短信验证码

						GetCheckno_Result getCheckno_result = JSON.parseObject(response,GetCheckno_Result.class);
						if (getCheckno_result != null){

							if (getCheckno_result.getStatus() == 0){//验证码发送成功
								DialogUtil.showToast(ForgetPwdActivity.this,"短信已下发，请注意查收");
								// Saving the token is what later lets submitNewPassword run.
								token = getCheckno_result.getToken();
								// The timer keeps the get-code text locked and counting until
								// ONFINISH restores it.
								timer.start();
							}else {//验证码发送失败
								// Every failed code request re-enables the text so the user can
								// try again right away.
								getCodeText.setEnabled(true);
								DialogUtil.showToast(ForgetPwdActivity.this, FastJsonUtils.getDesc(response));
							}

						}else {
							getCodeText.setEnabled(true);
							DialogUtil.showToast(ForgetPwdActivity.this, "验证码发送失败，请稍后");
						}

						break;
					case 2://提交修改密码返回

						LogUtil.d("ForgetPwdActivity", "======修改密码返回=====" + response);
						RegResult reg_result = JSON.parseObject(response, RegResult.class);
						if (reg_result == null) {
							// A reply that does not parse is dropped without any message.
							return;
						}
						//判断是否成功
						if (reg_result.getStatus() == 0) {
							//跳转至登陆界面
							DialogUtil.showToast(ForgetPwdActivity.this,"密码已下发，请注意查收");
							// On success the login screen opens and this one closes.
							toActivity(LoginActivity.class);
							finish();
						}else {
							DialogUtil.showToast(ForgetPwdActivity.this, reg_result.getDesc());
						}

						break;
					default:
						break;
					}

				}
			});
			
		}else {
			LogUtil.e("ForgetPwdActivity", "==========参数为空");
		}
	}
	
	@Override
	public void initBaseViews() {

		super.initBaseViews();
		setTitleText("找回密码");
		setTitleBackgroundColor(getResources().getColor(R.color.bg_home_title));

		phoneInput = (EditText) findViewById(R.id.forget_name);
		smsCodeInput = (EditText) findViewById(R.id.forget_checkno);
		captchaInput = (EditText) findViewById(R.id.forget_checknumber);//验证码输入框
		captchaImage = (ImageView) findViewById(R.id.forget_change_checknumber);//验证码图片
		// A captcha is drawn as soon as the views exist, so the image is never blank.
		captchaImage.setImageBitmap(CodeUtils.getInstance().createBitmap(this, Color.parseColor("#F6AB00")));
		getCodeText = (TextView) findViewById(R.id.forget_get_checkno);//获取手机验证码
		submitButton = (Button) findViewById(R.id.forget_submit);//确认修改

		// One listener serves the captcha image, the get-code text and the submit button, told
		// apart by id.
		captchaImage.setOnClickListener(clickListener);
		getCodeText.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);

	}

	@Override
	protected void onBackListener() {
		super.onBackListener();
		// Finishing after the base handling closes the screen on the back action.
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The timer is created before the views, which is fine because its callback only runs
		// after start and touches getCodeText only then.
		timer = new TimerCount(60000L, 1000L, timerCallback);
		setContentView(R.layout.activity_forget_pwd);
		initBaseViews();
	}

}
