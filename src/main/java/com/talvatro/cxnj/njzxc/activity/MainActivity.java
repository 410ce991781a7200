/*
 * Hosts the app's bottom-tab shell, where a RadioGroup selection drives changeSelectView.
 * changeSelectView adds one fragment per tab into a shared container the first time that tab is
 * chosen, and later hides and shows those same instances. The personal tab depends on
 * AppUtils.loginResult: without it, the tab either starts the quick-login flow prepared in
 * onResume or opens LoginActivity. onCreate registers two broadcast receivers and an EventBus
 * subscription, and onDestroy releases them. A SHOW_HOME_FRAGMENT broadcast reselects the home
 * button, integer events reach helloEventBus, and leaving by the back key takes two presses.
 */
package com.talvatro.cxnj.njzxc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.fragment.HomeV2Fragment;
import com.talvatro.cxnj.njzxc.fragment.MessageFragment;
import com.talvatro.cxnj.njzxc.fragment.PersonalV2Fragment;
import com.talvatro.cxnj.njzxc.service.FinishReceiver;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.util.Exit;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.QuickLogin;
import com.talvatro.cxnj.njzxc.view.MyRadioButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：主界面的Activity
 */

public class MainActivity extends FragmentActivity implements View.OnClickListener{


    /**
     * Broadcast action that HomeFragmentReceiver is registered for; sending it returns the user to
     * the home tab.
     */
    public static final String SHOW_HOME_FRAGMENT = "show_home_fragment";
    /**
     * Extra key and value put on the LoginActivity intent when the personal tab is tapped while
     * logged out.
     */
    public static final String FINISHTAG = "finishtag";
    public static final String FINISH_MAIN = "finish_main";
    /**
     * Last tag passed to changeSelectView; it stays -1 until onCreate shows the first tab.
     */
    public int tabTag = -1;

    /**
     * Tab tags switched on in changeSelectView; the radio listener maps the home, card and
     * personal buttons to FIRST, SECOND and FOURTH.
     */
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;
    public static final int TAB_FOURTH = 3;

    private TextView networkInfoView = null;
    private MyRadioButton homeRadioButton = null;
    private RadioGroup radioGroup;


    /**
     * Fragment hidden at the start of the next tab switch; null before the first switch.
     */
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    /**
     * Each tab fragment is created on its first selection and then kept, so its state survives
     * switching tabs.
     */
    private HomeV2Fragment homeFragment;
    private ServiceGuideFragment serviceGuideFragment; // 服务指南Fragment
    private Fragment messageFragment;
    private Fragment personalFragment;


    private Exit exitHelper = new Exit();//退出功能类


    private QuickLogin quickLogin;
    /**
     * Set by the quick-login callback in onResume; it decides between quick login and
     * LoginActivity when the personal tab is tapped while logged out.
     */
    private Boolean hasPhoneInfo = false;
    private FinishReceiver finishReceiver = null;

    /**
     * Kept as a field so onDestroy can unregister the same instance.
     */
    HomeFragmentReceiver homeFragmentReceiver = null;

    private LinearLayout homeContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment is restored from a saved state: changeSelectView below adds the tabs afresh.
        super.onCreate(null);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        homeContainer = (LinearLayout) findViewById(R.id.ll_container);

        // Paired with the unregister in onDestroy; without it helloEventBus receives nothing.
        EventBus.getDefault().register(this);

        initViews();
        // homeContainer must already be assigned, because changeSelectView sets its background for
        // the home tab.
        changeSelectView(TAB_FIRST);

        // 注册登录页关闭广播
        registerFinishReceiver();

