// Part of the backend stand-in (see BackendStandIn): the users, their sessions and the request
// signature check that every area of the stand-in shares.
package backend;

import com.alibaba.fastjson.JSONObject;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.MD5Util;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Users {

    public static class User {
        public String userid;
        public String phone;
        public String password;
        public String username;
        public String sexual;
        public String signature;
        public String picPath;
        public String certName;
        public String certNo;
        public String loginToken;
    }

    public final Map<String, User> byPhone = new ConcurrentHashMap<>();
    public final Map<String, User> byId = new ConcurrentHashMap<>();

    public User add(String phone, String password) {
        User user = new User();
        user.userid = String.valueOf(100000 + byId.size() + 1);
        user.phone = phone;
        user.password = password;
        user.username = phone;
        byPhone.put(phone, user);
        byId.put(user.userid, user);
        return user;
    }

    /** Starts a new session: the user's earlier token stops working. */
    public String login(User user) {
        user.loginToken = UUID.randomUUID().toString().replace("-", "");
        return user.loginToken;
    }

    /** The user a logged-in request speaks for, or null when its token is not the current one. */
    public User session(String userid, String loginToken) {
        User user = userid == null ? null : byId.get(userid);
        return user != null && user.loginToken != null && user.loginToken.equals(loginToken) ? user : null;
    }

    /** The session of a request sent with the userid / loginToken headers. */
    public User session(BackendStandIn.Request request) {
        return session(request.header("userid"), request.header("loginToken"));
    }

    /** Whether checkvalue is the MD5 of reqid, the given field values in order, and the key (-Dbackend.checkval.key, else the app's). */
    public static boolean signed(JSONObject body, String... fields) {
        StringBuilder plain = new StringBuilder(String.valueOf(body.getString("reqid")));
        for (String field : fields) {
            plain.append(body.getString(field));
        }
        plain.append(System.getProperty("backend.checkval.key", Common.CHECKVAL_KEY));
        return MD5Util.encodeMd5(plain.toString()).equals(body.getString("checkvalue"));
    }

    /** The reply envelope of the main API: a numeric status, its desc and the request's reqid. */
    public static JSONObject reply(JSONObject body, int status, String desc) {
        JSONObject reply = new JSONObject();
        reply.put("status", status);
        reply.put("desc", desc);
        reply.put("reqid", body.getString("reqid"));
        return reply;
    }
}
