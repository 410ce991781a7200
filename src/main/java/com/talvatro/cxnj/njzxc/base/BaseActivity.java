/*
 * Shared base for the app's activities: it registers each instance in the application-wide
 * activity map for its lifetime, wires a common title bar and routes its clicks to overridable
 * hooks, and offers helpers for navigation, message dialogs, login checks and location. Subclasses
 * set their content view, then call initBaseViews before using any title-bar setter, because most
 * setters dereference the views it looks up. The optional EventBus registration and the location
 * client are per-instance state that onDestroy and stopLocation release.
 */
package com.talvatro.cxnj.njzxc.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.activity.LoginActivity;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.view.dialog.AlertDialogFragment;
import com.talvatro.cxnj.njzxc.view.dialog.DialogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 基本Activity
 */
public class BaseActivity extends Activity{

	protected ImageView titleBack;
	protected TextView titleName;
	protected TextView titleRight;
	protected Bundle mBundle;
	// 定位相关
	protected LocationClient locationClient = null;
	protected LinearLayout mLlRight;
	protected ImageView mIvRight;
	protected View titleLayout;

	private boolean eventBusEnabled;
	/**
	 * Status bar color applied by initBaseViews; zero unless setStatusColor is called before
	 * initBaseViews.
	 */
	private  int statusColor=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keyed by class name, so two live instances of the same activity share one entry: the
		// later one overwrites it, and destroying either removes it.
		BaseApplication.BASE_ACTIVITY_MAP.put(this.getClass().getName(), this);
	}

    @Override
    public Resources getResources() {

        // Every lookup resets the configuration, font scale included, to its default values, so
        // text and layout ignore the user's system font-size setting.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only when useEventBus(true) registered this instance.
		if (eventBusEnabled) {
			EventBus.getDefault().unregister(this);
		}
		// Removes by class name, so it can drop the entry of a newer instance of the same class
		// that replaced this one.
		BaseApplication.BASE_ACTIVITY_MAP.remove(this.getClass().getName());
	}

    private View.OnClickListener clickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id: the back icon goes to onBackListener, while both the right
            // text and the right container go to onRightListener.
            switch (v.getId()) {
                case R.id.title_back:
                    onBackListener();
                    break;
                case R.id.title_right_textpic:
				case R.id.ll_base_title_right:
                    onRightListener();
                    break;
            }
        }
    };

    /**
     * 返回键
     */
    protected void onBackListener() {

    }
    /**
     * 右侧键按钮事件
     */
    protected void onRightListener() {

    }

	protected void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

	/**
	 *
	 *接口描述:跳转Activity
	 */
    protected void toActivity(Class<?> clazz) {
        // Any bundle stored through setBundle is copied into every later launch until it is
        // replaced.
        Intent intent = new Intent();
        if (mBundle != null) {
            intent.putExtras(mBundle);
        }
        intent.setClass(getApplicationContext(), clazz);
        startActivity(intent);
    }

    /**
     * 是否开启eventBus
     * @param event
     */
    protected void useEventBus(boolean event){
        eventBusEnabled=event;
        if (eventBusEnabled) {
            // Registration happens at the time of the call and is undone in onDestroy; passing
            // false leaves the instance unregistered.
            EventBus.getDefault().register(this);
        }
    }

    protected void showMessage(String info) {
        DialogUtils.showAlertDialogOne(this, "确定", info, null);
    }

    protected void showMessage(String info,
                               AlertDialogFragment.AlertDialogFragmentOnClickListener listener) {
        DialogUtils.showAlertDialogOne(this, "确定", info, listener);
    }

    /**
     * 接口描述：判断是否登录
     */
    protected boolean isLogined() {
        // A null login result means not logged in: this opens the login screen as a side effect
        // and reports false.
        if (AppUtils.loginResult == null) {
            toActivity(LoginActivity.class);
            return false;
        }
        return true;
    }

    protected String getUserName() {
        // When the login result has no user info, a fixed placeholder name is returned instead.
        if (AppUtils.loginResult.getUserInfo() != null) {
            return AppUtils.loginResult.getUserInfo().getUsername();
        }
        return "XXX";
    }

    protected void goBrowserUrl(String stringUrl)
    {
        Uri uri = Uri.parse(stringUrl);

        // Relies on some installed app handling ACTION_VIEW for the parsed URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        startActivity(intent);
    }

	/***********************************************************TitleBar相关方法***********************************************************/

	public void initBaseViews() {
		ButterKnife.bind(this);
        // Uses the color stored by setStatusColor, so that setter must run first to have any
        // effect.
        CommonUtil.setStatusBar(this,statusColor,0,false);
		titleLayout=findViewById(R.id.titleLayout);
		titleRight = (TextView) findViewById(R.id.title_right_textpic);
		titleName = (TextView) findViewById(R.id.title_name);
		titleBack = (ImageView) findViewById(R.id.title_back);
		mLlRight = (LinearLayout) findViewById(R.id.ll_base_title_right);
		mIvRight = (ImageView) findViewById(R.id.iv_base_title_right);

		// The right image view has no listener of its own; taps reach onRightListener through its
		// container mLlRight.
		titleRight.setOnClickListener(clickListener);
		titleBack.setOnClickListener(clickListener);
		mLlRight.setOnClickListener(clickListener);
	}

	protected void setTitleId(int idStr) {
		// Guarded, so it is a no-op if initBaseViews has not run.
		if (titleName != null) {
			titleName.setText(idStr);
		}
	}

	protected void setTitleBackgroundColor(int color){
		titleLayout.setBackgroundColor(color);
	}

	protected void setTitleBackgroundResource(int colorId){
		titleLayout.setBackgroundResource(colorId);
	}

	public void setTitleText(String title) {
		if (titleName != null) {
			titleName.setText(title);
		}
	}
    
    /**
	 * 右侧标题
	 */
	public void setRightSideText(String buttonText) {
		if (TextUtils.isEmpty(buttonText)) {
			return;
		}
		// Empty or null text returns early and leaves the view as it was; otherwise the view is
		// made visible before its text is set.
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setText(buttonText);
	}

	/**
	 * 右侧标题
	 */
	public void setRightSideText(String buttonText, int colorId) {
		if (TextUtils.isEmpty(buttonText)) {
			return;
		}
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setText(buttonText);
		// The value goes straight to setTextColor, so it is read as an ARGB color, not looked up
		// as a resource.
		titleRight.setTextColor(colorId);
	}


	/**
	 * 右侧图标
	 */
	public void setRightSideIcon(Drawable drawable) {
		// setCompoundDrawables draws with the drawable's current bounds, so they are set to its
		// minimum size first or it would not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * 右侧图标
	 */
	public void setRightSideIcon(int res) {
		// Unlike the Drawable overload, this shows the separate image view rather than a compound
		// drawable on the text view.
		mIvRight.setVisibility(View.VISIBLE);
		mIvRight.setImageResource(res);
	}

	/**
	 * 设置返回按钮是否显示
	 */
	public void setBackHide(boolean isHide) {
		titleBack.setVisibility(isHide ? View.GONE : View.VISIBLE);
	}
	public void setBackBackground(int icon) {
		titleBack.setBackgroundResource(icon);
	}
    public void setStatusColor(int color) {
        this.statusColor = color;
    }


	public void setBackSrc(int icon) {
		titleBack.setImageResource(icon);
	}


	//百度地图定位
	/**
	 * 开始定位
	 *
	 * @param myListener
	 *            定位监听器
	 *
	 */
	public void startLocation(BDLocationListener myListener) {
		try {

			 // Order matters: the SDK is initialized and the listener registered before the
			 // options are applied and the client is started.
			 SDKInitializer.initialize(getApplicationContext());
			// 定位初始化
			locationClient = new LocationClient(this);
			// Creating a new client replaces the field, so a second call without stopLocation
			// leaves the earlier client unreferenced.
			locationClient.registerLocationListener(myListener);
			// 通过LocationClientOption设置LocationClient相关参数
			initLocationOption();
			// 启动定位
			locationClient.start();
		} catch (Exception e) {

		}
	}

	/**
	 * 关闭定位
	 *
	 */
	public void stopLocation() {
		// No-op when startLocation never created a client.
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	/**
	 * Requires locationClient to be created already, as startLocation does before calling this.
	 */
	private void initLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);

		/**
		 * 设置定位模式
		 * LocationMode gps定位  进度很高	Hight_Accuracy
		 * Battery_Saving网络差时使用
		 * Device_Sensors仅用设备定位
		 */
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		/**
		 * 设置返回经纬度坐标类型
		 * gcj02：国测局坐标；
			bd09ll：百度经纬度坐标；
			bd09：百度墨卡托坐标；
		 */
		option.setCoorType("bd09ll");
		/**
		 * 是否返回地址信息
		 */
		option.setIsNeedAddress(true);
		/**
		 * 是否需要返回方向
		 */
		option.setNeedDeviceDirect(true);
		// Options are applied before start so the first fix already uses them.
		locationClient.setLocOption(option);
	}

	public void setStatusBarColor(int color) {
		// The argument is a color resource id, resolved here to a color value.
		CommonUtil.setStatusBar(this, getResources().getColor(color), 0, false);
	}
}
