package com.talvatro.cxnj.njzxc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调: WeChat opens this screen with the answer to a request (here the sign-in of the
 * withdrawal); it is handed on as a Weixin event and the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    /** WeChat's OAuth server; the setting wechat.api.url points it elsewhere (the tests: the stand-in). */
    public static final String API_URL = System.getProperty("wechat.api.url", "https://api.weixin.qq.com");

    private IWXAPI api;

    /** The WeChat API of this app. */
    public static IWXAPI createApi(android.content.Context context) {
        // registerApp runs on every call, always with the same APP_ID.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, false);
        api.registerApp(APP_ID);
        return api;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = createApi(this);
        // An intent that WeChat did not send returns false, and the screen closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the intent being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.d("====>>onResp-->type:" + resp.getType() + "-->errCode:" + resp.errCode);
        // Only sign-in answers are posted, and the cast holds because the type was checked. Every
        // other answer just closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            EventBus.getDefault().post(new Weixin(Weixin.TYPE_LOGIN, resp.errCode, ((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
