/*
 * Runs the launch screen. On first run, or until the privacy terms are accepted, it shows a
 * privacy dialog; otherwise it fades in the splash image straight away. When the fade ends and the
 * network is available, a one-second Timer counts skipCountdown down from 6 and posts each value
 * to the main-thread handler. The handler relabels the skip button and, at 0, calls enterMain. The
 * skip button and the countdown both end in enterMain, which loads saved login state into
 * AppUtils, opens MainActivity and finishes. The "isfirst" flag in the shared "info" preferences
 * decides which path runs.
 */
package com.talvatro.cxnj.njzxc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.Utils;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.LoginResult;
import com.talvatro.cxnj.njzxc.service.NetworkService;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.LogUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开机画面
 */
public class LoadingActivity extends BaseActivity {


	/**
	 * Keys written through SPUtil when the user answers the privacy dialog: privacyKey gets true
	 * or false, and versionCodeKey gets the current version code.
	 */
	private String privacyKey = "sp_privacy";
	private String versionCodeKey = "sp_version_code";

	private long appVersionCode;
	protected Bundle mBundle;
	// 闪屏画面
	private ImageView splashImage = null;
	// 图片动画
	private AlphaAnimation splashAnimation;
	// 用户手机号码
	private String userPhone = null;

	// 跳过按钮
	private Button skipButton = null;
	
	/**
	 * The "info" preferences, opened in onCreate and again in checkFirstRun; both dialog buttons
	 * write the "isfirst" flag through it.
	 */
	private SharedPreferences prefs;

