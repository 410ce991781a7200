/*
 * Shows a ranking of ride records fetched from the server, sorted by ride count or by mileage.
 * onCreate builds the views and starts loadRanking, which sends a signed JSON request; the
 * response is numbered and handed to the adapter. Every outcome is reported to messageHandler as a
 * code (SUCCESS, FAIL, NETFAIL or the literal 2 for a cancel), and the handler updates the hint
 * area. Switching the radio selection resets the state, changes sortType and reloads. A back press
 * while the progress dialog is showing cancels the pending request through requestHandle instead
 * of leaving the screen.
 */
package com.talvatro.cxnj.njzxc.fragment.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.adapter.RankingListAdapter;
import com.talvatro.cxnj.njzxc.bean.RideRecord;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.MD5Util;
import com.talvatro.cxnj.njzxc.util.XUtil;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RankingListActivity extends Activity {
    private ImageView backImage = null;

    private RadioGroup sortGroup;
    private RadioButton countButton;
    private RadioButton mileageButton;
    private ListView rankingListView;

    private RankingListAdapter rankingAdapter = null;

    private List<RideRecord> rideRecords = null;

    private CustomProgressDialog progressDialog = null;
    private LinearLayout rankHintLayout;
    private TextView hintText = null;
    private TextView topHintText;

    /**
     * Sent as the "type" parameter and mixed into the checksum; the sort listener sets 2 for
     * rb_count and 1 for rb_mileage.
     */
    private int sortType = 2; // 排序方式 1里程 2骑行次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ranking_list);
        CommonUtil.setStatusBar(RankingListActivity.this,
                getResources().getColor(R.color.bg_other_title),
                0,
                false);
        // initViews must run first, because loadRanking shows progressDialog and the callbacks use
        // the adapter, which are both created there.
        initViews();
        loadRanking();


    }

    protected static final String RIDERECORDS = "riderecords";
    /**
     * Holds the cancel handle of the latest request; both back-key paths call cancel on it, so it
     * has to be set by a loadRanking call before they run.
     */
    private org.xutils.common.Callback.Cancelable requestHandle = null;

    private void loadRanking() {
        progressDialog.show();

        String url = Common.baseUrl + Common.UrlType.FLAG_QUERY_RIDETOP;
        // The request-type flag is joined with a random UUID, so every call sends a different
        // reqid.
        String reqid = Common.RequestType.FLAG_QUERY_RIDETOP + UUID.randomUUID().toString();

        String userID = AppUtils.loginResult.getUserid();

        // The checksum input is reqid, userID, sortType and CHECKVAL_KEY joined with no
        // separators; with sortType 2 the digit "2" sits directly between the user id and the key.
        String s = new StringBuffer()
                .append(reqid)
                .append(userID)
                .append(sortType)
                .append(Common.CHECKVAL_KEY)
                .toString();
        String checkval = MD5Util.encodeMd5(s);

        Map<String, Object> parmas = new HashMap<>();
        parmas.put("reqid", reqid);
        parmas.put("userid", userID);
        parmas.put("type", sortType);
        parmas.put("checkvalue", checkval);
        LogUtil.d("RankingListActivity", "请求json串：" + JSON.toJSONString(parmas));

        requestHandle = XUtil.jsonPost(url, parmas, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d("RankingListActivity", "====onSuccess:" + result);
                // Any non-zero status counts as a failed query and follows the same path as an
                // empty result.
                int status = FastJsonUtils.getstatus(result);
                if (status != 0) {
                    messageHandler.sendEmptyMessage(FAIL);
                } else {
                    JSONObject jsonObject = JSON.parseObject(result);
                    String recordJson = jsonObject.getString(RIDERECORDS);
                    // A missing or empty "riderecords" field leaves rideRecords null or empty, and
                    // the check below sends FAIL for both cases.
                    rideRecords = JSON.parseArray(recordJson, RideRecord.class);

                    /* 有数据 */
                    if (rideRecords == null || rideRecords.size() == 0) {
                        messageHandler.sendEmptyMessage(FAIL);
                    } else {
                        messageHandler.sendEmptyMessage(SUCCESS);
                        for (int i = 0; i < rideRecords.size(); i++) {
                            // Ranks are 1-based and follow the order in which the server sent the
                            // records: the third element becomes "3".
                            rideRecords.get(i).setRanking(Integer.toString(i + 1));
                        }
                        // sortType goes to the adapter with the data; the FAIL path passes -1
                        // instead.
                        rankingAdapter.setData(rideRecords, sortType);
                    }

                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.d("RankingListActivity", "====onError:" + ex.getMessage());
                // Every request error, whatever its cause, is shown as a network failure.
                messageHandler.sendEmptyMessage(NETFAIL);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after the success, error or cancel callback, so the dialog is closed
                // whatever the outcome.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Message codes for messageHandler; the cancel code 2 is used as a literal in the handler and
     * in both back-key paths.
     */
    protected static final int SUCCESS = 0;       // 查询成功
    protected static final int FAIL = -1;         // 查询失败
    protected static final int NETFAIL = 1;       // 网络连接失败

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            switch (msg.what) {
                case SUCCESS:  // 请求成功并且有数据
                    for (int i = 0; i < rideRecords.size(); i++) {
                        LogUtil.d("RankingListActivity", "====rideRecard:" + rideRecords.get(i).toString());
                    }
                    return;
                case FAIL:  // 请求成功但是无数据
                    // An empty list with type -1 clears whatever ranking was shown before.
                    rideRecords = new ArrayList<>();
                    rankingAdapter.setData(rideRecords, -1);
                    hintText.setText(getString(R.string.go_for_experience));
                    // The top hint is shown only for an empty result and is hidden for network or
                    // cancel messages.
                    topHintText.setVisibility(View.VISIBLE);
                    break;

                case NETFAIL:  // 网络连接失败
                    hintText.setText("请检查网络");
                    topHintText.setVisibility(View.GONE);
                    break;

                case 2:   // 取消查询排行榜
                    hintText.setText("取消查询");
                    topHintText.setVisibility(View.GONE);
                    break;

                default:
                    return;
            }
            rankHintLayout.setVisibility(View.VISIBLE);
        }
    };

    private RadioGroup.OnCheckedChangeListener sortChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @SuppressLint("NewApi")
        @SuppressWarnings("deprecation")
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Dropping the old records and hiding the hint means a stale result or message is not
            // left on screen during the reload.
            rideRecords = null;
            rankHintLayout.setVisibility(View.GONE);
            switch (checkedId) {
                case R.id.rb_count:
                    countButton.setTextColor(getResources().getColor(R.color.bg_home_title));
                    mileageButton.setTextColor(getResources().getColor(R.color.white));
                    sortGroup.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangular2_img));
                    sortType = 2;
                    break;
                case R.id.rb_mileage:
                    countButton.setTextColor(getResources().getColor(R.color.white));
                    mileageButton.setTextColor(getResources().getColor(R.color.bg_home_title));
                    sortGroup.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangular3_img));
                    sortType = 1;
                    break;
                // An unknown id returns without changing sortType or reloading.
                default:
                    return;
            }
            loadRanking();
        }
    };

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent event) {
            // Checking for ACTION_DOWN makes one back press cancel the request once, not again on
            // key up.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                requestHandle.cancel();
                messageHandler.sendEmptyMessage(2);
                dismissDialog();
            }
            // Returning false leaves the event unconsumed.
            return false;
        }
    };

    /**
     * 取消Dialog
     */
    public void dismissDialog() {
        // The check lets this be called when the dialog was never shown or is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    public void initViews() {
        sortGroup = (RadioGroup) findViewById(R.id.sorting_rg);
        countButton = (RadioButton) findViewById(R.id.rb_count);
        mileageButton = (RadioButton) findViewById(R.id.rb_mileage);
        rankingListView = (ListView) findViewById(R.id.rankinglist_lv);
        hintText = (TextView) findViewById(R.id.tv_hint);
        rankHintLayout = (LinearLayout) findViewById(R.id.ll_rank_hint);
        topHintText = (TextView) findViewById(R.id.tv_hint_top);

        backImage = (ImageView) findViewById(R.id.title_back);

        progressDialog = CustomProgressDialog.createDialog(this);
        // Since the dialog cannot be cancelled, back does not just close it; keyListener handles
        // back so that the request is also cancelled.
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(keyListener);

        backImage.setOnClickListener(clickListener);

        sortGroup.setOnCheckedChangeListener(sortChangeListener);
        rankingAdapter = new RankingListAdapter(this);
        rankingListView.setAdapter(rankingAdapter);

    }

    /**
     * 重写onBackPressed()方法
     */
    @Override
    public void onBackPressed() {
        // While loading, back cancels the query and keeps the activity open; otherwise it closes
        // the screen as usual.
        if (progressDialog != null && progressDialog.isShowing()) {
            requestHandle.cancel();
            messageHandler.sendEmptyMessage(2);
            progressDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
