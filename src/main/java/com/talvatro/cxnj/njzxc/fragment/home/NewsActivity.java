/*
 * Fetches a list of articles from the server and shows them, and opens a detail screen for the row
 * the user taps. onCreate sets the layout and builds the progress dialog, then calls
 * initBaseViews, which wires the list and adapter and starts loadNewsList. The request callback
 * sends a successful response to the main-thread handler as message 1 and a network error as
 * message 0. The handler parses the JSON into articles and either fills the adapter or shows the
 * empty hint. The click listener reads that same articles list, so each tap is matched by position
 * against the last parsed response.
 */
package com.talvatro.cxnj.njzxc.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.adapter.NoticeListViewAdapter;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.ArticleInfo;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.MD5Util;
import com.talvatro.cxnj.njzxc.util.XUtil;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NewsActivity extends BaseActivity {

    private String tag = "NewsActivity";

    private ListView listView = null;
    private NoticeListViewAdapter adapter = null;
    /**
     * Assigned only in the handler's case 1 and passed as is to adapter.setData, so row positions
     * and list indexes line up; it stays null until a successful response arrives.
     */
    private List<ArticleInfo> articles = null;
    private LinearLayout emptyHintLayout;
    private TextView emptyHintText;

    @Override
    public void initBaseViews() {
        super.initBaseViews();
        listView = (ListView) findViewById(R.id.lv_notice);
        emptyHintLayout = (LinearLayout) findViewById(R.id.ll_notice_hint);
        emptyHintText = (TextView) findViewById(R.id.tv_notice_hint);
        adapter = new NoticeListViewAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        setTitleText("畅行天下");
        // Runs after onCreate has created progressDialog, which loadNewsList shows on its first
        // line, so initBaseViews must not be called before that.
        loadNewsList();
    }

    void loadNewsList(){
        progressDialog.show();
        String url = Common.baseUrl+ Common.UrlType.FLAG_GETNEWSLIST;
        LogUtil.d(tag, "==畅行天下地址=="+url);
        // The request id is the request-type prefix plus a random UUID, so each call gets a
        // distinct id; checvalue is the MD5 of that id followed by the shared key, and both go in
        // the same request.
        String reqId = Common.RequestType.FLAG_GETNEWSLIST+ UUID.randomUUID().toString();
        String checkvalue = MD5Util.encodeMd5(reqId + Common.CHECKVAL_KEY);
        Map<String,Object> params = new HashMap<>();
        params.put("reqid", reqId);
        params.put("checkvalue", checkvalue);
        XUtil.jsonPost(url, params, new Callback.CommonCallback<String>() {
            // One Message is taken when the callback is built and filled by whichever of onSuccess
            // or onError runs; only one of them sends it, since a Message can be sent once.
            Message msg =handler.obtainMessage();
            @Override
            public void onSuccess(String result) {
                LogUtil.d(tag, "======onSuccess======"+result);
                // A non-zero status only shows the server's description as a toast; no message is
                // sent, so the list and hint keep their current state.
                if (FastJsonUtils.getstatus(result) != 0) {
                    DialogUtil.showToast(NewsActivity.this,FastJsonUtils.getDesc(result));
                }else {
                    msg.what=1;
                    msg.obj=result;
                    msg.sendToTarget();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.d(tag, "======onError======"+isOnCallback);
                // what 0 makes the handler hide the list and show the empty hint with the hint
                // text left as laid out.
                msg.what=0;
                msg.sendToTarget();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.d(tag, "======onCancelled======"+cex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.d(tag, "======onError======");
                // Closes the dialog opened at the top of loadNewsList.
                progressDialog.dismiss();
            }
        });

    }

    private CustomProgressDialog progressDialog;

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(NewsActivity.this, NewsInformationActivity.class);
            // The article id travels under the key "flag", which NewsInformationActivity reads and
            // sends back to the server as articleid.
            intent.putExtra("flag",articles.get(position).getArticleid());
            startActivity(intent);
        }
    };

    /**
     * Built as a field on the main thread, so handleMessage runs there and may touch the views the
     * network callbacks post to.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    listView.setVisibility(View.GONE);
                    emptyHintLayout.setVisibility(View.VISIBLE);

                    break;
                case 1:
                    String data=(String)msg.obj;
                    JSONObject obj=JSON.parseObject(data);
                    // The articleInfo field holds a JSON array string; for example "[]" parses to
                    // an empty list, which takes the branch that hides the list and sets the
                    // empty-hint text.
                    String articleInfo=obj.getString("articleInfo");
                    LogUtil.d(tag,"====="+"畅行天下"+"====="+articleInfo);
                    articles= JSON.parseArray(articleInfo,ArticleInfo.class);
                    if (articles.size()==0){
                        listView.setVisibility(View.GONE);
                        emptyHintLayout.setVisibility(View.VISIBLE);
                        emptyHintText.setText("暂无数据");
                    }else {
                        adapter.setData(articles);
                    }

                    break;
            }
        }
    };

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        progressDialog = CustomProgressDialog.createDialog(this);
        initBaseViews();
    }

}
