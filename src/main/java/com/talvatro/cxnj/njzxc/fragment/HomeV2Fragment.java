/*
 * Drives the home screen: a banner pager that advances by itself, six feature tiles, an
 * unread-message badge and the scan-to-rent flow. onCreateView must run initBaseViews before
 * bindClickListeners, because the tiles, the progress dialog and the NanJingHTTP client are
 * created there. Renting sends request 54. httpCallback passes status-0 replies to messageHandler
 * keyed by that flag, which routes by account status and may send request 48, whose reply opens
 * the top-up page. Map tiles go through a location-permission request with code 200, and
 * pendingTarget holds the page until the result arrives.
 */
package com.talvatro.cxnj.njzxc.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.activity.OnLineActivity;
import com.talvatro.cxnj.njzxc.activity.Recharge50Activity;
import com.talvatro.cxnj.njzxc.adapter.ViewPagerAdapter;
import com.talvatro.cxnj.njzxc.base.BaseFragment;
import com.talvatro.cxnj.njzxc.bean.BannerPic;
import com.talvatro.cxnj.njzxc.bean.LoginResult;
import com.talvatro.cxnj.njzxc.bean.Notice;
import com.talvatro.cxnj.njzxc.bean.NotificationInfo;
import com.talvatro.cxnj.njzxc.fragment.home.AroundSiteActivity;
import com.talvatro.cxnj.njzxc.fragment.home.ContactUsActivity;
import com.talvatro.cxnj.njzxc.fragment.home.GetCarbonCoinActivity;
import com.talvatro.cxnj.njzxc.fragment.home.MessageActivity;
import com.talvatro.cxnj.njzxc.fragment.home.NewsActivity;
import com.talvatro.cxnj.njzxc.fragment.home.NoticeActivity;
import com.talvatro.cxnj.njzxc.fragment.home.QuestionActivity;
import com.talvatro.cxnj.njzxc.fragment.home.SaleNetworkActivity;
import com.talvatro.cxnj.njzxc.redenvelope.RedEnvSpecificationActivity;
import com.talvatro.cxnj.njzxc.rentalonline.CaptureActivity;
import com.talvatro.cxnj.njzxc.rentalonline.EdRealInfoActivity;
import com.talvatro.cxnj.njzxc.rentalonline.TopupActivity;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.util.DesityUtil;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.SerializableMap;
import com.talvatro.cxnj.njzxc.util.reqhttp.MapCreateUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.NanJingHTTP;
import com.talvatro.cxnj.njzxc.view.BadgeView;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;
import com.talvatro.cxnj.njzxc.view.dialog.DialogUtils;
import com.talvatro.cxnj.njzxc.view.dialog.PermissionDescriptionDialogFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 主页Fragment
 */
public class HomeV2Fragment extends BaseFragment {
    protected static final String BANNERPICS = "bannerpics";
    /**
     * 通知到达时的通知
     */
    public static String NOTIFICATION_RECEIVED_ACTION = "com.talvatro.cxnj.jnzxc.NOTIFICATION_RECEIVED_ACTION";
    private View rootView;
    private ViewPager viewPager;
    /**
     * Shared by initBanner, initDots and bannerRunnable. The runnable takes its size as a modulus,
     * and it only does so after initDots has filled dotViews.
     */
    List<BannerPic> bannerPics;

    private ViewPagerAdapter viewPagerAdapter;
    private ConstraintLayout rentLayout, contactLayout, siteLayout, faqLayout, networkLayout, newsLayout;
    private NotificationReceiver notificationReceiver;
    private NanJingHTTP nanJingHttp;
    private CustomProgressDialog progressDialog;
    /**
     * requestUrl and requestParams are overwritten by rentBike and by the pay-type request in
     * messageHandler. They hold only the most recent request.
     */
    private String requestUrl;
    private Map<String, Object> requestParams;
    private PermissionDescriptionDialogFragment permissionDialog;
    /**
     * 请求定位权限后待启动的目标页面
     */
    private Class<?> pendingTarget;

