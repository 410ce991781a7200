/*
 * Shows the logged-in user's ride records as a paged list with pull-to-refresh and load-more, and
 * opens a record's trail picture when a row is tapped. loadRecords posts a signed request for the
 * current page. A successful response is handed to the handler as a message, and the handler reads
 * totalpage, appends the records to rideList and refreshes the adapter. onRefresh resets page to 1
 * and sets isRefreshing so that the next non-empty result replaces the list, while onLoadMore
 * advances page until it reaches totalPage. The page, totalPage, hasMore and canRequest fields are
 * shared by the request callbacks, the handler and the list callbacks.
 */
package com.talvatro.cxnj.njzxc.fragment.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.adapter.TrackRecordAdapter;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.Rideinfo;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.MD5Util;
import com.talvatro.cxnj.njzxc.util.XUtil;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;
import com.talvatro.cxnj.njzxc.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xutils.common.Callback;

public class TrackRecordActivity  extends BaseActivity implements XListView.IXListViewListener {

    private CustomProgressDialog progressDialog;

    private XListView listView;//列表
    private TextView hintView;//提示信息

    private List<Rideinfo> rideList;
    private TrackRecordAdapter adapter;
    /**
     * Page number sent with each request, starting at 1. onLoadMore increments it, onRefresh
     * resets it, and onError steps it back, but never below 1.
     */
    private int page = 1;//访问页码
    /**
     * Stays 0 until the first successful response, so a load-more before then finds page 1 >= 0
     * and sends nothing.
     */
    private int totalPage = 0;//总页数
    /**
     * Set by onRefresh and cleared by the handler only when a non-empty page arrives; while it is
     * set, that page replaces rideList instead of being appended.
     */
    private boolean isRefreshing = false;
    /**
     * Passed to stopLoadMore in finishListLoading; the handler sets it back to true after every
     * message.
     */
    private boolean hasMore = true;//是否还有更多数据
    /**
     * Only onRefresh checks it. It is cleared when onRefresh starts a request and set again in
     * onCancelled or onFinished.
     */
    private boolean canRequest = true;//防止刷新歌重复访问接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_record);
        initBaseViews();
        // initBaseViews must run first, because loadRecords shows progressDialog and its callbacks
        // use listView, hintView and adapter.
        loadRecords();
    }

    @Override
    public void initBaseViews() {
        super.initBaseViews();
        setTitleText("骑行记录");
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);

        hintView = (TextView)findViewById(R.id.tr_tv_hint);

        setTitleBackgroundColor(getResources().getColor(R.color.bg_home_title));
        listView = (XListView)findViewById(R.id.tr_listview);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        rideList = new ArrayList<Rideinfo>();
        // rideList is given to the adapter and is later changed in place rather than replaced,
        // followed by notifyDataSetChanged.
        adapter = new TrackRecordAdapter(this, rideList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    /** 加载数据*/
    private void loadRecords() {

        // 显示加载进度条
        progressDialog.show();
        String url = Common.baseUrl + Common.UrlType.FLAG_GET_RIDETRACK_RECORD;
        String requestId = Common.RequestType.FLAG_GET_RIDETRACK_RECORD + UUID.randomUUID().toString();

        String userId = AppUtils.loginResult.getUserid();
        String checkKey = Common.CHECKVAL_KEY;

        // The check value is the MD5 of the request id, user id, page and key concatenated in that
        // order; for page 2 the page contributes the text "2".
        String checkValue = MD5Util.encodeMd5(requestId + userId + page + checkKey);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("reqid", requestId);
        params.put("userid", userId);
        params.put("checkvalue", checkValue);
        params.put("page", page);

        LogUtil.d("TrackRecordActivity", "请求json串：" + params.toString());

        XUtil.jsonPost(url, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                progressDialog.dismiss();
                LogUtil.d("TrackRecordActivity","=====获取骑行记录====onSuccess:"+s);

                int status = FastJsonUtils.getstatus(s);
                if (status != 0) {
                    //交易失败
                    String desc = FastJsonUtils.getDesc(s);
                    DialogUtil.showToast(TrackRecordActivity.this, desc);
                } else {

                    // The raw response travels to the handler as msg.obj with what = 1, and
                    // parsing happens in handleMessage.
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = s;
                    msg.sendToTarget();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.d("TrackRecordActivity", "onError:" + throwable.getMessage());
                // Undoes the increment made by onLoadMore, so a retry loads the same page again; a
                // failed first page keeps page at 1.
                if (page > 1) {
                    page--;
                }
                hintView.setVisibility(View.VISIBLE);
                hintView.setText("记录获取失败，请下拉刷新");
                finishListLoading();
                DialogUtil.showToast(TrackRecordActivity.this,"记录获取失败，请稍后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                LogUtil.d("TrackRecordActivity", "====onCancelled:====");
                canRequest = true;
            }

            @Override
            public void onFinished() {
                LogUtil.d("TrackRecordActivity", "====onFinished:====");
                finishListLoading();
                progressDialog.dismiss();
                // Releases the refresh guard whether the request succeeded or failed.
                canRequest = true;
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what = 1 carries data. The what = 2 message from onLoadMore skips parsing and
            // only runs the closing steps below.
            if (msg.what==1) {

                String s = (String) msg.obj;
                // totalpage is the number of pages; onLoadMore compares it with the page last
                // loaded.
                totalPage = JSON.parseObject(s).getIntValue("totalpage");

                LogUtil.d("TrackRecordActivity", "=====total====" + totalPage);
                String records = JSON.parseObject(s).getString("riderecords");
                List<Rideinfo> list = JSON.parseArray(records,Rideinfo.class);
                // An empty or missing riderecords array shows the no-data hint and leaves rideList
                // and isRefreshing unchanged, so earlier rows stay visible.
                if (list==null || list.size()==0) {
                    hintView.setVisibility(View.VISIBLE);
                    hintView.setText("暂无数据");
                } else {
                    hintView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    if (isRefreshing) {
                        rideList.clear();
                        isRefreshing = false;
                    }
                    rideList.addAll(list);
                    LogUtil.d("TrackRecordActivity", "=====list.size()====" + rideList.size());
                }
                adapter.notifyDataSetChanged();
            }

            finishListLoading();
            // Resets hasMore after finishListLoading has used it. When onLoadMore sends what = 2
            // with hasMore false, the footer stops with false once, and the next load-more starts
            // from true again.
            hasMore = true;
        }
    };

    private void finishListLoading() {
        listView.stopRefresh();
        // hasMore tells the footer whether more can be loaded; it is false after onLoadMore finds
        // no further page.
        listView.stopLoadMore(hasMore);
        //刷新列表时间信息
        String str = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        listView.setRefreshTime(str);
    }

    /** 加载更多 */
    @Override
    public void onLoadMore() {
        Log.i("TrackRecordActivity","加载更多");
        // Once the last page is loaded no request is sent, and what = 2 only stops the loading
        // footer.
        if (page>=totalPage) {
            DialogUtil.showToast(this, "没有更多记录了");
            hasMore = false;
            handler.sendEmptyMessage(2);
        } else {
            // page advances before the request, and is rolled back in onError if the request fails.
            page++;
            loadRecords();
        }
    }

    /** 刷新最新数据 */
    @Override
    public void onRefresh() {
        Log.i("TrackRecordActivity","刷新最新");
        page = 1;
        isRefreshing = true;
        if (canRequest) {
            loadRecords();
            canRequest = false;
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.d("TrackRecordActivity", "======position-=====" + position);
            Intent intent = new Intent(TrackRecordActivity.this, TrecordPicActivity.class);
            // List positions are offset by one from rideList, so tapping position 1 opens rideList
            // index 0. The record's trail path goes to TrecordPicActivity as the picPath extra.
            intent.putExtra("picPath", rideList.get(position-1).getTrailPath());
            startActivity(intent);
        }
    };
}
