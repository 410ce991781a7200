/*
 * Shows the logged-in user's bound card, lets the user unbind it, and opens the rental-record
 * screen. onCreate builds a non-cancelable progress dialog, reads the userId from the login
 * result, finds the views and then posts a card-info query. Each encrypted field in the response
 * is decoded using the response's reqid as the DES key, then displayed, and the card-number length
 * picks the card artwork. The unbind button asks for confirmation and then posts an unbind
 * request; on status 0 the bound layout is swapped for an unbound one whose button opens the
 * binding screen. initBaseViews runs before the query because both request callbacks write into
 * the views it finds.
 */
package com.talvatro.cxnj.njzxc.mycard;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.BaseBean;
import com.talvatro.cxnj.njzxc.bean.QCardInfoResult;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.util.DESUtil;
import com.talvatro.cxnj.njzxc.util.DialogButCallback;
import com.talvatro.cxnj.njzxc.util.DialogMy;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.DigitUtils;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.MD5Util;
import com.talvatro.cxnj.njzxc.util.XUtil;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;
import com.mellebex.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.xutils.common.Callback;

public class BoundCardActivity extends BaseActivity {

    /**
     * Card artwork container; updateCardBackground sets its background, gravity and layout params
     * from the card-number length.
     */
    private LinearLayout iconLayout;

    private TextView nameText;
    private TextView cardIdText;
    private TextView depositText;
    private TextView balanceText;
    private TextView validTimeText;

    private Button unboundButton;
    private Button queryRecordButton;

    private View boundLayout;
    private View unboundLayout;
    private Button unboundOkButton;

    /**
     * Parsed card-query response; it stays null until a successful response is parsed and
     * onDestroy reads it again.
     */
    private QCardInfoResult cardInfo = null;
    /**
     * Copied once from the login result in onCreate and reused in both requests, as a parameter
     * and inside the checksum.
     */
    private String userId;

    private CustomProgressDialog progressDialog;  //显示加载框
    /**
     * Holds the handle returned by queryCardInfo's post so the progress dialog's back-key listener
     * can cancel that request.
     */
    private Callback.Cancelable requestHandle = null; //取消Http请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boundcard);

        //圆形加载框
        progressDialog = CustomProgressDialog.createDialog(this);
        // Not cancelable, so the dialog does not close by itself; keyListener handles back by
        // cancelling the request and finishing the screen.
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(keyListener);

