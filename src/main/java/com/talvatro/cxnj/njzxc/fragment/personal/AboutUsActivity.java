/*
 * Shows the about screen: two logo labels, the app version name, and six rows, five of which open
 * other screens while one runs an update check. initBaseViews binds the views and gives every row
 * the one shared clickListener, which branches on the clicked view's id. The update check posts
 * the channel and current version name through XUtil.jsonPost with the user id and
 * AppUtils.loginToken. It keeps a progress dialog up until the request ends, and on status 0 reads
 * the nested client object to choose between a toast and an update dialog.
 */
package com.talvatro.cxnj.njzxc.fragment.personal;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.activity.PersonalInfoCollectionActivity;
import com.talvatro.cxnj.njzxc.activity.PrivacyPolicyActivity;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.Client;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.util.DialogButCallback;
import com.talvatro.cxnj.njzxc.util.DialogMy;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.XUtil;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

public class AboutUsActivity extends BaseActivity {
    private TextView versionText;
    private TextView unicomText = null, zgText = null;
    private CustomProgressDialog progressDialog;
    private LinearLayout gnsmLayout;
    private LinearLayout yhxyLayout;
    private LinearLayout grxxLayout;
    private LinearLayout sfgxLayout;
    private LinearLayout yszcLayout;
    private LinearLayout jcxbbLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        progressDialog = CustomProgressDialog.createDialog(AboutUsActivity.this);

        initBaseViews();
    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    @Override
    public void initBaseViews() {
        super.initBaseViews();
        setTitleText("关于我们");
        versionText = (TextView) findViewById(R.id.aboutus_version);
        gnsmLayout = (LinearLayout) findViewById(R.id.ll_gnsm);
        yhxyLayout = (LinearLayout) findViewById(R.id.ll_yhxy);
        grxxLayout = (LinearLayout) findViewById(R.id.ll_grxx);
        sfgxLayout = (LinearLayout) findViewById(R.id.ll_sfgx);
        jcxbbLayout = (LinearLayout) findViewById(R.id.ll_jcxbb);
        yszcLayout = (LinearLayout) findViewById(R.id.ll_yszc);

        // logo文字与图标的间距
        unicomText = (TextView) findViewById(R.id.tv_aboutus_unicom);
        // setCompoundDrawablePadding sets the gap in pixels between each logo drawable and its
        // label text; both labels use 10.
        unicomText.setCompoundDrawablePadding(10);
        zgText = (TextView) findViewById(R.id.aboutus_zg);
        zgText.setCompoundDrawablePadding(10);

        // 为TextView设置drawable
        Drawable xulogo = this.getResources().getDrawable(R.drawable.dn_university_logo);
        // setCompoundDrawables draws a drawable at its current bounds, so each logo needs explicit
        // bounds first or it would be drawn with zero size. The bounds are in pixels: 47 by 47 for
        // the square logos and 82 by 40 for the wide one.
        xulogo.setBounds(0, 0, 47, 47);
        Drawable zglogo = this.getResources().getDrawable(R.drawable.icon_zg_logo);
        zglogo.setBounds(0, 0, 47, 47);
        zgText.setCompoundDrawables(zglogo, null, null, null);
        Drawable unicomLogo = this.getResources().getDrawable(R.drawable.china_unicom_logo);
        unicomLogo.setBounds(0, 0, 82, 40);
        unicomText.setCompoundDrawables(unicomLogo, null, null, null);

        // If the version name is null, the label keeps its layout text; otherwise a name such as
        // 2.1.0 is shown as V2.1.0.
        String curVersionName = CommonUtil.getVersionName(this);
        if (curVersionName != null) {
            versionText.setText("V" + curVersionName);
        }

        yszcLayout.setOnClickListener(clickListener);
        jcxbbLayout.setOnClickListener(clickListener);
        gnsmLayout.setOnClickListener(clickListener);
        yhxyLayout.setOnClickListener(clickListener);
        grxxLayout.setOnClickListener(clickListener);
        sfgxLayout.setOnClickListener(clickListener);
    }

