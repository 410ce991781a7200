// Part of the backend stand-in (see BackendStandIn): the personal tab's endpoints. It keeps each
// user's coupons, carbon-coin records and points-shop access token, and answers
// FLAG_GETCOUPONINFOS (a page of the unexpired or expired coupons; totalPage is the number of
// coupons under the filter, as CouponActivity compares it with the rows it has),
// FLAG_PERSONALCCOINBALANCE (the balance, the sum of the records, with the records in ccoininfos)
// and FLAG_GETACCESSTOKEN (a new token for the points shop).
package backend;

import com.alibaba.fastjson.JSONObject;
import com.talvatro.cxnj.njzxc.util.Common;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PersonalApi {

    /** A coupon as bean.CouponInfo reads it; validate is its last valid day, yyyy-MM-dd. */
    public static class Coupon {
        public String comname;
        public String couponname;
        public String couponno;
        public String coupontypename;
        public String expenditure;
        public String facevalue;
        public String validate;
    }

    /** A carbon-coin record as bean.CCoinInfo reads it; addtime in milliseconds. */
    public static class Coin {
        public String addtime;
        public String get_type;
        public String points;
        public String userid;
        public String type;
        public String get_typename;
    }

    private static final Map<BackendStandIn, PersonalApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    private final Users users;
    public final Map<String, List<Coupon>> coupons = new ConcurrentHashMap<>();
    public final Map<String, List<Coin>> coins = new ConcurrentHashMap<>();
    public final Map<String, String> accessTokens = new ConcurrentHashMap<>();

    private PersonalApi(Users users) {
        this.users = users;
    }

    public static void register(BackendStandIn backend) {
        PersonalApi api = new PersonalApi(backend.users);
        APIS.put(backend, api);
        String apkp = "/apkp";
        backend.route(apkp + Common.UrlType.FLAG_GETCOUPONINFOS, api::couponInfos);
        backend.route(apkp + Common.UrlType.FLAG_PERSONALCCOINBALANCE, api::coinBalance);
        backend.route(apkp + Common.UrlType.FLAG_GETACCESSTOKEN, api::accessToken);
    }

    /** The personal area of a running stand-in. */
    public static PersonalApi of(BackendStandIn backend) {
        return APIS.get(backend);
    }

    /** Gives a user a coupon valid until the given day (yyyy-MM-dd). */
    public Coupon giveCoupon(String userid, String name, String faceValue, String validate) {
        List<Coupon> list = coupons.computeIfAbsent(userid, k -> new CopyOnWriteArrayList<>());
        Coupon coupon = new Coupon();
        coupon.comname = "公共自行车";
        coupon.couponname = name;
        coupon.couponno = userid + String.format("%04d", list.size() + 1);
        coupon.coupontypename = "骑行券";
        coupon.expenditure = faceValue;
        coupon.facevalue = faceValue;
        coupon.validate = validate;
        list.add(coupon);
        return coupon;
    }

    /** Credits a user with carbon coins. */
    public Coin earnCoins(String userid, int points, String typeName) {
        Coin coin = new Coin();
        coin.addtime = String.valueOf(System.currentTimeMillis());
        coin.get_type = String.valueOf(typeName.hashCode() & 0xff);
        coin.points = String.valueOf(points);
        coin.userid = userid;
        coin.type = "1";
        coin.get_typename = typeName;
        coins.computeIfAbsent(userid, k -> new CopyOnWriteArrayList<>()).add(0, coin);
        return coin;
    }

    /** The user the request speaks for, when its session and body agree. */
    private Users.User user(BackendStandIn.Request request) {
        Users.User user = users.session(request);
        return user != null && user.userid.equals(request.body.getString("userid")) ? user : null;
    }

    private Object couponInfos(BackendStandIn.Request request) {
        JSONObject body = request.body;
        Users.User user = user(request);
        if (user == null) {
            return Users.reply(body, 66, "登录已失效，请重新登录");
        }
        if (!Users.signed(body, "userid", "msisdn", "couponstatus", "pageIndex", "pageRow")) {
            return Users.reply(body, 1, "校验失败");
        }
        boolean expired = "1".equals(body.getString("couponstatus"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<Coupon> matching = new ArrayList<>();
        for (Coupon coupon : coupons.getOrDefault(user.userid, Collections.emptyList())) {
            if ((coupon.validate.compareTo(today) < 0) == expired) {
                matching.add(coupon);
            }
        }
        int pageIndex = Math.max(1, body.getIntValue("pageIndex"));
        int pageRow = Math.max(1, body.getIntValue("pageRow"));
        int from = Math.min(matching.size(), (pageIndex - 1) * pageRow);
        JSONObject reply = Users.reply(body, 0, "成功");
        reply.put("totalPage", matching.size());
        reply.put("coupons", matching.subList(from, Math.min(matching.size(), from + pageRow)));
        return reply;
    }

    private Object coinBalance(BackendStandIn.Request request) {
        JSONObject body = request.body;
        Users.User user = user(request);
        if (user == null) {
            return Users.reply(body, 66, "登录已失效，请重新登录");
        }
        if (!Users.signed(body, "userid", "msisdn")) {
            return Users.reply(body, 1, "校验失败");
        }
        List<Coin> records = coins.getOrDefault(user.userid, Collections.emptyList());
        int balance = 0;
        for (Coin coin : records) {
            balance += Integer.parseInt(coin.points);
        }
        JSONObject reply = Users.reply(body, 0, "成功");
        reply.put("ccoinbalance", balance);
        reply.put("ccoininfos", records);
        return reply;
    }

    private Object accessToken(BackendStandIn.Request request) {
        JSONObject body = request.body;
        Users.User user = user(request);
        if (user == null) {
            return Users.reply(body, 66, "登录已失效，请重新登录");
        }
        if (!Users.signed(body, "userid", "msisdn")) {
            return Users.reply(body, 1, "校验失败");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(user.userid, token);
        JSONObject reply = Users.reply(body, 0, "成功");
        reply.put("access_token", token);
        return reply;
    }
}