        //登录成功后获取的userId
        userId = AppUtils.loginResult.getUserid();
        this.initBaseViews();
        // Runs after initBaseViews because the success callback fills the text views and the icon
        // layout found there.
        this.queryCardInfo();
    }



    /**
     * 按键事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bound_unbound:
                    // Unbinding starts only from the confirm callback; cancelling the dialog does
                    // nothing.
                    DialogMy.show(BoundCardActivity.this, "卡片解绑", "确认解绑？", false, 2, "确定", "取消", new DialogButCallback() {

                        @Override
                        public void DialogConfirm(Boolean confirmSatus) {
                            //解绑卡
                            unbindCard();
                        }

                        @Override
                        public void DialogCancel() {

                        }
                    });

                    break;
                case R.id.bound_queryRecord:
                    //查询记录
                    toActivity(RecordActivity.class);
                    break;
                // This button is reachable only after a successful unbind; finishing here keeps
                // back navigation from the binding screen from landing on the stale card view.
                case R.id.bound_unbound_ok:
                    toActivity(BindingActivity.class);
                    finish();
                    break;
            }
        }
    };

    /**
     * 进度框监听取消查询
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Checking ACTION_DOWN makes one back press act once rather than again on key up;
            // returning false leaves the event to the dialog's own handling too.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                requestHandle.cancel();  //取消http请求
                dialog.dismiss();  //关闭进度条
                finish(); //结束当前界面
            }
            return false;
        }
    };

    /**
     * 根据卡号长度修改卡片的背景
     *
     * @param cardId
     */
    @SuppressLint("NewApi")
    private void updateCardBackground(String cardId) {

        // Only lengths 12, 15 and 19 change the artwork; any other length keeps the layout
        // defaults. A 12-character all-digit number such as "123456789012" gets the jlcard art,
        // bottom-left gravity and margins 10,10,10,20, while a 12-character number with any
        // non-digit gets the bike card art, aligned right.
        if (cardId.length() == 12) {
            LayoutParams linearParams;
            if (CommonUtil.isNumber(cardId)) { //纯数字卡号
                // supportsSetBackground selects setBackground or the older setBackgroundDrawable
                // call.
                if (CommonUtil.supportsSetBackground()) {
                    iconLayout.setBackground(getResources().getDrawable(R.drawable.jlcard));
                } else {
                    iconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.jlcard));
                }

                linearParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                iconLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.BOTTOM | Gravity.LEFT);
                linearParams.setMargins(10, 10, 10, 20);

            } else { //自行车卡
                if (CommonUtil.supportsSetBackground()) {
                    iconLayout.setBackground(getResources().getDrawable(R.drawable.bikecard));

                } else {
                    iconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bikecard));
                }

                linearParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);

                iconLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.BOTTOM | Gravity.RIGHT);
                linearParams.setMargins(10, 10, 10, 10);
            }
            // Replaces the container's layout params; the 15-length branch changes only the
            // background and keeps the existing params.
            iconLayout.setLayoutParams(linearParams);

        }
        else if (cardId.length() == 15) {
            if (CommonUtil.supportsSetBackground()) {
                iconLayout.setBackground(getResources().getDrawable(R.drawable.hangcard_img));
            } else {
                iconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.hangcard_img));

            }
        }
        else if (cardId.length() == 19) {
            if (CommonUtil.supportsSetBackground()) {
                iconLayout.setBackground(getResources().getDrawable(R.drawable.js_citycard));
            } else {
                iconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.js_citycard));
            }
            LayoutParams linearParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            iconLayout.setGravity(Gravity.CENTER | Gravity.CENTER| Gravity.CENTER_HORIZONTAL);
            linearParams.setMargins(0,20,0,0);
            iconLayout.setLayoutParams(linearParams);
            // Only the 19-length artwork switches the card-number text to white.
            cardIdText.setTextColor(Color.WHITE);
        }
    }

    /**
     * 显示卡信息
     */
    private void showCardInfo(String reqId) {

        try {
            // Every encrypted field follows the same steps: Base64-decode, DES-decrypt with the
            // reqid echoed by the server, then build a String from the bytes with the platform
            // default charset.
            byte[] mingwen = DESUtil.decryptMode(reqId, Base64.decode(cardInfo.getName()));
            String cardName = new String(mingwen);
            byte[] cardNoPlain = DESUtil.decryptMode(reqId, Base64.decode(cardInfo.getCardno()));
            String cardNoS = new String(cardNoPlain);
            byte[] bytes = DESUtil.decryptMode(reqId, Base64.decode(cardInfo.getCardstatus()));
            String cardStatus = new String(bytes);
            byte[] balance = DESUtil.decryptMode(reqId, Base64.decode(cardInfo.getBalance()));
            String cardBalance = new String(balance);
            // The validity date arrives in plain text and is used as is.
            String cardProDate = cardInfo.getValiddate();//不解密
            byte[] foregift = DESUtil.decryptMode(reqId, Base64.decode(cardInfo.getForegift()));
            String cardForegitt = new String(foregift);

            nameText.setText(cardName);
            cardIdText.setText(cardNoS);
            // The balance is an integer count of fen that DigitUtils turns into a yuan string;
            // text that is not an integer throws NumberFormatException, which this catch block
            // does not handle.
            balanceText.setText(DigitUtils.fenToYuanString(Integer.parseInt(cardBalance)) + " 元");
            // An eight-character yyyyMMdd value is split into 4, 2 and 2 characters with 年, 月 and
            // 日 after each part; any other length is shown as received.
            if (cardProDate.length() == 8) {
                String proDate = cardProDate.substring(0, 4) + "年"
                        + cardProDate.substring(4, 6) + "月"
                        + cardProDate.substring(6, 8)+"日";
                validTimeText.setText(proDate);
            } else {
                validTimeText.setText(cardProDate);
            }
            // Integer division drops the fractional yuan, so a deposit of 2050 fen shows as "20
            // 元".
            depositText.setText(Integer.parseInt(cardForegitt) / 100 + " 元");
            updateCardBackground(cardNoS);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询卡片信息
     */
    private void queryCardInfo() {
        // Shown before the post; onSuccess, onError and onFinished each dismiss it, so repeated
        // dismissal must be harmless.
        progressDialog.show();
        String SERVICECALL = Common.baseUrl + Common.UrlType.FLAG_QUERY_CARDINFO;
        // A request-type prefix plus a random UUID gives each call a fresh reqId.
        String reqId = Common.RequestType.FLAG_QUERY_CARDINFO + UUID.randomUUID().toString();
        // The checksum is the MD5 of reqId, userId and the shared key joined in that order;
        // changing the order or the inputs changes the digest.
        String checkValue = MD5Util.encodeMd5(reqId + userId + Common.CHECKVAL_KEY);
        String logintoken = AppUtils.loginToken;
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("reqid", reqId);
        paramsMap.put("userid", userId);
        paramsMap.put("checkvalue", checkValue);
        paramsMap.put("loginToken", logintoken);

        requestHandle = XUtil.jsonPost(SERVICECALL, paramsMap, userId, reqId, logintoken, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                LogUtil.d("BoundCardActivity", "onSuccess:" + result);
                LogUtil.d("BoundCardActivity", "onSuccess:" + result);

                cardInfo = JSON.parseObject(result, QCardInfoResult.class);
                if (cardInfo != null) {
                    // Status 0 shows the card. Status 66 shows the raw response's desc and calls
                    // setting2exit. Any other status shows the desc, and only the exact
                    // missing-card message then clears the stored flag and opens binding; every
                    // other message returns and keeps this screen open.
                    if (cardInfo.getStatus() == 0) {
                        LogUtil.d("BoundCardActivity", "===卡信息====" + cardInfo.getName() + ":"
                                + cardInfo.getCardno() + ":" + cardInfo.getCardstatus() + ":"
                                + cardInfo.getForegift() + ":" + cardInfo.getBalance() + ":"
                                + cardInfo.getValiddate() + ":" + cardInfo.getCardno());

                        showCardInfo(cardInfo.getReqid());
                    } else {
                        if(cardInfo.getStatus() ==66){
                            DialogUtil.showToast(BoundCardActivity.this,FastJsonUtils.getDesc(result));
                            CommonUtil.setting2exit(BoundCardActivity.this);
                        }else {
                            DialogUtil.showToast(BoundCardActivity.this, cardInfo.getDesc());
                            if(cardInfo.getDesc().equals("用户卡信息不存在!")){
                                SharedPreferences user = getSharedPreferences("cardInfo", MODE_PRIVATE);
                                SharedPreferences.Editor editor = user.edit();
                                editor.putBoolean("isHaveCard", false);//把isHaveCard置为false
                                // commit writes the flag synchronously, before the binding screen
                                // starts.
                                editor.commit();

                                toActivity(BindingActivity.class);//卡信息不存在时跳转至绑卡界面
                            } else {
                                return;
                            }
                        }
                        // Reached only for status 66 and for the missing-card case, because every
                        // other non-zero status has already returned.
                        finish();
                    }
                } else {
                    // Reached when parsing yields null; the screen stays open with its empty
                    // views.
                    DialogUtil.showToast(BoundCardActivity.this, "卡信息查询失败，请稍后重试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.d("BoundCardActivity", "onError:" + ex.getMessage());
                progressDialog.dismiss();
                DialogUtil.showToast(BoundCardActivity.this, "操作失败，请稍后重试" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }
        });
    }

    /***
     * 解绑卡请求
     */
    private void unbindCard() {
        progressDialog.show();
        String SERVICECALL = Common.baseUrl + Common.UrlType.FLAG_UNBOUND_CARD;
        String reqId = Common.RequestType.FLAG_UNBOUND_CARD + UUID.randomUUID().toString();
        String checkValue = MD5Util.encodeMd5(reqId + userId + Common.CHECKVAL_KEY);
        String logintoken = AppUtils.loginToken;

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("reqid", reqId);
        paramsMap.put("userid", userId);
        paramsMap.put("checkvalue", checkValue);
        paramsMap.put("loginToken", logintoken);

        // The handle is not stored, so the progress dialog's back key cannot cancel this request
        // through requestHandle.
        XUtil.jsonPost(SERVICECALL, paramsMap, userId, reqId, logintoken, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                LogUtil.d("BoundCardActivity", "onSuccess:" + result);

                BaseBean resultData = JSON.parseObject(result, BaseBean.class);

                // A null parse or any non-zero status shows the unbind-failed toast and leaves the
                // bound view in place.
                if (resultData != null && resultData.getStatus() == 0) {
                    // The bound layout is hidden and the unbound layout shown in the same step, so
                    // only one of the two is ever visible after success.
                    unboundLayout.setVisibility(View.VISIBLE);
                    boundLayout.setVisibility(View.GONE);
                } else {
                    DialogUtil.showToast(BoundCardActivity.this, "解绑失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.d("BoundCardActivity", "onError:" + ex.getMessage());
                progressDialog.dismiss();
                DialogUtil.showToast(BoundCardActivity.this, "操作失败，请稍后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void initBaseViews() {
        super.initBaseViews();
        // Called after the base class has set up the shared title area.
        setTitleText("我的卡片");

        //初始化TextView
        iconLayout = (LinearLayout) findViewById(R.id.bound_icon);
        nameText = (TextView) findViewById(R.id.bound_name);
        cardIdText = (TextView) findViewById(R.id.bound_cardId);
        depositText = (TextView) findViewById(R.id.bound_cardDeposit);
        balanceText = (TextView) findViewById(R.id.bound_cardBalance);
        validTimeText = (TextView) findViewById(R.id.bound_vailTime);

        unboundButton = (Button) findViewById(R.id.bound_unbound);
        unboundButton.setOnClickListener(clickListener);
        queryRecordButton = (Button) findViewById(R.id.bound_queryRecord);
        queryRecordButton.setOnClickListener(clickListener);


        boundLayout = findViewById(R.id.bound_layout);
        unboundLayout = findViewById(R.id.bound_unbound_layout);

        unboundOkButton = (Button) findViewById(R.id.bound_unbound_ok);
        unboundOkButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The toast is cancelled on destroy unless the last result was the missing-card message,
        // which leaves that toast visible while the binding screen opens.
        if(cardInfo != null && !cardInfo.equals("") && !cardInfo.getDesc().equals("用户卡信息不存在!")){
            DialogUtil.cancelToast();//销毁当前页面时，取消可能存在的Toast提示
        }
    }
}