        // 注册显示首页广播
        registerHomeReceiver();

    }

    private void registerFinishReceiver() {
        finishReceiver = new FinishReceiver();
        // FinishReceiver registers itself through its own helper; onDestroy undoes this with the
        // matching unregisterReceiver call.
        finishReceiver.registerFinishReceiver(this, finishReceiver);
    }

    private void registerHomeReceiver() {
        homeFragmentReceiver = new HomeFragmentReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SHOW_HOME_FRAGMENT);
        // Only SHOW_HOME_FRAGMENT reaches this receiver.
        registerReceiver(homeFragmentReceiver, filter);

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        // The null checks skip unregistering receivers that were never created.
        if(finishReceiver != null){
            finishReceiver.unregisterReceiver(this, finishReceiver);
        }

        if(homeFragmentReceiver != null){
            unregisterReceiver(homeFragmentReceiver);
        }
        super.onDestroy();
    }

    private void initViews() {
        networkInfoView = (TextView) findViewById(R.id.home_networkInfo);
        radioGroup = (RadioGroup) findViewById(R.id.radio);
        homeRadioButton = (MyRadioButton) findViewById(R.id.home_btn_home);
        networkInfoView.setOnClickListener(this);
        //监听RadioButton的选中事件
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_networkInfo:
                break;
        }
    }

    //监听RadioButton的选中事件
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            applyButtonDrawable(homeRadioButton, R.drawable.logo_btn);
            switch (checkedId) {
                //点击首页
                case R.id.home_btn_home:
                    // The home tab uses the bg_home_title status bar colour; the other tabs use
                    // bg_other_title.
                    CommonUtil.setStatusBar(MainActivity.this, getResources().getColor(R.color.bg_home_title), 0, false);
                    changeSelectView(TAB_FIRST);
                    break;
                //点击服务
                case R.id.home_btn_card:
                    CommonUtil.setStatusBar(MainActivity.this, getResources().getColor(R.color.bg_other_title), 0, false);
                    changeSelectView(TAB_SECOND);
                    break;
                //点击个人中心
                case R.id.home_btn_personal:
                    // Logged out with phone info available: checking the home button fires this
                    // listener again with home_btn_home, which switches back to TAB_FIRST before
                    // quick login starts.
                    if(AppUtils.loginResult == null){
                        if(hasPhoneInfo){
                            homeRadioButton.setChecked(true);
                            quickLogin.login();
                        }else {
                            // Logged out without phone info: LoginActivity opens with FINISHTAG
                            // set to FINISH_MAIN, and no fragment is switched here.
                            Intent intent1 = new Intent(getApplicationContext(), LoginActivity.class);
                            intent1.putExtra(FINISHTAG, FINISH_MAIN);
                            startActivity(intent1);
                        }
                    }else{
                        Log.i("HomeActivity","==person:");
                        CommonUtil.setStatusBar(MainActivity.this, getResources().getColor(R.color.bg_other_title), 0, false);
                        changeSelectView(TAB_FOURTH);
                    }
                    break;
            }
        }
    };

    //加载图片并设置其边界
    private void applyButtonDrawable(RadioButton button, int resId) {

        Resources res = getResources();
        Drawable buttonDrawable = res.getDrawable(resId);
        buttonDrawable.setBounds(10, 10, 10 , 10);
    }
    private Toast toast = null;

    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press starts the Exit helper's timing, shows a toast and returns false. A
        // press while exitHelper.isExit() reports true clears the in-memory login and finishes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //isExit()为true时退出应用，否则提示再点一次
            if (exitHelper.isExit()) {
                AppUtils.loginResult = null;
                finish();
                toast.cancel();
                return true;

            }
            exitHelper.timedClickBack();
            toast = Toast.makeText(this, "再点就退出了..", Toast.LENGTH_SHORT);
            toast.show();
            return false;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds one transaction: hide the current fragment, add the target on first use or show it
     * otherwise, record it as current, then commit. Example: on the first home-to-personal switch,
     * home is hidden, PersonalV2Fragment is added to container_home and the background becomes
     * personal_bg. Switching back hides personal and shows the existing home fragment. Only the
     * home and personal tabs set a background; the other tabs keep the previous one.
     */
    public void changeSelectView(int tag) {

        if(fragmentManager == null){
            fragmentManager = this.getSupportFragmentManager();
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Hiding before showing leaves only one tab fragment visible in container_home.
        if(currentFragment != null){
            ft.hide(currentFragment);
        }
        switch (tag){
            //点击首页
            case TAB_FIRST:
                if(homeFragment == null){
                    homeFragment = new HomeV2Fragment();
                    ft.add(R.id.container_home, homeFragment);
                }else{
                    ft.show(homeFragment);
                }
                currentFragment = homeFragment;
                homeContainer.setBackgroundResource(R.mipmap.home_bg);
                break;
            //点击服务指南
            case TAB_SECOND:
                if(serviceGuideFragment == null){
                    serviceGuideFragment = new ServiceGuideFragment();
                    ft.add(R.id.container_home, serviceGuideFragment);
                }else{
                    ft.show(serviceGuideFragment);
                }
                currentFragment = serviceGuideFragment;
                break;
            //点击消息
            case TAB_THIRD:
                LogUtil.i("HomeActivity","==tra:");
                if(messageFragment == null){
                    messageFragment = new MessageFragment();
                    ft.add(R.id.container_home, messageFragment);
                }else{
                    ft.show(messageFragment);
                }
                currentFragment = messageFragment;
                break;
            //点击个人中心
            case TAB_FOURTH:
                if(personalFragment == null){
                    personalFragment = new PersonalV2Fragment();
                    ft.add(R.id.container_home, personalFragment);
                }else{
                    ft.show(personalFragment);
                }
                currentFragment = personalFragment;
                homeContainer.setBackgroundResource(R.mipmap.personal_bg);
                break;
        }
        // Allowing state loss lets a switch triggered after the state is saved, such as from a
        // broadcast, commit without throwing; onCreate restores no fragments anyway.
        ft.commitAllowingStateLoss();
        tabTag = tag;
    }

    /*******************一键登录******************************/



    @Override
    protected void onResume() {
        super.onResume();

        // While logged out, each resume rebuilds QuickLogin around a freshly inflated login
        // layout; attachToRoot is false, so the throwaway RelativeLayout only provides layout
        // params. The static listener is replaced each time, and check() reports back into
        // hasPhoneInfo.
        if(AppUtils.loginResult == null){
            RelativeLayout relativeLayout = new RelativeLayout(this);
            View view = getLayoutInflater().inflate(R.layout.quick_activity_login, relativeLayout, false);
            quickLogin = new QuickLogin(this,view);

            QuickLogin.onListener(new QuickLogin.QuickLoginLinstner() {
                @Override
                public void onGetPhoneInfoResult(boolean result) {
                    hasPhoneInfo = result;
                }
            });
            quickLogin.check();
        }
    }

    /**
     * Runs on the main thread, so the UI can be touched. Code 1 asks the home fragment to rent a
     * bike, but only if that fragment has been created; code 2 shows a recharge-success toast; any
     * other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(Integer code) {
        LogUtil.d("HomeActivity","===helloEventBus===");
        if(code == 1){
            if(homeFragment != null){
                homeFragment.rentBike();
            }
        }else if(code == 2){
            Toast.makeText(MainActivity.this, "您已充值成功，请继续租车", Toast.LENGTH_LONG).show();
        }
    }

    private class HomeFragmentReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // RadioGroup fires its listener only when the selection changes, so this switches to
            // TAB_FIRST only if another tab is checked.
            homeRadioButton.setChecked(true);
        }
    }
}
