/*
 * Shows contact text in one plain TextView. onCreate first sets the fixed contact_us string, then
 * loadSites requests the outlet list. On success the text is replaced by that same string followed
 * by one block per outlet. If the request fails or the server reports a non-zero status, only a
 * toast appears and the fixed text stays.
 */
package com.talvatro.cxnj.njzxc.fragment.home;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.ServiceStates;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.MD5Util;
import com.talvatro.cxnj.njzxc.util.XUtil;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 联系我们: the service hours, then where the service outlets are (FLAG_GET_SERVICESTATE: name,
 * address, hours).
 */
public class ContactUsActivity extends BaseActivity {

    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        initBaseViews();
        setTitleText("联系我们");
        content = (TextView) findViewById(R.id.tv_plain_content);
        content.setText(R.string.contact_us);
        loadSites();
    }

    private void loadSites() {
        // This is the same signed request as on the outlets map: the type flag plus a random UUID
        // as reqid, and the MD5 of reqid plus CHECKVAL_KEY as checkvalue.
        String reqid = Common.RequestType.FLAG_GET_SERVICESTATE + UUID.randomUUID().toString();
        Map<String, String> map = new HashMap<>();
        map.put("reqid", reqid);
        map.put("checkvalue", MD5Util.encodeMd5(reqid + Common.CHECKVAL_KEY));
        XUtil.jsonPost(Common.baseUrl + Common.UrlType.FLAG_GET_SERVICESTATE, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (FastJsonUtils.getstatus(result) != 0) {
                    DialogUtil.showToast(ContactUsActivity.this, FastJsonUtils.getDesc(result));
                    return;
                }
                List<ServiceStates> sites = JSON.parseArray(JSON.parseObject(result).getString("serviceStates"), ServiceStates.class);
                // The text is rebuilt from the string resource instead of being appended to the
                // view, so loading again does not list the outlets twice.
                StringBuilder sb = new StringBuilder(getString(R.string.contact_us));
                for (ServiceStates site : sites) {
                    // Each outlet adds a blank line, then its name, address and working hours on
                    // separate lines, for example "\n\nName\n地址：Addr\n作息时间：Hours".
                    sb.append("\n\n").append(site.getGridName())
                            .append("\n地址：").append(site.getServiceAddr())
                            .append("\n作息时间：").append(site.getServiceWorktime());
                }
                content.setText(sb.toString());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.showToast(ContactUsActivity.this, "请检查您的网络");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onBackListener() {
        finish();
    }
}
