/*
 * onCreate builds the list views and then calls loadCoinDetail, which shows the progress dialog
 * and posts the balance request with request code 66. On success, httpCallback reads the
 * ccoininfos string, turns it into one text row per record and refreshes the list. Every callback
 * path closes the progress dialog.
 */
package com.talvatro.cxnj.njzxc.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.CCoinInfo;
import com.talvatro.cxnj.njzxc.bean.CoinInfosResult;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.MapCreateUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.NanJingHTTP;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;

import org.xutils.common.Callback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 描述：碳币账户明细 (opened from MyCoinActivity's "明细"): the coin records the balance is made of,
 * read from the balance reply's ccoininfos.
 */
public class CoinDetailActivity extends BaseActivity {

    private ListView coinListView;
    private TextView emptyView;
    private ArrayAdapter<String> adapter;
    /**
     * This list backs the adapter. The callback clears and refills this same object, so
     * notifyDataSetChanged sees the new rows; assigning a new list would leave the adapter showing
     * the old one.
     */
    private List<String> rows = new ArrayList<String>();
    private CustomProgressDialog progressDialog;
    /**
     * Each record's addtime is read as epoch milliseconds and shown to the minute with this
     * pattern.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    NanJingHTTP.NanJingHttpCallback httpCallback = new NanJingHTTP.NanJingHttpCallback() {
        @Override
        public void onSuccess(int requestCode, String json) {
            progressDialog.dismiss();
            LogUtil.d("CoinDetailActivity", "碳币明细获取结果：" + json);
            // A non-zero status shows the server's desc as a toast and leaves the rows already on
            // screen.
            if (FastJsonUtils.getstatus(json) != 0) {
                DialogUtil.showToast(CoinDetailActivity.this, FastJsonUtils.getDesc(json));
                return;
            }
            CoinInfosResult result = FastJsonUtils.getSingleBean(json, CoinInfosResult.class);
            // ccoininfos is a JSON array held inside a string, so it is parsed a second time. A
            // null string leaves the list empty, and the empty view then shows.
            List<CCoinInfo> infos = result.getCcoininfos() == null ? null : JSON.parseArray(result.getCcoininfos(), CCoinInfo.class);
            rows.clear();
            if (infos != null) {
                for (CCoinInfo info : infos) {
                    // A record with typename "骑行" and points 5 becomes "骑行    +5" with the
                    // formatted time on the next line.
                    rows.add(info.getGet_typename() + "    +" + info.getPoints() + "\n"
                            + dateFormat.format(new Date(Long.parseLong(info.getAddtime()))));
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(int requestCode, Throwable ex, boolean isOnCallback) {
            progressDialog.dismiss();
            DialogUtil.showToast(CoinDetailActivity.this, "操作失败，请稍后重试");
        }

        @Override
        public void onCancelled(int requestCode, Callback.CancelledException cex) {
            progressDialog.dismiss();
        }

        @Override
        public void onFinished(int requestCode) {
            progressDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_detail);
        // This must run before loadCoinDetail, because it creates the progressDialog that
        // loadCoinDetail shows.
        initBaseViews();
        loadCoinDetail();
    }

    private void loadCoinDetail() {
        progressDialog.show();
        // When no one is logged in, userId is null and the request is still sent with it.
        String userId = AppUtils.loginResult != null ? AppUtils.loginResult.getUserid() : null;
        // The request id is a fixed prefix plus a random UUID. The same id goes into the parameter
        // map and into requestHttpAfterLogin.
        String requestId = Common.RequestType.FLAG_CREATERENTORDER + UUID.randomUUID().toString();
        new NanJingHTTP(this, httpCallback).requestHttpAfterLogin(66, Common.baseUrl + Common.UrlType.FLAG_PERSONALCCOINBALANCE,
                MapCreateUtil.createGetTotalCoin(requestId, userId, AppUtils.userPhone), userId, requestId, AppUtils.loginToken);
    }

    @Override
    public void initBaseViews() {
        super.initBaseViews();
        setTitleText("碳币明细");
        coinListView = (ListView) findViewById(R.id.lv_coindetail);
        emptyView = (TextView) findViewById(R.id.tv_empty_coindetail);
        // The list shows emptyView whenever rows is empty, including before the reply arrives.
        coinListView.setEmptyView(emptyView);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        coinListView.setAdapter(adapter);
        progressDialog = CustomProgressDialog.createDialog(this);
    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }
}
