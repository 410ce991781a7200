/*
 * Binds a physical card to the logged-in user. The user chooses an ID type in a spinner, which is
 * mapped to a numeric certificate code, types an ID number and a card number, and must tick the
 * agreement box. Submitting copies the inputs into fields, checks them with
 * CommonUtil.isVail2Binding, and then bindCard posts a signed JSON request. On status 0 it stores
 * isHaveCard=true in the "cardInfo" preferences, opens BoundCardActivity and closes this screen.
 * certType, certNo and cardFaceId are state shared between the listeners and bindCard.
 */
package com.talvatro.cxnj.njzxc.mycard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.activity.PrivacyPolicyActivity;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.BaseBean;
import com.talvatro.cxnj.njzxc.fragment.personal.DisclaimerActivity;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.MD5Util;
import com.talvatro.cxnj.njzxc.util.XUtil;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.xutils.common.Callback;

public class BindingActivity extends BaseActivity {
    private String tag = "BindingActivity";
    /**
     * 证件类型
     */
    private Spinner spinnerIdType;
    /**
     * 证件号码
     */
    private EditText idNoInput;
    /**
     * 卡片ID
     */
    private EditText cardNoInput;
    /**
     * 绑定按钮
     */
    private Button submitButton;
    /**
     * 隐私协议
     */
    private TextView privacyAgreementText;
    /**
     * Submitting does nothing but show a toast while this box is unticked.
     */
    private CheckBox agreementCheckBox;
    /**
     * 对话框
     */
    private CustomProgressDialog progressDialog;

