/*
 * Loads the first page of the logged-in user's rental records and lists them. onCreate sets up a
 * progress dialog whose back key cancels the request, finds the list view and posts the query. On
 * status 0, the response's rentrecords field is Base64-decoded, DES-decrypted with the response's
 * reqid, parsed as a JSON array of Rentrecords and passed to a RecordAdapter. A non-zero status or
 * an empty list shows a toast and leaves the list without an adapter.
 */
package com.talvatro.cxnj.njzxc.mycard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.adapter.RecordAdapter;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.Rentrecords;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.DESUtil;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.MD5Util;
import com.talvatro.cxnj.njzxc.util.XUtil;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;
import com.mellebex.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xutils.common.Callback;

/**
 * 借还记录查询:30天内的借还车记录
 */
public class RecordActivity extends BaseActivity{

    private RecordAdapter recordAdapter;

    private ListView recordListView;

    private CustomProgressDialog progressDialog;  //显示加载框
    /**
     * Set from the post in queryRentRecords; keyListener cancels the request through it.
     */
    private Callback.Cancelable requestHandle = null; //取消Http请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        //圆形加载框
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(keyListener);

        this.initBaseViews();
        this.queryRentRecords();
    }

    /**
     * 查询记录
     */
    private void queryRentRecords(){

        progressDialog.show();
        String SERVICECALL = Common.baseUrl + Common.UrlType.FLAG_QUERY_RENTRECORD;
        String reqId = Common.RequestType.FLAG_QUERY_RENTRECORD + UUID.randomUUID().toString();
        String userId = AppUtils.loginResult.getUserid(); //获取userid
        // Only page 1 is ever requested; no code here sends a later page.
        int page = 1;//默认第一页
        // The page number is part of the digest: reqId, then userId, then "1", then the shared
        // key, joined as strings.
        String checkValue = MD5Util.encodeMd5(reqId + userId +page + Common.CHECKVAL_KEY);
        String logintoken = AppUtils.loginToken;//logintoken

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("reqid", reqId);
        paramsMap.put("userid", userId);
        paramsMap.put("page", page);
        paramsMap.put("checkvalue", checkValue);
        paramsMap.put("loginToken", logintoken);

        requestHandle = XUtil.jsonPost(SERVICECALL, paramsMap, userId, reqId, logintoken, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                LogUtil.d("RecordActivity","查询借还记录====onSuccess:" + result);

                // The status is read from the raw JSON before any decryption is attempted.
                int status =FastJsonUtils.getstatus(result);

                if(status!= 0){
                    DialogUtil.showToast(RecordActivity.this,FastJsonUtils.getDesc(result));
                    return;
                }

                try {
                    //获得reqid进行解密
                    byte[] mingwenRecords = DESUtil.decryptMode(JSON.parseObject(result).getString("reqid"), Base64.decode(JSON.parseObject(result).getString("rentrecords")));
                    String mingwenRecord = new String(mingwenRecords);
                    LogUtil.d("RecordActivity","查询借还记录====" + mingwenRecord);

                    // The decrypted text must be a JSON array; each element maps onto a
                    // Rentrecords.
                    List<Rentrecords> rentrecordsList = JSON.parseArray(mingwenRecord,Rentrecords.class);

                    // An empty array only shows a toast; initListView is skipped, so the list
                    // stays empty.
                    if(rentrecordsList.size() == 0 ){
                        DialogUtil.showToast(RecordActivity.this,"30天内无借还车记录");
                        return;
                    }


                    LogUtil.d("RecordActivity","======借还记录长度======" +rentrecordsList.size());

                    //数据不为空，进行显示
                    initListView(rentrecordsList);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.d("RecordActivity","onError:" + ex.getMessage());
                progressDialog.dismiss();
                DialogUtil.showToast(RecordActivity.this,"操作失败，请稍后重试");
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

    /**
     * 进度框监听取消查询
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Cancels the request, closes the dialog, shows a cancel toast and leaves the
                // screen, all on a single back-key press.
                requestHandle.cancel();  //取消http请求
                dialog.dismiss();  //关闭进度条
                DialogUtil.showToast(RecordActivity.this,"取消查询");
                finish(); //结束当前界面
            }
            return false;
        }
    };

    /**
     * Each call creates a new adapter over the given list and replaces any previous one on the
     * list view.
     */
    void initListView(List<Rentrecords> rentrecordsList){
        LogUtil.d("RecordActivity","==========initListView=========");
        recordAdapter = new RecordAdapter(this,rentrecordsList);
        recordListView.setAdapter(recordAdapter);
    }


    @Override
    public void initBaseViews() {
        super.initBaseViews();
        setTitleText("记录查询");

        List<String> arrDate = new ArrayList<String>();
        // Must be found before queryRentRecords runs, because initListView sets the adapter on
        // this view.
        recordListView = (ListView) findViewById(R.id.record_listview);
    }

    @Override
    protected void onBackListener() {
        // Finishes after the base back handling, with no other cleanup.
        super.onBackListener();
        finish();
    }
}