    private ArrayList<ImageView> dotViews;//装dot的集合
    /**
     * 公告列表
     */
    private List<Notice> notices = null;
    /**
     * Used both to check and to request permissions, so every entry here is required before a map
     * page opens.
     */
    private String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    };

    /**
     * 信息提醒
     */
    BadgeView badgeView = null;

    /**
     * Only posts bannerRunnable. messageHandler is a separate Handler.
     */
    private Handler handler = new Handler();
    /**
     * The next page to show. It is kept across onStop and onStart, so the carousel resumes where
     * it paused.
     */
    private int bannerIndex = 0;
    private Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            // Until initDots has filled dotViews, the runnable returns without rescheduling
            // itself, so the carousel stays still.
            if (dotViews != null && dotViews.size() > 0) {
                // Wraps the index before showing a page. With 3 banners, pages go 0, 1, 2; then
                // index 3 becomes 3 % 3 = 0 and the cycle restarts.
                bannerIndex = bannerIndex % bannerPics.size();
                viewPager.setCurrentItem(bannerIndex);
                bannerIndex++;
                // Reschedules itself every 2000 ms. onStop and onDestroy remove the pending post,
                // which ends the loop.
                handler.postDelayed(bannerRunnable, 2000);
            }
        }
    };

    /**
     * Cancelled in onDestroy if one was set.
     */
    Timer timer = null;
    /**
     * 功能监听器
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dispatches on the clicked view's id. The rent, carbon-coin, ranking and track-record
            // entries act only when isLogined() returns true.
            switch (view.getId()) {
                case R.id.cl_smzc: // 扫码租车
                    if (isLogined()) {
                        rentBike();
                    }
                    break;
                case R.id.cl_lxnw: // 联系我们
                    toActivity(ContactUsActivity.class);
                    break;
                case R.id.cl_zdcx: // 周边地图
                    // Map pages go through startActivityWithLocationPermission. It opens them at
                    // once when every location permission is held, and otherwise waits for
                    // onRequestPermissionsResult.
                    startActivityWithLocationPermission(AroundSiteActivity.class);
                    break;
                case R.id.cl_faq: // 常见问题
                    toActivity(QuestionActivity.class);
                    break;
                case R.id.cl_cxgg: // 系统公告
                    toActivity(NewsActivity.class);
                    break;
                case R.id.cl_fwwd: // 网点查询
                    startActivityWithLocationPermission(SaleNetworkActivity.class);
                    break;
                case R.id.tv_notice:
                    // The notice page receives the whole notice list under "list" inside a
                    // SerializableMap. It also gets the tapped Notice taken from the view's tag
                    // and the marker "noticeOrNews" = "notice".
                    Bundle bundle = new Bundle();
                    SerializableMap sMap = new SerializableMap();
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("list", notices);
                    sMap.setMap(map);
                    bundle.putSerializable("serializableMap", sMap);

                    Notice notice = (Notice) view.getTag();
                    bundle.putSerializable("notice", notice);
                    bundle.putString("noticeOrNews", "notice");
                    NoticeActivity.startActivity(getActivity(), bundle);
                    break;

                case R.id.ll_get_carbon_cion:
                    if (isLogined()) {
                        toActivity(GetCarbonCoinActivity.class);
                    }
                    break;

                case R.id.ll_ranking:
                    if (isLogined()) {
                        toActivity(RedEnvSpecificationActivity.class);
                    }
                    break;
                case R.id.ll_track_record:
                    if (isLogined()) {
                        toActivity(OnLineActivity.class);
                    }
                    break;
            }

        }
    };


    /**
     * 初始化轮播图
     */
    final void initBanner() {
        // With no banner data, eight empty BannerPic placeholders are created. This gives the
        // pager, the dots and the modulo in bannerRunnable a non-zero count.
        if (bannerPics == null || bannerPics.isEmpty()) {
            bannerPics = new ArrayList<BannerPic>();
            for (int i = 0; i < 8; i++) {
                BannerPic bannerPic = new BannerPic();
                bannerPics.add(bannerPic);
            }
        } else {
            LogUtil.d("HomeFragment", "pagerUrl不为空:" + bannerPics.size());
        }

        viewPagerAdapter = new ViewPagerAdapter(getActivity(), bannerPics);
        viewPager.setAdapter(viewPagerAdapter);

        viewPagerAdapter.notifyDataSetChanged();
        // Dots are built after the adapter, one per banner. Filling dotViews is what lets
        // bannerRunnable start advancing.
        initDots();
    }

    /**
     * Receives every NanJingHTTP reply. flag is the code passed to requestHttpAfterLogin (54 for
     * renting, 48 for pay types) and becomes the message's what.
     */
    NanJingHTTP.NanJingHttpCallback httpCallback = new NanJingHTTP.NanJingHttpCallback() {
        @Override
        public void onSuccess(int flag, String obj) {
            LogUtil.d("HomeFragment", "请求服务器返回：" + obj);
            progressDialog.dismiss();
            // Status-0 replies are posted to messageHandler, so page routing happens in
            // handleMessage. Status 66 shows the server's message and calls setting2exit; any
            // other status only shows the message.
            if (FastJsonUtils.getstatus(obj) == 0) {
                Message message = messageHandler.obtainMessage();

                message.what = flag;
                message.obj = obj;
                message.sendToTarget();
            } else if (FastJsonUtils.getstatus(obj) == 66) {//需要重新登录
                DialogUtil.showToast(getActivity(), FastJsonUtils.getDesc(obj));
                CommonUtil.setting2exit(getActivity());
            } else {
                DialogUtil.showToast(getActivity(), FastJsonUtils.getDesc(obj));
            }
        }

        @Override
        public void onCancelled(int flag, Callback.CancelledException cex) {

        }

        @Override
        public void onFinished(int flag) {
            // Also dismissed on finish and on error, so the dialog closes even when onSuccess is
            // not reached.
            progressDialog.dismiss();
        }

        @Override
        public void onError(int flag, Throwable ex, boolean isOnCallback) {
            progressDialog.dismiss();
        }
    };

    /**
     * msg.obj carries the raw server JSON string, and msg.what selects the branch by request flag.
     * Each branch reads fields with JSON.parseObject and then opens a page or sends a follow-up
     * request.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String obj = (String) msg.obj;
            String chargeType = null;
            String chargeAmountType = null;

            switch (msg.what) {
                //扫码租车
                case 54:
                    LogUtil.e(obj);
                    String isRent = JSON.parseObject(obj).getString("isRent");
                    String status = JSON.parseObject(obj).getString("status");
                    String userAccountStatus = JSON.parseObject(obj).getString("userAccountStatus");
                    // Status "0" routes by account state. A missing userAccountStatus becomes
                    // "-1", which matches no branch and falls through to the toast below.
                    if (status.equals("0")) {
                        if (TextUtils.isEmpty(userAccountStatus)) {
                            userAccountStatus = "-1";
                        }
                        //根据用户账户状态跳转页面
                        if (isRent.equals("1")) {
                            AppUtils.rentOrderno = JSON.parseObject(obj).getString("orderid");
                        } else {
                            // Account states: "0" opens the scanner; "1" opens real-name info with
                            // isMyaccount and isHome set; "2" or "3" ask the server for pay types;
                            // "5" opens Recharge50Activity. Each of these returns, so no toast
                            // follows.
                            if (userAccountStatus.equals("0")) {
                                toActivity(CaptureActivity.class);
                                return;
                            } else if (userAccountStatus.equals("1")) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isMyaccount", true);
                                bundle.putBoolean("isHome", true);
                                setBundle(bundle);
                                toActivity(EdRealInfoActivity.class);
                                return;
                            } else if (userAccountStatus.equals("2") || userAccountStatus.equals("3")) {
                                requestUrl = Common.baseUrl + Common.UrlType.FLAG_MYACCOUNTPAYTYPE;
                                LoginResult loginResult = AppUtils.loginResult;
                                String userId = null;
                                if (loginResult != null) {
                                    userId = loginResult.getUserid();
                                }
                                String reqId = Common.RequestType.FLAG_MYACCOUNTPAYTYPE + UUID.randomUUID().toString();
                                String token = AppUtils.loginToken;
                                requestParams = MapCreateUtil.createMyAccountPayType(reqId, userId, AppUtils.userPhone);
                                // The reply returns through httpCallback with flag 48 and is
                                // handled in the case below. No progress dialog is shown for this
                                // request.
                                nanJingHttp.requestHttpAfterLogin(48, requestUrl, requestParams, userId, reqId, token);
                                return;
                            } else if (userAccountStatus.equals("5")) {
                                toActivity(Recharge50Activity.class);
                                return;
                            }
                        }
                    } else if (status.equals("66")) {//需要重新登录
                        DialogUtil.showToast(getActivity(), FastJsonUtils.getDesc(obj));
                        CommonUtil.setting2exit(getActivity());
                        return;
                    }
                    DialogUtil.showToast(getActivity(), FastJsonUtils.getDesc(obj));
                    break;
                case 48:
                    // Forwards the server's charge type and charge amount type to TopupActivity,
                    // with isRentBike and isRecharge both true.
                    chargeType = JSON.parseObject(obj).getString("chargeType");
                    chargeAmountType = JSON.parseObject(obj).getString("chargeAmountType");
                    Bundle bundle = new Bundle();
                    bundle.putString("chargeType", chargeType);
                    bundle.putString("chargeAmountType", chargeAmountType);
                    bundle.putBoolean("isRentBike", true);
                    bundle.putBoolean("isRecharge", true);
                    setBundle(bundle);
                    toActivity(TopupActivity.class);
                    break;
            }
        }
    };

    /**
     * Returns true only when every entry in locationPermissions is granted. The first one not
     * granted ends the loop with false.
     */
    private boolean hasLocationPermissions() {
        for (String permission : locationPermissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Needs initBaseViews to have found the six tile layouts first; otherwise these fields are
     * still null.
     */
    private void bindClickListeners() {
        rentLayout.setOnClickListener(clickListener);
        contactLayout.setOnClickListener(clickListener);
        siteLayout.setOnClickListener(clickListener);
        faqLayout.setOnClickListener(clickListener);
        networkLayout.setOnClickListener(clickListener);
        newsLayout.setOnClickListener(clickListener);
    }

    /**
     * 加点
     */
    @SuppressLint("NewApi")
    private void initDots() {
        dotViews = new ArrayList<>();
        LinearLayout dotGroup = (LinearLayout) rootView.findViewById(R.id.home_dotGroup);
        // The dot count matches the banner count. The fallback of 8 equals initBanner's
        // placeholder count.
        int size = bannerPics.size() == 0 ? 8 : bannerPics.size();

        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(x.app().getApplicationContext());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The first dot uses round_img and the rest round2_img, marking page 0 as current at
            // the start.
            imageView.setImageResource(i == 0 ? R.drawable.round_img : R.drawable.round2_img);
            int dip = DesityUtil.dip2px(x.app().getApplicationContext(), 6);
            // Each dot is a 6 dp square with 10 px margins on both sides. These params, passed to
            // addView, replace the WRAP_CONTENT ones set earlier on the ImageView.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(dip, dip));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            dotGroup.addView(imageView, layoutParams);
            dotViews.add(imageView);
            Log.i("HomeFragment", "==dots:" + dotViews.size());
        }
    }

    private void initBadge() {
        //获取到右侧的图标
        View rightIconView = getLlRight();
        // Attaches a counter to the title bar's right-side view at position 2, starting at "0".
        // onResume recounts it from the database.
        badgeView = new BadgeView(x.app().getApplicationContext(), rightIconView);
        badgeView.setTextSize(10);
        badgeView.setBadgePosition(2);
        badgeView.setText("0");
    }


    /**
     * 注册通知广播接收器
     */

    private void registerNotificationReceiver() {
        // Registered here in onCreateView and unregistered in onDestroy. The two calls must stay
        // paired, since unregistering a receiver that was never registered throws.
        notificationReceiver = new NotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(NOTIFICATION_RECEIVED_ACTION);
        getActivity().registerReceiver(notificationReceiver, filter);
    }

    /**
     * 检查定位权限后跳转目标页面
     */
    private void startActivityWithLocationPermission(Class<?> targetClass) {
        // Otherwise the target class is stored and the system prompt is raised with request code
        // 200, which onRequestPermissionsResult matches. The description dialog is shown alongside
        // the prompt and closed when the result arrives.
        if (hasLocationPermissions()) {
            toActivity(targetClass);
        } else {
            pendingTarget = targetClass;
            requestPermissions(locationPermissions, 200);
            permissionDialog = DialogUtils.showPermissionDescription(
                    getActivity(),
                    "位置信息权限说明：",
                    "用于显示您附近的租车站点"
            );
        }
    }


    @Override
    public void initBaseViews() {
        super.initBaseViews();
        // Creates the progress dialog and HTTP client used by rentBike and httpCallback, so this
        // must run before any rent request. rootView must already be inflated for the lookups
        // below.
        progressDialog = CustomProgressDialog.createDialog(getActivity());
        nanJingHttp = new NanJingHTTP(getActivity(), httpCallback);
        /* 设置状态栏 */
        CommonUtil.setStatusBar(getActivity(), getResources().getColor(R.color.bg_home_title), 0, false);
        setTitleBackgroundColor(getResources().getColor(R.color.bg_home_title));
        setRightSideIcon(getResources().getDrawable(R.drawable.selector_title_message_bg));
        setTitleText("畅行南京");
        setTvTitleHide();
        setIvTitleRes(R.drawable.img_base_title);

        rentLayout = rootView.findViewById(R.id.cl_smzc);
        contactLayout = rootView.findViewById(R.id.cl_lxnw);
        siteLayout = rootView.findViewById(R.id.cl_zdcx);
        faqLayout = rootView.findViewById(R.id.cl_faq);
        networkLayout = rootView.findViewById(R.id.cl_fwwd);
        newsLayout = rootView.findViewById(R.id.cl_cxgg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_v2, container, false);
        // Order matters: rootView must exist before initLayout and initBaseViews, and
        // initBaseViews must run before bindClickListeners, which uses the tiles it finds.
        initLayout(rootView);
        initBaseViews();
        initBadge();
        bindClickListeners();
        registerNotificationReceiver();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView. Removing every post on handler also stops
        // bannerRunnable.
        getActivity().unregisterReceiver(notificationReceiver);
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // 关闭权限说明弹窗
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        // The description dialog is closed for any request code, but only code 200 is acted on. An
        // empty grantResults, as when the request is interrupted, counts as denied.
        if (requestCode == 200) {
            boolean granted = true;
            if (grantResults.length > 0) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            } else {
                granted = false;
            }

            if (granted) {
                if (pendingTarget != null) {
                    toActivity(pendingTarget);
                }
            } else {
                // 用户拒绝权限时提示
                Toast.makeText(getActivity(), "需要位置权限才能使用此功能", Toast.LENGTH_LONG).show();
            }

            // Cleared on both outcomes, so a later permission result cannot open a page the user
            // tapped earlier.
            pendingTarget = null;
        }
    }

    private class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String status = intent.getStringExtra("notification_status");
            // A missing extra makes status null and matches neither branch.
            if ("notification_open".equals(status)) {
            } else if ("notification_received".equals(status)) {
            }
        }
    }

    /**
     * 信息功能监听器
     */
    @Override
    protected void onRightListener() {
        super.onRightListener();
        // Opens MessageActivity with a SerializableMap under "sm" holding a fixed reminder text
        // and the current time.
        Bundle b = new Bundle();
        SerializableMap sm = new SerializableMap();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("content", "你已借车超时，请尽快还车，以免产生额外费用。");
        map.put("date", new Date());
        sm.setMap(map);
        b.putSerializable("sm", sm);

        MessageActivity.startActivity(getActivity(), b);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count is rebuilt on each resume: reset to "0", then raised by one for each
        // NotificationInfo row with AppUtils.userPhone whose isOpened is 0.
        badgeView.setText("0");
        List<NotificationInfo> all;
        try {
            all = x.getDb(getConfig()).selector(NotificationInfo.class)
                    .where("phone", "=", AppUtils.userPhone)
                    .findAll();
        } catch (DbException e) {
            // A database error is treated like having no rows, which hides the badge.
            all = null;
            e.printStackTrace();
        }
        if (all != null && all.size() > 0) {
            for (int i = 0, size = all.size(); i < size; i++) {
                if (all.get(i).getIsOpened() == 0) {
                    if (badgeView.isShown()) {
                        badgeView.increment(1);
                    } else {
                        badgeView.increment(1);
                        badgeView.show();
                    }
                }
            }
        } else {
            badgeView.hide();
        }
        // For example, 3 stored rows that are all opened leave the text at "0", so the badge is
        // hidden here although rows exist. With 2 unopened rows it reads "2" and stays shown.
        if (badgeView.getText().toString().equals("0")) {
            badgeView.hide();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (handler != null) {
            // Starts the carousel 2000 ms after the fragment starts. onStop removes the post, so
            // each start and stop pair adds and removes one post.
            handler.postDelayed(bannerRunnable, 2000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            handler.removeCallbacks(bannerRunnable);
        }
    }

    public void rentBike() {
        LogUtil.d("HomeFragment", "===rentBike===");
        // Sent with flag 54, whose status-0 reply is handled in messageHandler case 54. userId
        // stays null when no login result is stored.
        requestUrl = Common.baseUrl + Common.UrlType.FLAG_RENTBIKE;
        LoginResult loginResult = AppUtils.loginResult;
        String userId = null;
        if (loginResult != null) {
            userId = loginResult.getUserid();
        }
        // The request id is the rent request type followed by a random UUID, so each call gets a
        // fresh id.
        String reqId = Common.RequestType.FLAG_RENTBIKE + UUID.randomUUID().toString();
        String token = AppUtils.loginToken;
        requestParams = MapCreateUtil.createRentBike(reqId, userId, AppUtils.userPhone, "1");
        nanJingHttp.requestHttpAfterLogin(54, requestUrl, requestParams, userId, reqId, token);
        // Shown after the request starts, and dismissed by httpCallback's success, finish or error
        // handlers.
        progressDialog.show();
    }
}