	// 跳过按钮点击事件
	View.OnClickListener skipClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Disabling the button first keeps a second tap from starting MainActivity twice.
			skipButton.setClickable(false);
			skipButton.setTextSize(12);
			// Dropping queued messages discards any pending countdown value, including a 0 that
			// would also call enterMain.
			handler.removeCallbacksAndMessages(null); // 清空handler中的全部消息
			if (countdownTimer != null) {
				countdownTimer.cancel(); // 取消定时器
			}
			// skipCountdown is 0 only when the countdown itself has already sent its enterMain
			// message, so this guard keeps the two paths from both running.
			if (skipCountdown > 0) {
				// 进入app主界面
				enterMain();
			}
		}
	};

	// 动画事件监听
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// 检查网络
			if (CommonUtil.isNetworkAvailable(LoadingActivity.this)) {

				// The countdown starts only after the 2-second fade. Without a network the screen
				// shows a toast and closes instead of moving on.
				LogUtil.d("LoadingActivity", "检查版本更新");
				skipButton.setVisibility(View.VISIBLE);
				// 倒计时开始
				countdownTimer = new Timer(true);
				// A delay of 0 makes the first tick run at once, so the button reads 跳过5
				// immediately, then counts down to 0 one second apart. Timer(true) runs on a
				// daemon thread.
				countdownTimer.schedule(countdownTask, 0, 1000);

			} else {
				DialogUtil.showToast(LoadingActivity.this, "请检查你的网络设置");
				finish();
			}
		}
	};
	// 消息处理机制
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// msg.what is the countdown value sent by countdownTask. The handler takes the Looper
			// of the thread that constructs the activity, so these view changes run on the main
			// thread rather than the Timer thread.
			switch (msg.what) {
			// Value 0 is the last tick: cancelling the timer stops any negative values from
			// following, and the app moves on.
			case 0:
				// 结束倒计时，进入主界面
				skipButton.setTextSize(12);
				countdownTimer.cancel();
				enterMain();
				break;
			// Values 5 to 1 only refresh the label. For example, after three ticks skipCountdown
			// is 3 and the button reads 跳过3.
			case 1:
			case 2:
			case 4:
			case 3:
				skipButton.setText("跳过" + skipCountdown);
				break;
			case 5:
				skipButton.setText("跳过" + skipCountdown);
				break;
			}
			// Returning false lets Handler also call its own handleMessage, which is empty by
			// default.
			return false;
		}
	});

	// 跳过按钮倒计时
	private int skipCountdown = 6;
	// 启动定时器
	private Timer countdownTimer = null;
	// 定时任务
	private TimerTask countdownTask = new TimerTask() {
		@Override
		public void run() {
			// 减1秒1次
			skipCountdown = skipCountdown - 1;
			// This runs on the Timer thread, so it only decrements and hands the new value to the
			// handler instead of touching views.
			handler.sendEmptyMessage(skipCountdown);
		}
	};

	/**
	 *  判断是否第一次运行软件
	 */
	private void checkFirstRun() {
		appVersionCode = AppUtil.getAppVersionCode(this);
		prefs = getSharedPreferences("info", MODE_PRIVATE);
		// isfirst defaults to true, so a fresh install, or one where the user pressed exit in the
		// dialog, shows the privacy dialog. Otherwise the splash fades from 30% to full opacity
		// over 2000 ms.
		boolean isFirstRun = prefs.getBoolean("isfirst", true);
		System.out.println("isfirst===="+isFirstRun);
		if(isFirstRun){
			//从未同意过隐私政策，显示对话框
			showPrivacyDialog();
		}else {
			splashAnimation = new AlphaAnimation(0.3f, 1f);
			splashAnimation.setDuration(2000);
			splashImage.startAnimation(splashAnimation);

			// Listeners are bound after startAnimation; the end listener still fires because it is
			// attached before the fade finishes.
			bindListeners();
		}
	}

	// 进入软件主界面
	private void enterMain() {
		Log.d("LoadingActivity", "5  " + new Date().getTime());
		// Login state comes from the "userbean" preferences. A missing phone or token leaves the
		// AppUtils field null, and loginResult is replaced only when a JSON string is stored.
		SharedPreferences spf = getSharedPreferences("userbean", MODE_PRIVATE);
		userPhone = spf.getString("phone", null);
		String token = spf.getString("loginToken", null);
		String loginResultStr = spf.getString("loginResult", null);
		if (loginResultStr != null) {
			LoginResult loginResult = JSON.parseObject(loginResultStr, LoginResult.class);
			LogUtil.d("LoadingActivity", "loginresult:" + loginResult.toString());
			AppUtils.loginResult = loginResult;
		}

		AppUtils.userPhone = userPhone;
		AppUtils.loginToken = token;
		if (AppUtils.loginToken != null) {
			LogUtil.d("LoadingActivity", "token:" + AppUtils.loginToken);
		}
		// Finishing after starting MainActivity removes the launch screen from the back stack.
		toActivity(MainActivity.class);
		finish();
	}

	/**
	 * 绑定动画和跳过按钮的监听
	 */
	private void bindListeners() {
		splashAnimation.setAnimationListener(animationListener);
		skipButton.setOnClickListener(skipClickListener);
	}

	/**
	 * 隐私政策显示框
	 */
	private void showPrivacyDialog() {
		final PrivacyDialog privacyDialog = new PrivacyDialog(this);

		TextView tv_privacy_tips = privacyDialog.findViewById(R.id.tv_privacy_tips);
		TextView btn_cancel = privacyDialog.findViewById(R.id.btn_exit);
		TextView btn_ok = privacyDialog.findViewById(R.id.btn_enter);

		privacyDialog.show();

		String tips = getResources().getString(R.string.privacy_tips);

		String keyWord2 = getResources().getString(R.string.privacy_tips_key2);
		// tips must contain keyWord2. Otherwise indexOf returns -1 and each setSpan below gets a
		// negative start.
		int start2 = tips.indexOf(keyWord2);
		SpannableString spannableString = new SpannableString(tips);

		// The three spans share one range, so only the keyword is coloured, enlarged to 18 dp and
		// made clickable.
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorBlue));
		spannableString.setSpan(foregroundColorSpan, start2, start2 + keyWord2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(18, true);
		spannableString.setSpan(absoluteSizeSpan1, start2, start2 + keyWord2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(LoadingActivity.this, PrivacyPolicyActivity.class);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		spannableString.setSpan(clickableSpan, start2, start2 + keyWord2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// 设置点击后的颜色为透明，否则会一直出现高亮
		tv_privacy_tips.setHighlightColor(Color.TRANSPARENT);
		// LinkMovementMethod is what routes taps to the ClickableSpan; without it the span would
		// not respond.
		tv_privacy_tips.setMovementMethod(LinkMovementMethod.getInstance());
		tv_privacy_tips.setText(spannableString);

		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = privacyDialog.getWindow().getAttributes();
		// For example, a 1080-pixel-wide display gives an 864-pixel-wide dialog.
		params.width = (int) (defaultDisplay.getWidth() * 0.8);

		privacyDialog.getWindow().setAttributes(params);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				privacyDialog.dismiss();
				// Exit records the version and a refused privacy flag and keeps isfirst true, so
				// the dialog shows again on the next launch. commit writes synchronously before
				// finish.
				SPUtil.put(LoadingActivity.this, versionCodeKey, appVersionCode);
				SPUtil.put(LoadingActivity.this, privacyKey, false);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("isfirst", true);
				editor.commit();
				finish();
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				privacyDialog.dismiss();
				SPUtil.put(LoadingActivity.this, versionCodeKey, appVersionCode);
				// Accepting clears isfirst so later launches skip the dialog, then starts the same
				// fade and listeners as the non-first-run path.
				SPUtil.put(LoadingActivity.this, privacyKey, true);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("isfirst", false);
				editor.putString("isAgree", "true");
				editor.commit();
				splashAnimation = new AlphaAnimation(0.3f, 1f);
				splashAnimation.setDuration(2000);
				splashImage.startAnimation(splashAnimation);

				bindListeners();

				// On this path, push, the network service and the utility singletons are
				// initialised only after consent.
				JPushInterface.setDebugMode(true);
				JPushInterface.init(LoadingActivity.this);

				Intent networkServiceIntent = new Intent(getApplicationContext(), NetworkService.class);
				startService(networkServiceIntent);
				AppUtils.init(getApplicationContext());
				Utils.init(getApplication());
			}
		});
	}

	// 初始化页面数据
	@SuppressLint("NewApi")
	public void initViews() {
		splashImage = findViewById(R.id.iv_loading_show);
		splashImage.setBackground(getResources().getDrawable(R.drawable.startloading2));
		skipButton = findViewById(R.id.btn_loading_skip);
		skipButton.setVisibility(View.GONE);
		// checkFirstRun needs splashImage and skipButton already looked up. The skip button stays
		// hidden until the fade ends.
		checkFirstRun();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before initViews, because its findViewById calls need the
		// layout.
		setContentView(R.layout.activity_loading);

		CommonUtil.setStatusBar(this,getResources().getColor(R.color.c_19), 0, false);
		prefs = getSharedPreferences("info", MODE_PRIVATE);
		// 加载页面数据
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLocation();
		// Cancelling stops further ticks from posting to the handler after the activity is gone.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
	}

	@Override
	protected void toActivity(Class<?> clazz) {
		Intent it = new Intent();
		// When mBundle has been set, its extras are passed on to the started activity.
		if (mBundle != null) {
			it.putExtras(mBundle);
		}
		it.setClass(this, clazz);
		startActivity(it);
	}


}
