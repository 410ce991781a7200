/*
 * Lists the service points fetched from the server when the screen opens. initBaseViews prepares
 * the list and starts loadWebsites, which posts a signed request. On success, each ServiceStates
 * entry in the response is copied into a WebsiteBean, and the collected list is shown through a
 * new WebSiteListAdapter. A failed server status or a network error only shows a toast.
 */
package com.talvatro.cxnj.njzxc.fragment.home;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.adapter.WebSiteListAdapter;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.ServiceStates;
import com.talvatro.cxnj.njzxc.bean.WebsiteBean;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.MD5Util;
import com.talvatro.cxnj.njzxc.util.XUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xutils.common.Callback;

public class WebsiteListActivity extends BaseActivity {

    private ListView listView;
    private List<WebsiteBean> websiteList;
    private WebSiteListAdapter adapter;
    /**
     * Replaced by the parsed response in onSuccess; the empty list created in initBaseViews stays
     * only if no successful response arrives.
     */
    private List<ServiceStates> serviceStates;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website_list);
        initBaseViews();
    }

    @Override
    public void initBaseViews() {
        super.initBaseViews();
        setTitleText("服务网点一览");

        serviceStates = new ArrayList<ServiceStates>();
        listView = (ListView)findViewById(R.id.websitelistview);
        websiteList = new ArrayList<WebsiteBean>();
        // The request starts here, after listView and websiteList exist, because onSuccess writes
        // to both.
        loadWebsites();  //加载网点列表
    }

    /** 加载网点 */
    private void loadWebsites() {

        String url = Common.baseUrl + Common.UrlType.FLAG_GET_SERVICESTATE;
        String requestId = Common.RequestType.FLAG_GET_SERVICESTATE + UUID.randomUUID().toString();
        String checkKey = Common.CHECKVAL_KEY;
        // Unlike the ride-record request, the check value hashes only the request id and key, with
        // no user id or page.
        String checkValue = MD5Util.encodeMd5(requestId+ checkKey);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("reqid",requestId);
        params.put("checkvalue", checkValue);

        XUtil.jsonPost(url, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The Java literal "\\n" is a backslash followed by n, so each escaped newline in
                // the raw JSON text becomes a space before parsing, and decoded strings contain
                // spaces instead of line breaks.
                String result = s.replace("\\n", " ");

                LogUtil.d("WebsiteListActivity","返回1======" + result);
                int status = FastJsonUtils.getstatus(result);
                if (status != 0) {
                    //交易失败
                    String desc = FastJsonUtils.getDesc(result);
                    DialogUtil.showToast(WebsiteListActivity.this, desc);
                } else {
                    String st = JSON.parseObject(result).getString("serviceStates");
                    serviceStates = JSON.parseArray(st, ServiceStates.class);
                    // A null or empty array leaves the list view without an adapter, so nothing is
                    // shown and no hint appears.
                    if (serviceStates != null && serviceStates.size() != 0) {
                        for (int i = 0; i < serviceStates.size(); i++) {
                            WebsiteBean bean = new WebsiteBean();
                            bean.setAddress(serviceStates.get(i).getServiceAddr());
                            // The row name comes from the grid name, and the type comes from the
                            // service kind.
                            bean.setName(serviceStates.get(i).getGridName());
                            bean.setTime(serviceStates.get(i).getServiceWorktime());
                            bean.setType(serviceStates.get(i).getServiceKind());
                            // websiteList is only appended to; it starts empty because
                            // loadWebsites runs once from initBaseViews.
                            websiteList.add(bean);
                        }
                        adapter = new WebSiteListAdapter(WebsiteListActivity.this, websiteList);
                        listView.setAdapter(adapter);
                    }
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.d("WebsiteListActivity", "onError:" + throwable.getMessage());
                DialogUtil.showToast(WebsiteListActivity.this, "操作失败，请稍后重试");
            }

            // Cancellation and completion need no handling here, since this screen uses no
            // progress dialog or guard flag.
            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
            }
        });

    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }
}
