/*
 * Finishes quick registration: the user types the texted code and an optional invite code, which
 * are posted together with the phone number and token received from FastRegActivity. A successful
 * reply is treated as a login. The result is stored in AppUtils static fields and in the
 * "userbean" preferences, a FinishReceiver broadcast is sent, push alias and tags are set, and
 * MainActivity opens. onCreate must read the extras before the click listener can build a request,
 * since the token and number come only from there.
 */
package com.talvatro.cxnj.njzxc.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseWebView;
import com.talvatro.cxnj.njzxc.bean.LoginResult;
import com.talvatro.cxnj.njzxc.service.FinishReceiver;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.util.DialogMy;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.MapCreateUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.NanJingHTTP;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;

import java.util.Map;
import java.util.UUID;

import org.xutils.common.Callback;

/**
 * 验证码输入界面
 *
 */
public class FastRegCheckCodeActivity extends BaseWebView{

    private EditText smsCodeInput, inviteCodeInput;
    private Button submitButton;

    private String smsCode;//用户输入的验证码

    private CustomProgressDialog progressDialog;
    private NanJingHTTP http;

    private Map<String, Object> requestParams;
    /**
     * Token issued by the code request on the previous screen; it is sent back with the code to
     * tie the two steps together.
     */
    private String token = "";
    private String msisdn = "";
    /**
     * Null until the first submit, then whatever text the invite field holds, empty included.
     */
    private String inviteCode = null;
    private String requestUrl = "";

    /**
     * 读取上一页面传递数据
     */
    private void readIntentExtras() {
        // Keys match those FastRegActivity puts in its bundle; extras must be present.
        Bundle bundle = getIntent().getExtras();
        token = bundle.getString("token");
        msisdn = bundle.getString("msisdn");
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.btn_reg_checkcode:

                    smsCode = smsCodeInput.getText().toString();//获取用户输入的验证码
                    inviteCode = inviteCodeInput.getText().toString();
                    // Only an empty code is rejected; any other text, spaces included, is posted
                    // as is. The invite code is never checked and may be empty.
                    if (smsCode != null && !smsCode.equals("")){

                        //请求注册接口
                        requestUrl = Common.baseUrl + Common.UrlType.FLAG_FASTREG;
                        String reqId = Common.RequestType.FLAG_FASTREG + UUID.randomUUID().toString();
                        // Phone number and token come from the intent; code and invite code come
                        // from this click.
                        requestParams = MapCreateUtil.createFastReg(reqId,msisdn,token,smsCode,inviteCode);
                        //打开进度
                        progressDialog.show();
                        // Request code 55 is not checked by httpCallback.
                        http.requestHttp(55,requestUrl,requestParams,reqId);
                    }else {
                        DialogMy.showToast(FastRegCheckCodeActivity.this,"请输入短信验证码");
                    }

                    break;
            }
        }
    };

    /**
     * 请求回调，注册接口回调
     */
    NanJingHTTP.NanJingHttpCallback httpCallback = new NanJingHTTP.NanJingHttpCallback() {
        @Override
        public void onSuccess(int reqCode, String response) {
            LogUtil.d("FastRegCheckCodeActivity","访问服务器返回："+response);

            //隐藏进度
            progressDialog.dismiss();
            // A reply that does not parse gives null and falls to the generic login-failure toast.
            LoginResult loginResult = JSON.parseObject(response,LoginResult.class);
            if (loginResult != null){

                if (loginResult.getStatus() == 0){//登陆成功

                    //更新appUtils里的登陆结果
                    AppUtils.loginResult = loginResult;

                    //创建存储器
                    SharedPreferences preferences = getSharedPreferences("userbean",
                            MODE_PRIVATE);
                    //创建编辑器
                    SharedPreferences.Editor editor = preferences.edit();
                    // Clearing and committing first wipes every old key in "userbean", so no value
                    // from an earlier account survives next to the new one.
                    editor.clear();
                    editor.commit();

                    editor.putString("phone",msisdn);//保存用户手机号
                    // The whole result is stored as JSON, with the token also kept under its own
                    // key for direct reads.
                    editor.putString("loginResult",JSON.toJSONString(loginResult));//保存登陆结果
                    editor.putString("loginToken",loginResult.getLoginToken());//登陆token值
                    editor.commit();

                    // The static fields mirror what was just saved, so in-process readers see the
                    // new login without reading preferences.
                    AppUtils.userPhone = msisdn;
                    AppUtils.loginToken = loginResult.getLoginToken();

                    LogUtil.d("FastRegCheckCodeActivity","====setUserPhone(phone):"+msisdn);

                    // The toast comes before the finish broadcast and the jump to MainActivity.
                    DialogUtil.showToast(FastRegCheckCodeActivity.this,"登录成功");
                    //广播发送关闭界面事件
                    sendBroadcast(new Intent().setAction(FinishReceiver.INIENT_FINISH));

                    //设置推送tag和alias
                    CommonUtil.setAliasAndTags(getApplicationContext());
                    //跳转到主界面
                    toActivity(MainActivity.class);

                }else {//登陆失败
                    // Non-zero status shows the server's description.
                    DialogUtil.showToast(FastRegCheckCodeActivity.this,loginResult.getDesc());
                }

            }else {
                DialogUtil.showToast(FastRegCheckCodeActivity.this,"登录失败");
            }

        }

        // Only the dialog is closed; no message is shown.
        @Override
        public void onError(int reqCode, Throwable error, boolean isOnCallback) {
            //隐藏进度
            progressDialog.dismiss();
        }

        // No action; onFinished closes the dialog.
        @Override
        public void onCancelled(int reqCode, Callback.CancelledException cex) {

        }

        // Runs after success or error, so the dialog always ends hidden.
        @Override
        public void onFinished(int reqCode) {
            //隐藏进度
            progressDialog.dismiss();
        }
    };

    /**
     * 设置事件监听
     */
    private void setListeners(){
        submitButton.setOnClickListener(clickListener);
    }

    @Override
    public void initBaseViews() {
        super.initBaseViews();

        //初始化进度框
        progressDialog = CustomProgressDialog.createDialog(this);
        //初始化注册请求对象
        http = new NanJingHTTP(this,httpCallback);

        setTitleText("确认注册");
        setTitleBackgroundColor(getResources().getColor(R.color.c_12b3f0));
        CommonUtil.setStatusBar(this,getResources().getColor(R.color.c_12b3f0),0,false);

        smsCodeInput = (EditText) findViewById(R.id.ed_smscode_fastreg_checkcode);//短信验证码
        inviteCodeInput = (EditText) findViewById(R.id.ed_invitecode_fastreg_checkcode);//邀请码
        submitButton = (Button) findViewById(R.id.btn_reg_checkcode);
    }

    @Override
    protected void onBackListener() {
        // Finishing after the base handling closes this screen on the title-bar back action.
        super.onBackListener();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_reg_check_code);
        readIntentExtras();
        // Views must exist before setListeners attaches the submit listener.
        initBaseViews();
        setListeners();
    }

}
