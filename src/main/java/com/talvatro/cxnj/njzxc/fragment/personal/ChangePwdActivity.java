/*
 * Changes the user's password. The click handler reads the three entries and has
 * CommonUtil.isValid2Update vet them. It then DES-encrypts each one, keyed with the phone number
 * stored in the "userbean" preferences, and Base64-encodes the result back into the same fields.
 * requestChangePwd reads those fields, so the encryption has to run first. It builds an MD5 check
 * value over the request values and posts them; on status 0 it stores the new ciphertext under
 * "pwd", clears AppUtils.loginResult and opens the login screen.
 */
package com.talvatro.cxnj.njzxc.fragment.personal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.activity.LoginActivity;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.ChangePwdResult;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.util.DESUtil;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.MD5Util;
import com.talvatro.cxnj.njzxc.util.XUtil;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;
import com.mellebex.util.Base64;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.xutils.common.Callback;

public class ChangePwdActivity extends BaseActivity {
    /**
     * The three password fields hold plain text right after reading and ciphertext once encrypted;
     * requestChangePwd depends on the encrypted form.
     */
    private EditText oldPwdInput, newPwdInput, confirmPwdInput;
    private Button okButton;
    private String oldPwd, newPwd, confirmPwd;
    private String requestUrl;
    private Map<String, Object> requestParams;
    CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = CustomProgressDialog.createDialog(this);
        setContentView(R.layout.activity_change_pwd);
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
        setTitleText("密码修改");
        oldPwdInput = (EditText) findViewById(R.id.change_old_pwd);
        newPwdInput = (EditText) findViewById(R.id.change_new_pwd);
        confirmPwdInput = (EditText) findViewById(R.id.change_cpwd);
        okButton = (Button) findViewById(R.id.change_btn_ok);
        okButton.setOnClickListener(clickListener);
    }

    // 提交密码修改
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.change_btn_ok) {
                // 提交修改 先进行输入合法性检查
                oldPwd = oldPwdInput.getText().toString();
                newPwd = newPwdInput.getText().toString();
                confirmPwd = confirmPwdInput.getText().toString();
                boolean isPwdValid = CommonUtil.isValid2Update(ChangePwdActivity.this, oldPwd, newPwd, confirmPwd);
                // The phone is read even when validation fails, and it serves as both the DES key
                // and the msisdn parameter.
                SharedPreferences shared = getSharedPreferences("userbean", 0);
                String phone = shared.getString("phone", null);
                if (isPwdValid) {
                    // 以手机号为密钥加密密码后去网络进行密码修改
                    oldPwd = Base64.encode(DESUtil.encryptMode(phone, oldPwd.getBytes()));
                    newPwd = Base64.encode(DESUtil.encryptMode(phone, newPwd.getBytes()));
                    confirmPwd = Base64.encode(DESUtil.encryptMode(phone, confirmPwd.getBytes()));
                    requestChangePwd(phone);
                }
            }
        }
    };

    /**
     * <p>
     * 请求修改密码方法
     * </p>
     */
    private void requestChangePwd(String phoneNumber) {
        progressDialog.show();
        String userId = AppUtils.loginResult.getUserid();
        // Prefixing the request type to a random UUID gives each submission its own request id.
        // That id is sent as reqid, mixed into the check value and passed to XUtil.jsonPost.
        String requestid = Common.RequestType.FLAG_CHANGE_PWD + UUID.randomUUID().toString();

        // The string is built from requestid, userId, the old, new and confirm ciphertexts, the
        // phone, then Common.CHECKVAL_KEY, in that order. Its MD5 becomes checkvalue, so changing
        // any parameter value or the order changes the digest.
        StringBuffer sb = new StringBuffer();
        sb.append(requestid);
        sb.append(userId);
        sb.append(oldPwd);
        sb.append(newPwd);
        sb.append(confirmPwd);
        sb.append(phoneNumber);
        sb.append(Common.CHECKVAL_KEY);

        String loginToken = AppUtils.loginToken;

        // 校验值实际传参，MD5处理
        String checkVal = MD5Util.encodeMd5(sb.toString());
        requestUrl = Common.baseUrl + Common.UrlType.FLAG_CHANGE_PWD;

        requestParams = new HashMap<String, Object>();
        requestParams.put("reqid", requestid);
        requestParams.put("userid", userId);
        requestParams.put("password", oldPwd);
        requestParams.put("newpwd", newPwd);
        requestParams.put("confirmpwd", confirmPwd);
        requestParams.put("msisdn", phoneNumber);
        requestParams.put("checkvalue", checkVal);
        // The login token goes both in the body and as a separate argument to XUtil.jsonPost.
        requestParams.put("loginToken", loginToken);

        XUtil.jsonPost(requestUrl, requestParams, userId, requestid, loginToken, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed here and again in onFinished; dismissing a dialog that
                // is no longer showing has no effect.
                progressDialog.dismiss();
                LogUtil.d("ChangePwdActivity", "======成功返回=====" + result);
                ChangePwdResult changePwdBean = JSON.parseObject(result, ChangePwdResult.class);
                if (changePwdBean != null) {
                    // Status 0 is success. Status 66 shows the server's desc text and calls
                    // CommonUtil.setting2exit, and any other status shows its desc. A response
                    // that parses to null shows nothing.
                    if (changePwdBean.getStatus() == 0) {
                        DialogUtil.showToast(ChangePwdActivity.this, "密码修改成功");
                        SharedPreferences shared = getSharedPreferences("userbean", 0);
                        SharedPreferences.Editor et = shared.edit();
                        // The value saved is the Base64 ciphertext of the new password, not the
                        // typed text. commit writes it synchronously before the screen switches.
                        et.putString("pwd", newPwd);
                        et.commit();
                        //退出登录
                        AppUtils.loginResult = null;
                        toActivity(LoginActivity.class);
                        finish();
                    }else if(changePwdBean.getStatus() == 66){
                        DialogUtil.showToast(ChangePwdActivity.this, FastJsonUtils.getDesc(result));
                        CommonUtil.setting2exit(ChangePwdActivity.this);
                    } else {
                        DialogUtil.showToast(ChangePwdActivity.this, changePwdBean.getDesc());
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.d("ChangePwdActivity", "====onError:" + ex.getMessage());
                progressDialog.dismiss();
                DialogUtil.showToast(ChangePwdActivity.this, "操作失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }
        });
    }

}
