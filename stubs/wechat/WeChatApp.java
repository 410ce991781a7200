// Stand-in for the WeChat app on the device (a sign-in service): it answers an app's sign-in request
// (SendAuth) the way WeChat does, through the app's wxapi.WXEntryActivity, with a one-time code that
// WeChat's OAuth server (backend.WeixinOAuthApi) trades for the user's openid. The message itself is
// packed by the real WeChat OpenSDK.
package wechat;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import backend.WeixinOAuthApi;

public class WeChatApp {

    public static final String PACKAGE = "com.tencent.mm";

    /**
     * Answers the sign-in request an app sent to WeChat (the intent the OpenSDK started): agreed by
     * this WeChat user, or refused when wechatUser is null.
     */
    public static boolean answerSignIn(Context context, Intent request, String wechatUser) {
        Bundle extras = request.getExtras();
        String app = extras.getString(ConstantsAPI.APP_PACKAGE);
        SendAuth.Req req = new SendAuth.Req(extras);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.transaction = req.transaction;
        resp.state = req.state;
        if (wechatUser == null) {
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        } else {
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            // The appid is taken from the request unchecked, unlike WeChat, which matches it to
            // the app's registered package and signature.
            resp.code = WeixinOAuthApi.issueCode(Uri.parse(extras.getString(ConstantsAPI.CONTENT)).getQueryParameter("appid"), wechatUser);
        }
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app;
        args.bundle = bundle;
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        return MMessageActV2.send(new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        }, args);
    }
}
