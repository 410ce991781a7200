/*
 * Shows the deposit, balance and total handed over in the starting intent, and sends one refund
 * request when the button is pressed. A physical card gets a card-unbind request (flag 82);
 * otherwise a refund-confirm request (flag 52) is sent. On status 0, either path opens
 * BusinessResultActivity in the refund-success state and closes this screen; other statuses show
 * the server's desc.
 */
package com.talvatro.cxnj.njzxc.rentalonline;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.activity.AddCardActivity;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.DialogMy;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.MD5Util;
import com.talvatro.cxnj.njzxc.util.reqhttp.MapCreateUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.NanJingHTTP;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.xutils.common.Callback;

public class RefundActivity extends BaseActivity {

    private TextView pledgeView;
    private TextView accountView;
    private TextView totalView;
    private TextView titleHintView;
    private Button refundButton;
    private boolean isCard;             //是否实体卡
    private String cardNo;

    private String pledgeBalance = null;
    private String accountBalance = null;

    private CustomProgressDialog progressDialog;
    private NanJingHTTP http;
    private String requestUrl;

    private Map<String,Object> requestParams;       //请求参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_refund );

        // Must come before initBaseViews, which reads the balances and isCard to fill the views.
        readBundleArguments();      //从上一个页面获取的参数
        initBaseViews();
        bindClickListener();
    }

    private void readBundleArguments() {
        Intent intent = getIntent();
        // The intent must carry extras; without them getExtras returns null and the reads below
        // throw.
        Bundle bundle = intent.getExtras();
        pledgeBalance = bundle.getString( "pledgeBalance" );
        accountBalance = bundle.getString( "accountBalance" );
        // Defaults to false when absent, so callers that do not pass isCard get the refund-confirm
        // path.
        isCard = bundle.getBoolean("isCard");
        cardNo = bundle.getString("cardNo");
    }

    @Override
    public void initBaseViews() {
        super.initBaseViews();
        progressDialog = CustomProgressDialog.createDialog( this );
        progressDialog.setOnKeyListener( dialogKeyListener );
        http = new NanJingHTTP( this, httpCallback );
        setTitleText( "申请退款" );
        setTitleBackgroundColor(getResources().getColor(R.color.bg_home_title));
        pledgeView = (TextView) findViewById( R.id.tv_peldgemoney_refund );
        accountView = (TextView) findViewById( R.id.tv_accountmoney_refund );
        totalView = (TextView) findViewById( R.id.tv_summoney_refund );
        refundButton = (Button) findViewById( R.id.btn_refund_refund );
        titleHintView = (TextView) findViewById( R.id.tv_project_name);

        pledgeView.setText( pledgeBalance != null ?
                pledgeBalance + "元" : "0.00元" );
        accountView.setText( accountBalance != null ?
                accountBalance + "元" : "0.00元" );
        // Summed with BigDecimal, so "12.50" plus "3.00" shows "15.50"; a missing value counts as
        // "0". A card caller passes "0" and, for example, "8.00", giving "8.00".
        BigDecimal balance = new BigDecimal( pledgeBalance == null ? "0" : pledgeBalance)
                .add( new BigDecimal( accountBalance == null ? "0" : accountBalance ) );
        totalView.setText( balance + "元" );

        // Only the heading text differs between card and deposit refunds.
        if(isCard)
            titleHintView.setText("实体卡免押金");
        else
            titleHintView.setText("在线租车押金");
    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    private void bindClickListener() {
        refundButton.setOnClickListener( clickListener );
    }

    /**
     * The same button sends the card-unbind or the refund-confirm request, depending on isCard
     * read from the intent.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            String reqid = null;
            String token = null;
            String userid = null;

                if (isCard) { //如果是卡申请解绑
                    token = AppUtils.loginToken;
                    requestUrl = Common.baseUrl + Common.UrlType.FLAG_CARD_DESTORY;

                    if( AppUtils.loginResult != null )
                        userid = AppUtils.loginResult.getUserid();

                    // Built from the current time in milliseconds followed by
                    // AddCardActivity.getCharAndNumr(6), not the prefix-plus-UUID form used on the
                    // other path.
                    reqid = String.valueOf(new Date().getTime()) + AddCardActivity.getCharAndNumr(6);

                    String data = "1";
                    // mac is the MD5 of "1" followed by reqid, so it changes with every request
                    // id.
                    String mac = MD5Util.encodeMd5(data + reqid);

                    Map<String, Object> parameters = new HashMap<>();
                    // reqid is sent twice, as systemAudit and as reqid, and userid is sent both as
                    // appNo and as userid.
                    parameters.put("systemAudit", reqid);
                    parameters.put("appNo", userid);
                    parameters.put("cardNo", cardNo);
                    parameters.put("mac", mac);
                    parameters.put("userid", userid);
                    parameters.put("reqid", reqid);

                    // Flag 82 selects the card-unbind branch of httpCallback.
                    requestCancelable = http.requestHttpAfterLogin(82,
                            requestUrl,
                            parameters,
                            userid,
                            reqid,
                            token);

                } else {    //申请提现
                    requestUrl = Common.baseUrl + Common.UrlType.FLAG_BACKMONEYCONFIRM;

                    if (AppUtils.loginResult != null)
                        userid = AppUtils.loginResult.getUserid();

                    reqid = Common.RequestType.FLAG_BACKMONEYCONFIRM + UUID.randomUUID().toString();

                    token = AppUtils.loginToken;

                    requestParams = MapCreateUtil.createBackMoneyConfirm(reqid, userid, AppUtils.userPhone);

                    // Flag 52 selects the refund-confirm branch of httpCallback.
                    requestCancelable = http.requestHttpAfterLogin(52,
                            requestUrl,
                            requestParams,
                            userid,
                            reqid,
                            token);
                }

            // Shown for both paths; dismissed by the callback or by the back key.
            progressDialog.show();

        }
    };

    NanJingHTTP.NanJingHttpCallback httpCallback =  new NanJingHTTP.NanJingHttpCallback() {
        @Override
        public void onSuccess(int flag, String result) {

            LogUtil.d( "RefundActivity", "请求服务器返回：" + result );

            // Dismissed before the flag check, so the dialog closes even for unknown flags.
            progressDialog.dismiss();

                switch (flag){
                    case 52: //申请退款
                        //远程错误
                        if( FastJsonUtils.getstatus( result ) != 0 ) {
                            DialogUtil.showToast(RefundActivity.this,FastJsonUtils.getDesc(result));
                            return;
                        }else {
                            Bundle bundle = new Bundle();
                            bundle.putInt( "busState", BusinessResultActivity.STATE_REFUND_SUCCESS );
                            setBundle(bundle);
                            toActivity(BusinessResultActivity.class);
                        }
                        break;
                    case 82: //卡解绑

                        // Card unbind compares the raw "status" string with "0"; an empty desc is
                        // only logged, so the user sees nothing in that case.
                        if (!JSON.parseObject(result).getString("status").equals("0")) {
                            String desc = JSON.parseObject(result).getString("desc");
                            if (desc != null && !desc.equals(""))
                                DialogMy.showToast(RefundActivity.this, desc);
                            else
                                LogUtil.e("退款解绑", "返回状态描述为空");
                            return;
                        }else {
                            Bundle bundle = new Bundle();
                            bundle.putInt( "busState", BusinessResultActivity.STATE_REFUND_SUCCESS );
                            setBundle(bundle);
                            toActivity(BusinessResultActivity.class);
                        }
                        break;
                    default:
                        // Unknown flags return without closing the screen.
                        return;
                }

            // Reached only after a successful refund or unbind, once the result screen has been
            // opened.
            finish();
        }
        @Override
        public void onError(int flag, Throwable ex, boolean isOnCallback) {
            // Unlike the account screen, a failed request tells the user the server could not be
            // reached.
            progressDialog.dismiss();
            showMessage("访问服务器失败");
        }
        @Override
        public void onCancelled(int flag, Callback.CancelledException cex) {
        }
        @Override
        public void onFinished(int flag) {
            progressDialog.dismiss();
        }
    };

    /**
     * Holds the request sent by the last button press, so the back key can cancel it.
     */
    Callback.Cancelable requestCancelable = null;

    /**
     * 监听返回键
     */
    private DialogInterface.OnKeyListener dialogKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            // Same back-key rule as the account screen: it acts on ACTION_DOWN only, cancels the
            // request and dismisses the dialog while the dialog shows, and otherwise closes the
            // activity.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if( event.getAction() == KeyEvent.ACTION_DOWN ) {

                    if (progressDialog.isShowing()) {
                        requestCancelable.cancel();
                        dialog.dismiss();
                    }else {
                        finish();
                    }
                }
            }
            return false;
        }
    };
}
