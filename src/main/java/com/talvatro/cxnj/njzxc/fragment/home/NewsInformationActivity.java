/*
 * Loads one article by the id passed in the "flag" extra and shows its title and content. onCreate
 * makes the progress dialog before initBaseViews reads the extra and, when it is present, calls
 * loadNewsInfo. A response with status 0 is posted to the handler as message 1, which copies
 * "title" and "content" from the JSON into the two text views. Other statuses show the server's
 * description as a toast, and network errors show a fixed toast.
 */
package com.talvatro.cxnj.njzxc.fragment.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.MD5Util;
import com.talvatro.cxnj.njzxc.util.XUtil;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NewsInformationActivity extends BaseActivity {
    private String tag = "NewsInformationActivity";
    private TextView titleView, contentView;
    private CustomProgressDialog progressDialog;

    void loadNewsInfo(String flag) {
        progressDialog.show();
        String url = Common.baseUrl+ Common.UrlType.FLAG_GETNEWSINFO;
        String reqId = Common.RequestType.FLAG_GETNEWSINFO+UUID.randomUUID().toString();
        // Unlike the list request, the check value also covers the article id: MD5 over reqId,
        // then flag, then the key, in that order, so changing the order or leaving out flag
        // changes the hash.
        String checkvalue = MD5Util.encodeMd5(reqId + flag+ Common.CHECKVAL_KEY);
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("reqid", reqId);
        params.put("articleid", flag);
        params.put("checkvalue", checkvalue);
        XUtil.jsonPost(url, params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.d(tag, "======onCancelled======"+cex.toString());
                }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.d(tag, "======onError======"+isOnCallback);
                progressDialog.dismiss();
                // Network failures show a fixed message instead of a server description, because
                // there is no response body to read one from.
                DialogUtil.showToast(NewsInformationActivity.this,"请检查您的网络");
                }

            @Override
            public void onFinished() {
                LogUtil.d(tag, "======onFinished======");
                progressDialog.dismiss();
                }

            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                LogUtil.d(tag, "=====获取新闻列表===="+"onSuccess:"+result);
                // Only status 0 reaches the handler; any other status stays on this thread and
                // only shows the server's description.
                if (FastJsonUtils.getstatus(result)==0){
                    Message msg =handler.obtainMessage();
                    msg.what=1;
                    msg.obj=result;
                    msg.sendToTarget();
                }else {
                    DialogUtil.showToast(NewsInformationActivity.this,FastJsonUtils.getDesc(result));
                }
            }
        });
    }

    /**
     * handleMessage does not check msg.what and treats every message as an article response, so
     * only a message whose obj is the response string may be sent to it.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String data=(String)msg.obj;
            JSONObject obj=JSON.parseObject(data);
            String content=obj.getString("content");

            String title=obj.getString("title");
            LogUtil.d(tag,"=====畅行天下内容:====="+content+"======畅行天下标题======"+title);
            contentView.setText(content);
            titleView.setText(title);

        }
    };


    @Override
    public void initBaseViews() {
        super.initBaseViews();
        setTitleText("资讯");
        titleView = (TextView) findViewById(R.id.newsinfor_title);
        contentView = (TextView) findViewById(R.id.newsinfor_content);
        // Set by NewsActivity's click listener; if it is missing, a toast is shown and no request
        // is made, so the dialog never opens and both views stay empty.
        String str =getIntent().getStringExtra("flag");
        if(str==null){
            DialogUtil.showToast(this, "获取新闻内容失败");
            return;
        }
        loadNewsInfo(str);

    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        progressDialog = CustomProgressDialog.createDialog(this);
        initBaseViews();
    }
}
