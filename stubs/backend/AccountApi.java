// Part of the backend stand-in (see BackendStandIn): the account endpoints of the app's backend
// (check codes, registration, quick registration, the two logins, password reset and change, the
// profile with its avatar, the version check). It keeps the check codes it has sent and the
// current client release; an SMS gateway is stood in for by the outbox, printed as it is sent.
package backend;

import com.alibaba.fastjson.JSONObject;
import com.mellebex.util.Base64;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.DESUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountApi {

    /** A check code sent to a phone, found by the token the app gets with it. */
    static class CheckCode {
        String msisdn;
        String code;
        long expires;
    }

    /** How long a check code stays valid. */
    public long codeLifeMillis = 5 * 60 * 1000;
    /** The messages the SMS gateway would have delivered: "phone: text". */
    public final List<String> outbox = new ArrayList<>();
    /** The current client release: version name, what it changes, whether older versions must update. */
    public String releaseVersion = "1.0";
    public String releaseContent = "";
    public boolean releaseForced = false;

    private final Users users;
    private final Map<String, CheckCode> codes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private final Random random = new Random();

    private AccountApi(Users users) {
        this.users = users;
    }

    public static AccountApi register(BackendStandIn backend) {
        AccountApi api = new AccountApi(backend.users);
        String base = "/apkp";
        backend.route(base + Common.UrlType.FLAG_GETCHECKNO, api::getCheckno);
        backend.route(base + Common.UrlType.FLAG_GETCHECKNOFORFASTREG, api::getChecknoForFastReg);
        backend.route(base + Common.UrlType.FLAG_REGISTER, api::register);
        backend.route(base + Common.UrlType.FLAG_FASTREG, api::fastReg);
        backend.route(base + Common.UrlType.FLAG_LOGIN_PWD, api::loginPwd);
        backend.route(base + Common.UrlType.FLAG_LOGIN_CHECKNUM, api::loginCheckno);
        backend.route(base + Common.UrlType.FLAG_FORGET_PWD, api::forgetPwd);
        backend.route(base + Common.UrlType.FLAG_CHANGE_PWD, api::changePwd);
        backend.route(base + Common.UrlType.FLAG_GET_USERINFO, api::getUserInfo);
        backend.route(base + Common.UrlType.FLAG_EDIT_USERINFO, api::editUserInfo);
        backend.route(base + Common.UrlType.FLAG_GETNEWVERSION_N, api::getNewVersion);
        backend.route(base + "/user/pic", request -> api.pictures.get(request.body.getString("name")));
        return api;
    }

    /** The last message sent to a phone. */
    public String lastSms(String msisdn) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).startsWith(msisdn + ": ")) {
                return outbox.get(i).substring(msisdn.length() + 2);
            }
        }
        return null;
    }

    private void sms(String msisdn, String text) {
        outbox.add(msisdn + ": " + text);
        System.out.println("[sms] " + msisdn + ": " + text);
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static JSONObject badSign(JSONObject body) {
        return Users.reply(body, 1, "校验值错误");
    }

    private static JSONObject relogin(JSONObject body) {
        return Users.reply(body, 66, "登录已失效，请重新登录");
    }

    /** Sends a new code to the phone; the reply carries the token it is checked with. */
    private JSONObject sendCode(JSONObject body, String msisdn) {
        if (msisdn == null || !msisdn.matches("1\\d{10}")) {
            return Users.reply(body, 2, "手机号码格式不正确");
        }
        CheckCode code = new CheckCode();
        code.msisdn = msisdn;
        code.code = digits(6);
        code.expires = System.currentTimeMillis() + codeLifeMillis;
        String token = UUID.randomUUID().toString().replace("-", "");
        codes.put(token, code);
        sms(msisdn, "验证码 " + code.code);
        JSONObject reply = Users.reply(body, 0, "短信已下发");
        reply.put("token", token);
        return reply;
    }

    /** Null when the code fits the token and the phone (and is used up), else the refusal. */
    private JSONObject useCode(JSONObject body, String msisdn) {
        CheckCode code = codes.get(String.valueOf(body.getString("token")));
        if (code == null || msisdn != null && !code.msisdn.equals(msisdn)) {
            return Users.reply(body, 3, "请重新获取验证码");
        }
        if (System.currentTimeMillis() > code.expires) {
            codes.remove(body.getString("token"));
            return Users.reply(body, 4, "验证码已过期，请重新获取");
        }
        if (!code.code.equals(body.getString("vercode"))) {
            return Users.reply(body, 5, "验证码错误");
        }
        codes.remove(body.getString("token"));
        return null;
    }

    private Users.User newUser(String msisdn) {
        String password = digits(6);
        Users.User user = users.add(msisdn, password);
        sms(msisdn, "注册成功，登录密码 " + password);
        return user;
    }

    /** The reply the app reads into LoginResult; with a token when the user has just logged in. */
    private static JSONObject loginResult(JSONObject body, Users.User user, String desc) {
        JSONObject reply = Users.reply(body, 0, desc);
        reply.put("userid", user.userid);
        reply.put("userPhone", user.phone);
        reply.put("loginToken", user.loginToken);
        JSONObject info = new JSONObject();
        info.put("username", user.username);
        info.put("sexual", user.sexual);
        info.put("signature", user.signature);
        info.put("picPath", user.picPath == null ? "0" : user.picPath);
        info.put("certName", user.certName);
        info.put("certNo", user.certNo);
        reply.put("userInfo", info);
        return reply;
    }

    private Object getCheckno(BackendStandIn.Request request) {
        JSONObject body = request.body;
        if (!Users.signed(body, "msisdn")) {
            return badSign(body);
        }
        return sendCode(body, body.getString("msisdn"));
    }

    /** The phone of the SMS-code login; 7 sends an unknown number to quick registration. */
    private Object getChecknoForFastReg(BackendStandIn.Request request) {
        JSONObject body = request.body;
        String msisdn = phoneOf(body);
        if (!Users.signed(body, body.containsKey("msisdn") ? "msisdn" : "")) {
            return badSign(body);
        }
        if (msisdn == null || !users.byPhone.containsKey(msisdn)) {
            return Users.reply(body, 7, "该手机号未注册");
        }
        return sendCode(body, msisdn);
    }

    /** LoginActivity sends the phone under a blank key; other screens call it msisdn. */
    private static String phoneOf(JSONObject body) {
        return body.containsKey("msisdn") ? body.getString("msisdn") : body.getString("");
    }

    private Object register(BackendStandIn.Request request) {
        JSONObject body = request.body;
        if (!Users.signed(body, "msisdn", "vercode", "token", "invitationCode")) {
            return badSign(body);
        }
        String msisdn = body.getString("msisdn");
        JSONObject refused = useCode(body, msisdn);
        if (refused != null) {
            return refused;
        }
        if (users.byPhone.containsKey(msisdn)) {
            return Users.reply(body, 6, "该手机号已注册");
        }
        JSONObject reply = Users.reply(body, 0, "注册成功");
        reply.put("userid", newUser(msisdn).userid);
        return reply;
    }

    /** Quick registration: registers an unknown number, then logs in. */
    private Object fastReg(BackendStandIn.Request request) {
        JSONObject body = request.body;
        if (!Users.signed(body, "msisdn", "vercode", "token", "invitationCode")) {
            return badSign(body);
        }
        String msisdn = body.getString("msisdn");
        JSONObject refused = useCode(body, msisdn);
        if (refused != null) {
            return refused;
        }
        Users.User user = users.byPhone.get(msisdn);
        if (user == null) {
            user = newUser(msisdn);
        }
        users.login(user);
        return loginResult(body, user, "登录成功");
    }

    /**
     * Password login. The phone and the password both travel under a blank key in LoginActivity,
     * so the password overwrites the phone: the user is the one whose phone the signature and the
     * password's cipher fit.
     */
    private Object loginPwd(BackendStandIn.Request request) {
        JSONObject body = request.body;
        String password = body.containsKey("password") ? body.getString("password") : body.getString("");
        String msisdn = body.getString("msisdn");
        for (Users.User user : msisdn != null ? java.util.Collections.singletonList(users.byPhone.getOrDefault(msisdn, new Users.User()))
                : users.byPhone.values()) {
            JSONObject signed = (JSONObject) body.clone();
            signed.put("phone", user.phone);
            signed.put("password", password);
            if (user.phone != null && Users.signed(signed, "phone", "password")) {
                if (!String.valueOf(user.password).equals(decrypt(user.phone, password))) {
                    break;
                }
                users.login(user);
                return loginResult(body, user, "登录成功");
            }
        }
        return Users.reply(body, 8, "手机号或密码错误");
    }

    private Object loginCheckno(BackendStandIn.Request request) {
        JSONObject body = request.body;
        CheckCode code = codes.get(String.valueOf(body.getString("token")));
        String msisdn = body.containsKey("msisdn") ? body.getString("msisdn") : code == null ? null : code.msisdn;
        JSONObject signed = (JSONObject) body.clone();
        signed.put("phone", msisdn);
        if (!Users.signed(signed, "phone", "vercode", "token")) {
            return badSign(body);
        }
        JSONObject refused = useCode(body, msisdn);
        if (refused != null) {
            return refused;
        }
        Users.User user = users.byPhone.get(msisdn);
        if (user == null) {
            return Users.reply(body, 7, "该手机号未注册");
        }
        users.login(user);
        return loginResult(body, user, "登录成功");
    }

    /** Issues a new password and sends it by SMS. */
    private Object forgetPwd(BackendStandIn.Request request) {
        JSONObject body = request.body;
        if (!Users.signed(body, "msisdn", "vercode", "token")) {
            return badSign(body);
        }
        String msisdn = body.getString("msisdn");
        JSONObject refused = useCode(body, msisdn);
        if (refused != null) {
            return refused;
        }
        Users.User user = users.byPhone.get(msisdn);
        if (user == null) {
            return Users.reply(body, 7, "该手机号未注册");
        }
        user.password = digits(6);
        sms(msisdn, "新密码 " + user.password);
        return Users.reply(body, 0, "密码已下发");
    }

    private static String decrypt(String phone, String cipherText) {
        try {
            byte[] plain = DESUtil.decryptMode(phone, Base64.decode(cipherText));
            return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
        } catch (Exception | LinkageError e) { // run alone, DESUtil's log call finds no android.util.Log
            return null;
        }
    }

    private Object changePwd(BackendStandIn.Request request) {
        JSONObject body = request.body;
        Users.User user = users.session(request);
        if (user == null) {
            return relogin(body);
        }
        if (!Users.signed(body, "userid", "password", "newpwd", "confirmpwd", "msisdn")) {
            return badSign(body);
        }
        String old = decrypt(user.phone, body.getString("password"));
        String next = decrypt(user.phone, body.getString("newpwd"));
        if (old == null || !old.equals(user.password)) {
            return Users.reply(body, 9, "原密码错误");
        }
        if (next == null || !next.equals(decrypt(user.phone, body.getString("confirmpwd")))) {
            return Users.reply(body, 10, "两次输入的新密码不一致");
        }
        user.password = next;
        return Users.reply(body, 0, "密码修改成功");
    }

    private Object getUserInfo(BackendStandIn.Request request) {
        JSONObject body = request.body;
        Users.User user = users.session(request);
        if (user == null) {
            return relogin(body);
        }
        if (!Users.signed(body, "userid")) {
            return badSign(body);
        }
        return loginResult(body, user, "获取成功");
    }

    /** The profile form with the avatar file; each upload is stored under its own name and served at /apkp/user/pic?name=. */
    private Object editUserInfo(BackendStandIn.Request request) {
        JSONObject body = request.body;
        Users.User user = users.session(request);
        if (user == null) {
            return relogin(body);
        }
        if (!Users.signed(body, "userid", "username", "sexual", "signature")) {
            return badSign(body);
        }
        user.username = body.getString("username");
        user.sexual = body.getString("sexual");
        user.signature = body.getString("signature");
        Object pic = body.get("pic");
        if (pic instanceof byte[]) {
            String name = user.userid + "-" + pictures.size();
            pictures.put(name, (byte[]) pic);
            user.picPath = "http://" + request.header("host") + "/apkp/user/pic?name=" + name;
        }
        return loginResult(body, user, "编辑成功");
    }

    /** The current release; compel "0" when the client has it, "1" when it must update, else "2". */
    private Object getNewVersion(BackendStandIn.Request request) {
        JSONObject body = request.body;
        String clientVersion = body.getString("clientVersion");
        boolean current = compareVersions(String.valueOf(clientVersion), releaseVersion) >= 0;
        JSONObject client = new JSONObject();
        client.put("clienId", "1");
        client.put("clientName", "njzxc");
        client.put("clientVersion", releaseVersion);
        client.put("fileName", "njzxc-" + releaseVersion + ".apk");
        client.put("filePath", "market://details?id=com.talvatro.cxnj.njzxc");
        client.put("updateContent", releaseContent);
        client.put("compel", current ? "0" : releaseForced ? "1" : "2");
        JSONObject reply = Users.reply(body, 0, "获取成功");
        reply.put("client", client);
        return reply;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
