/*
 * Collects the user's consent to the quick-registration agreement and then asks the server to text
 * a verification code to the phone number handed over by the previous screen. onCreate reads that
 * number from the intent, builds the progress dialog, request helper and views in initBaseViews,
 * and only then wires listeners, because setListeners uses views assigned there. The checkbox
 * listener keeps the agreed flag, and the register click checks it before posting. On status 0 the
 * callback passes the returned token and the number to FastRegCheckCodeActivity and closes this
 * screen.
 */
package com.talvatro.cxnj.njzxc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.GetCheckno_Result;
import com.talvatro.cxnj.njzxc.fragment.personal.DisclaimerActivity;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.util.DialogMy;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.MapCreateUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.NanJingHTTP;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;

import java.util.Map;
import java.util.UUID;

import org.xutils.common.Callback;

/**
 * 快速注册界面
 *
 */
public class FastRegActivity extends BaseActivity {

    private CheckBox agreeCheckBox;
    private TextView agreementText;
    private Button regButton;
    /**
     * Rebuilt on every register click, so it always holds the latest request's endpoint.
     */
    private String requestUrl;
    private Map<String, Object> requestParams;
    private CustomProgressDialog progressDialog;
    /**
     * Created in initBaseViews and bound to httpCallback; every response of this screen arrives
     * there.
     */
    private NanJingHTTP http;

    /**
     * Starts false, so a register click shows a toast until the checkbox is ticked;
     * checkedListener keeps it equal to the checkbox state.
     */
    private boolean agreed = false;//用户是否同意快速注册协议

    /**
     * Stays empty until readMsisdnFromIntent replaces it in onCreate.
     */
    private String msisdn = "";

    /**
     * 读取手机号
     */
    private void readMsisdnFromIntent() {
        // Requires the launching intent to carry extras; the value under "msisdn" is the number
        // sent in the code request and forwarded to the next screen.
        Bundle bundle = getIntent().getExtras();
        msisdn = bundle.getString("msisdn");
    }

    /**
     * 表单事件监听
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves both the agreement text and the register button, so views are
            // told apart by id.
            switch (view.getId()){
                case R.id.tv_agreement_fastreg://点击协议
                    toActivity(DisclaimerActivity.class);
                    break;
                case R.id.btn_reg_fastreg://点击注册

                    if (agreed){
                        //请求短信验证码接口
                        requestUrl = Common.baseUrl + Common.UrlType.FLAG_GETCHECKNO;
                        // A type prefix plus a random UUID makes each request id unique; the same
                        // id goes into the parameter map and to requestHttp.
                        String reqId = Common.RequestType.FLAG_GETCHECKNO + UUID.randomUUID().toString();
                        requestParams = MapCreateUtil.createGetSMSCode(reqId,msisdn);
                        LogUtil.d("FastRegActivity","手机号码："+msisdn);
                        // Request code 0 is not checked by httpCallback, which handles every
                        // response the same way.
                        http.requestHttp(0,requestUrl,requestParams,reqId);
                        //打开进度
                        progressDialog.show();
                    }else {
                        DialogMy.showToast(FastRegActivity.this,"请先同意用户注册协议");
                    }
                    break;
            }
        }
    };

    /**
     * 请求回调
     */
    NanJingHTTP.NanJingHttpCallback httpCallback = new NanJingHTTP.NanJingHttpCallback() {
        @Override
        public void onSuccess(int reqCode,String response) {
            LogUtil.d("FastRegActivity","请求服务器返回："+response);
            //隐藏进度
            progressDialog.dismiss();
            GetCheckno_Result getCheckno_result = JSON.parseObject(response,GetCheckno_Result.class);
            // A null parse result gets a generic failure toast instead of a status check.
            if (getCheckno_result != null){

                if (getCheckno_result.getStatus() == 0){//验证码发送成功
                    DialogUtil.showToast(FastRegActivity.this,"短信已下发，请注意查收");
                    //跳转输入验证码界面
                    String token = getCheckno_result.getToken();
                    Bundle bundle = new Bundle();
                    bundle.putString("token",token);
                    bundle.putString("msisdn",msisdn);
                    // The bundle is stored before toActivity; FastRegCheckCodeActivity reads the
                    // same "token" and "msisdn" keys from its extras.
                    setBundle(bundle);
                    toActivity(FastRegCheckCodeActivity.class);
                    // Finishing removes this screen, so going back from the code screen skips it.
                    finish();

                }else {//验证码发送失败
                    // The failure text is the description field taken from the raw response.
                    DialogUtil.showToast(FastRegActivity.this,FastJsonUtils.getDesc(response));
                }

            }else {
                DialogUtil.showToast(FastRegActivity.this,"验证码发送失败，请稍后");
            }
        }

        // Only the dialog is dismissed here; the user gets no error message.
        @Override
        public void onError(int reqCode,Throwable error, boolean isOnCallback) {
            //隐藏进度
            progressDialog.dismiss();
        }

        // Nothing to do; the dialog is closed in onFinished.
        @Override
        public void onCancelled(int reqCode,Callback.CancelledException cex) {

        }

        // Dismissing again here closes the dialog whichever path ends the request.
        @Override
        public void onFinished(int reqCode) {
            //隐藏进度
            progressDialog.dismiss();
        }
    };

    /**
     * 复选框事件监听
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Mirrors the checkbox so the register click needs no view lookup.
            agreed = b;
        }
    };

    /**
     * 设置事件监听
     */
    private void setListeners(){
        agreementText.setOnClickListener(clickListener);
        agreeCheckBox.setOnCheckedChangeListener(checkedListener);
        regButton.setOnClickListener(clickListener);
    }


    @Override
    public void initBaseViews() {
        super.initBaseViews();

        //初始化进度框
        progressDialog = CustomProgressDialog.createDialog(this);
        //初始化请求对象
        http = new NanJingHTTP(this,httpCallback);

        setTitleText("快速注册");
        setTitleBackgroundColor(getResources().getColor(R.color.c_12b3f0));
        // Status bar gets the same colour as the title bar.
        CommonUtil.setStatusBar(this,getResources().getColor(R.color.c_12b3f0),0,false);

        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agreement_fastreg);
        agreementText = (TextView) findViewById(R.id.tv_agreement_fastreg);
        regButton = (Button) findViewById(R.id.btn_reg_fastreg);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_reg);
        readMsisdnFromIntent();
        // Must run before setListeners, which uses the views assigned here.
        initBaseViews();
        setListeners();
    }
}