    /**
     * 证件类型码，默认111
     */
    private String certType = "111";
    /**
     * 卡片ID
     */
    private String cardFaceId = null;
    /**
     * 证件号码
     */
    private String certNo = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);
        // The dialog is created before any listener can run, because bindCard shows it
        // unconditionally.
        progressDialog = CustomProgressDialog.createDialog(this);
        initBaseViews();
        // This must come after initBaseViews, since it writes into privacyAgreementText, which
        // that method looks up.
        initPrivacyAgreement();
    }

    @Override
    public void initBaseViews() {
        super.initBaseViews();
        setTitleText("实体卡绑定");
        privacyAgreementText = (TextView) findViewById(R.id.login_privacy_agreement);
        agreementCheckBox=(CheckBox)findViewById(R.id.checkddd);
        spinnerIdType = (Spinner) findViewById(R.id.binding_idType);
        // Until this listener first runs, certType keeps its default "111".
        spinnerIdType.setOnItemSelectedListener(idTypeSelectedListener);
        idNoInput = (EditText) findViewById(R.id.binding_idNo);
        cardNoInput = (EditText) findViewById(R.id.binding_cardNo);
        submitButton = (Button) findViewById(R.id.binding_submit);
        submitButton.setOnClickListener(submitClickListener);
    }

    public void initPrivacyAgreement() {
        // Builds the text 我已阅读并同意《隐私政策》和《用户协议》, where each bracketed title is a separate clickable
        // link.
        SpannableStringBuilder builder = new SpannableStringBuilder("我已阅读并同意");
        SpannableString privacyPolicy = new SpannableString("《隐私政策》");
        privacyPolicy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(BindingActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // The link is drawn in the paint's link color with no underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 0, privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicy.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_around)),
                0, privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(privacyPolicy);
        builder.append("和");

        SpannableString userProtocol = new SpannableString("《用户协议》");
        userProtocol.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(BindingActivity.this, DisclaimerActivity.class);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 0, userProtocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userProtocol.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_around)),
                0, userProtocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(userProtocol);
        // Without LinkMovementMethod, taps on the TextView are not routed to the ClickableSpan
        // onClick handlers, and the links would not open anything.
        privacyAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyAgreementText.setText(builder);

    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    AdapterView.OnItemSelectedListener idTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {

            // The label at the selected position, not the position itself, picks the code; for
            // example, "普通护照" gives "414". A label that matches none of these strings leaves
            // certType at its previous value.
            String[] idTypes = getResources().getStringArray(R.array.idTypes);
            if (idTypes[position].equals("居民身份证")) {
                certType = "111";
            } else if (idTypes[position].equals("临时居民身份证")) {
                certType = "112";
            } else if (idTypes[position].equals("户口薄")) {
                certType = "113";
            } else if (idTypes[position].equals("中国人民解放军军官证")) {
                certType = "114";
            } else if (idTypes[position].equals("中国人民武装警察部队警官证")) {
                certType = "115";
            } else if (idTypes[position].equals("居住证")) {
                certType = "116";
            } else if (idTypes[position].equals("警官证")) {
                certType = "123";
            } else if (idTypes[position].equals("老年证")) {
                certType = "215";
            } else if (idTypes[position].equals("普通护照")) {
                certType = "414";
            } else if (idTypes[position].equals("台湾居民来往大陆通行证")) {
                certType = "511";
            } else if (idTypes[position].equals("港澳同胞回乡证（通行卡）")) {
                certType = "516";
            } else if (idTypes[position].equals("其他")) {
                certType = "990";
            }
        }

        // Nothing happens here, so the last chosen certType stays in place.
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    };

    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is attached only to submitButton, so the single case covers every click
            // it receives.
            switch (v.getId()) {
                case R.id.binding_submit:
                    LogUtil.i(tag, "==开始绑定");
                    if (!agreementCheckBox.isChecked()) {
                        DialogUtil.showToast(BindingActivity.this, "请先阅读并同意隐私协议");
                        // The break leaves the switch before any input is read or a request is
                        // sent.
                        break;
                    }
                    // Copying the inputs into fields lets bindCard build the parameters and the
                    // checksum from the same values that were validated.
                    cardFaceId = cardNoInput.getText().toString();
                    certNo = idNoInput.getText().toString();
                    boolean isVail = CommonUtil.isVail2Binding(BindingActivity.this, certType, certNo, cardFaceId);

                    // bindCard is called only when the validator returns true.
                    if (isVail) {
                        bindCard();
                    }
                    break;
            }
        }
    };

    private void bindCard() {
        // Every callback path dismisses the dialog, and onFinished does so again.
        progressDialog.show();
        String url = Common.baseUrl + Common.UrlType.FLAG_BOUND_CARD;
        // The reqid is the bind request type followed by a random UUID, so each attempt gets a new
        // id.
        String reqid = Common.RequestType.FLAG_BOUND_CARD + UUID.randomUUID().toString();
        // A logged-in user is required, because loginResult is dereferenced here.
        String userid = AppUtils.loginResult.getUserid();
        // The digest covers reqid, userid, certType, certNo and cardFaceId in that order, followed
        // by CHECKVAL_KEY. Changing any value or the order changes checkvalue. The key itself is
        // not among the sent parameters.
        String checkValue = MD5Util.encodeMd5(reqid + userid + certType + certNo + cardFaceId + Common.CHECKVAL_KEY);
        String loginToken = AppUtils.loginToken;
        Map<String, Object> params = new HashMap<>();
        params.put("reqid", reqid);
        params.put("userid", userid);
        params.put("certtype", certType);
        params.put("certno", certNo);
        params.put("cardfaceid", cardFaceId);
        params.put("checkvalue", checkValue);
        params.put("loginToken", loginToken);

        // jsonPost receives the userid, reqid and token as separate arguments as well as inside
        // params.
        XUtil.jsonPost(url, params, userid, reqid, loginToken, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                LogUtil.d(tag, "onSuccess:" + result);
                // The reply is parsed into BaseBean, whose status is an int; only 0 is treated as
                // success here.
                BaseBean bean = JSON.parseObject(result, BaseBean.class);
                // If parsing yields null, the user sees nothing beyond the dialog closing.
                if (bean != null) {
                    if (bean.getStatus() == 0) {
                        DialogUtil.showToast(BindingActivity.this, "卡片绑定成功");
                        // The preferences are opened with mode 0, and commit writes the flag
                        // synchronously before navigation starts.
                        SharedPreferences share = getSharedPreferences("cardInfo", 0);
                        SharedPreferences.Editor editor = share.edit();
                        editor.putBoolean("isHaveCard", true);
                        editor.commit();
                        toActivity(BoundCardActivity.class);
                        // Finishing after starting BoundCardActivity means the back button does
                        // not return to this form.
                        finish();
                    } else {
                        // Any non-zero status shows the server's own description text.
                        DialogUtil.showToast(BindingActivity.this, bean.getDesc());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
                LogUtil.d(tag, "onError:" + ex.getMessage());
                // The exception is only logged; the user sees a fixed retry message.
                DialogUtil.showToast(BindingActivity.this, "操作失败，请稍后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancellation. This covers the
                // cancelled case, whose handler is empty, and a second dismiss is harmless.
                progressDialog.dismiss();
            }
        });

    }
}