    /**
     * One listener serves all six rows. A fresh Bundle is made on each click, so one row's url and
     * title never carry into another. The two web-page rows fill the bundle and pass it through
     * setBundle before toActivity; the other rows start their screen without it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                case R.id.ll_jcxbb:
                    //检查新版本
                    String userId = AppUtils.loginResult.getUserid();
                    // The version code is turned into a string only for the log line inside
                    // checkVersion; the request itself sends the version name.
                    String version = CommonUtil.getVersionCode(AboutUsActivity.this) + "";
                    checkVersion(userId, version);
                    break;
                case R.id.ll_gnsm:
                    toActivity(DFuncationActivity.class);
                    break;
                case R.id.ll_yhxy:
                    toActivity(DisclaimerActivity.class);
                    break;
                case R.id.ll_grxx:
                    toActivity(PersonalInfoCollectionActivity.class);
                    break;
                case R.id.ll_yszc:
                    bundle.putString("url", "http://www.bike-app.example/userinfo.html");
                    bundle.putString("title", "隐私政策");
                    setBundle(bundle);
                    toActivity(PrivacyPolicyActivity.class);
                    break;
                case R.id.ll_sfgx:
                    //查看第三方共享页面
                    bundle.putString("url", "http://www.bike-app.example/sharelist.html");
                    bundle.putString("title", "第三方共享信息清单");
                    setBundle(bundle);
                    toActivity(PrivacyPolicyActivity.class);
                    break;

            }

        }
    };

    /**
     * Only userid reaches the request, and version is used just for logging. The progress dialog
     * is shown before the post and is dismissed in onError and onFinished, not in onSuccess.
     */
    private void checkVersion(String userid, String version) {
        LogUtil.d("AboutUsActivity", "======当前版本=====" + version);
        progressDialog.setMessage("正在检查新版本，请稍后");
        progressDialog.show();
        String baseUrl = Common.baseUrl + Common.UrlType.FLAG_GETNEWVERSION_N;
        String loginToken = AppUtils.loginToken;

        Map<String, Object> params = new HashMap<>();
        // The body carries channel "0" and the installed version name. The user id and login token
        // go as separate arguments to XUtil.jsonPost, and the request id argument is empty.
        params.put("channel", "0");
        params.put("clientVersion", CommonUtil.getVersionName(this));
        XUtil.jsonPost(baseUrl, params, userid, "", loginToken, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d("AboutUsActivity", "======成功返回=====" + result);
                // Only status 0 leads on to reading the client object; any other status shows the
                // response's desc text as a toast.
                if (FastJsonUtils.getstatus(result) == 0) {
                    // The client field is parsed again into a Client, and its compel value picks
                    // the outcome. For example, "0" gives only a toast, and "1" shows the update
                    // dialog whose Cancel exits the app. Any other value shows the dialog, but
                    // Cancel just closes it.
                    final Client client= JSON.parseObject(JSON.parseObject(result).getString("client"),Client.class);
                    if (client != null) {
                        if(client.getCompel().equals("0")){
                            DialogUtil.showToast(AboutUsActivity.this, "已是最新版本");
                        }else {
                            DialogUtil.showToast(AboutUsActivity.this, "获取成功");
                            DialogMy.show(AboutUsActivity.this, "版本更新", client.getUpdateContent(), false, 2, "确定", "取消", new DialogButCallback() {
                                @Override
                                public void DialogConfirm(Boolean isAutoDismiss) {
                                    try {
                                        String pkName = AboutUsActivity.this.getPackageName();
                                        // Confirm sends an ACTION_VIEW intent with the app-store
                                        // details URI for this package. If no activity can handle
                                        // it, startActivity throws, and the catch shows a toast
                                        // asking the user to open the store by hand.
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("market://details?id=" + pkName));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        DialogUtil.showToast(AboutUsActivity.this, "无法打开应用市场，请手动前往应用市场");
                                    }
                                }

                                @Override
                                public void DialogCancel() {
                                    // Cancelling when compel is "1" calls AppUtils.exit instead of
                                    // only closing the dialog.
                                    if(client.getCompel().equals("1")){
                                        AppUtils.exit();
                                    }
                                }
                            });
                        }

                    }else{
                        DialogUtil.showToast(AboutUsActivity.this, "" + FastJsonUtils.getDesc(result));
                    }
                } else {
                    DialogUtil.showToast(AboutUsActivity.this, "" + FastJsonUtils.getDesc(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.d("AboutUsActivity", "====onError:" + ex.getMessage());
                progressDialog.dismiss();
                DialogUtil.showToast(AboutUsActivity.this, "操作失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Under the xUtils CommonCallback contract, onFinished runs after onSuccess or
                // onError, so this is where the dialog closes on the success path.
                progressDialog.dismiss();
                LogUtil.d("AboutUsActivity", "====onFinished");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any toast raised through DialogUtil once this activity is destroyed.
        DialogUtil.cancelToast();
    }
}
