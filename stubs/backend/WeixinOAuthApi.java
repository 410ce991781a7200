// Part of the backend stand-in (see BackendStandIn): WeChat's OAuth server (/sns/oauth2/access_token),
// the sign-in service behind the red-envelope withdrawal. The WeChat app stand-in (wechat.WeChatApp)
// issues one-time codes here when its user agrees; the server trades a code for a token and the
// user's openid for that app.
package backend;

import com.alibaba.fastjson.JSONObject;
import com.talvatro.cxnj.njzxc.util.MD5Util;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WeixinOAuthApi {

    /** Open codes: code -> {appid, WeChat user}. */
    private static final Map<String, String[]> CODES = new ConcurrentHashMap<>();

    public static void register(BackendStandIn backend) {
        backend.route("/sns/oauth2/access_token", WeixinOAuthApi::accessToken);
    }

    /** A one-time code for this WeChat user's sign-in to the app appid. */
    public static String issueCode(String appid, String wechatUser) {
        String code = UUID.randomUUID().toString().replace("-", "");
        // Codes here never expire, unlike WeChat's five-minute codes.
        CODES.put(code, new String[]{appid, wechatUser});
        return code;
    }

    /** The openid a WeChat user has in one app. */
    public static String openid(String appid, String wechatUser) {
        return "o" + MD5Util.encodeMd5(appid + ":" + wechatUser).substring(0, 27);
    }

    private static Object accessToken(BackendStandIn.Request request) {
        JSONObject q = request.body;
        String[] grant = q.getString("code") == null ? null : CODES.remove(q.getString("code"));
        JSONObject reply = new JSONObject(true);
        // Any non-empty secret passes in this stub, while WeChat checks it against the app's
        // secret.
        if (grant == null || !grant[0].equals(q.getString("appid")) || !"authorization_code".equals(q.getString("grant_type"))
                || q.getString("secret") == null || q.getString("secret").isEmpty()) {
            reply.put("errcode", 40029);
            reply.put("errmsg", "invalid code");
            return reply;
        }
        reply.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        reply.put("expires_in", 7200);
        reply.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        reply.put("openid", openid(grant[0], grant[1]));
        reply.put("scope", "snsapi_userinfo");
        reply.put("unionid", "u" + MD5Util.encodeMd5(grant[1]).substring(0, 27));
        return reply;
    }
}
