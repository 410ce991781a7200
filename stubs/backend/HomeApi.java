// Part of the backend stand-in (see BackendStandIn): the home area. News articles, service outlets
// (their coordinates DES-encrypted with each outlet's gridId, as the app decrypts them), the rides
// users upload (with the track picture, served back under trailPath), the ride records per user
// and the ride ranking computed from the rides.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mellebex.util.Base64;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.DESUtil;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.WeakHashMap;

public class HomeApi {

    private static final String P = "/apkp";
    private static final int PAGE_ROWS = 10;
    private static final Map<BackendStandIn, HomeApi> OF = new WeakHashMap<>();

    /** One article of the news list. */
    public static class Article {
        public String articleid, title, content, picturepath;
        public long addtime, updatetime;
    }

    /** One service outlet; latitude / longitude are kept plain and encrypted on the way out. */
    public static class Outlet {
        public String gridId, gridName, serviceType, serviceKind, serviceWorktime, serviceAddr;
        public double latitude, longitude;
        public int serviceFlag;
    }

    /** One uploaded ride. */
    public static class Ride {
        public int recid;
        public String userid, course, hourlong, createtime, trailPath;
        public byte[] picture;
    }

    public final List<Article> articles = new ArrayList<>();
    public final List<Outlet> outlets = new ArrayList<>();
    public final List<Ride> rides = new ArrayList<>();
    private final BackendStandIn backend;

    private HomeApi(BackendStandIn backend) {
        this.backend = backend;
    }

    /** The home area of a running stand-in (for tests that set up or read its state). */
    public static synchronized HomeApi of(BackendStandIn backend) {
        return OF.get(backend);
    }

    public static void register(BackendStandIn backend) {
        HomeApi api = new HomeApi(backend);
        synchronized (HomeApi.class) {
            OF.put(backend, api);
        }
        api.seed();
        backend.route(P + Common.UrlType.FLAG_GETNEWSLIST, api::newsList);
        backend.route(P + Common.UrlType.FLAG_GETNEWSINFO, api::newsInfo);
        backend.route(P + Common.UrlType.FLAG_GET_SERVICESTATE, api::serviceStates);
        backend.route(P + Common.UrlType.FLAG_QUERY_RIDETOP, api::rideTop);
        backend.route(P + Common.UrlType.FLAG_UPLOAD_RIDETRACK, api::uploadRide);
        backend.route(P + Common.UrlType.FLAG_GET_RIDETRACK_RECORD, api::rideRecords);
    }

    /** What the start command shows: one article and three outlets. */
    private void seed() {
        addArticle("公共自行车服务时间调整", "即日起，各站点服务时间调整为6:00-22:00。");
        addOutlet("G001", "新街口服务站", "新街口地铁站2号口", "8:00-20:00", "办卡、充值、退卡", 32.0416, 118.7840, 13);
        addOutlet("G002", "鼓楼自助发售终端", "鼓楼广场东侧", "全天", "办卡、充值", 32.0600, 118.7780, 11);
        addOutlet("G003", "南京站轨道交通服务中心", "南京站北广场", "7:00-21:00", "充值、挂失", 32.0890, 118.7970, 2);
    }

    public synchronized Article addArticle(String title, String content) {
        Article a = new Article();
        a.articleid = String.valueOf(articles.size() + 1);
        a.title = title;
        a.content = content;
        a.picturepath = "";
        a.addtime = a.updatetime = System.currentTimeMillis();
        articles.add(a);
        return a;
    }

    public synchronized Outlet addOutlet(String gridId, String name, String addr, String worktime, String kind,
                                         double latitude, double longitude, int serviceFlag) {
        Outlet o = new Outlet();
        o.gridId = gridId;
        o.gridName = name;
        o.serviceAddr = addr;
        o.serviceWorktime = worktime;
        o.serviceKind = kind;
        o.serviceType = String.valueOf(serviceFlag);
        o.latitude = latitude;
        o.longitude = longitude;
        o.serviceFlag = serviceFlag;
        outlets.add(o);
        return o;
    }

    private JSONObject badSign(JSONObject body) {
        return Users.reply(body, 1, "校验失败");
    }

    private synchronized Object newsList(BackendStandIn.Request r) {
        if (!Users.signed(r.body)) {
            return badSign(r.body);
        }
        JSONObject reply = Users.reply(r.body, 0, "成功");
        reply.put("articleInfo", JSONArray.parseArray(JSONArray.toJSONString(articles)));
        return reply;
    }

    private synchronized Object newsInfo(BackendStandIn.Request r) {
        if (!Users.signed(r.body, "articleid")) {
            return badSign(r.body);
        }
        for (Article a : articles) {
            if (a.articleid.equals(r.body.getString("articleid"))) {
                JSONObject reply = Users.reply(r.body, 0, "成功");
                reply.put("title", a.title);
                reply.put("content", a.content);
                return reply;
            }
        }
        return Users.reply(r.body, 1, "文章不存在");
    }

    private static String encrypt(String key, double value) {
        return Base64.encode(DESUtil.encryptMode(key, String.valueOf(value).getBytes(StandardCharsets.UTF_8)));
    }

    private synchronized Object serviceStates(BackendStandIn.Request r) {
        if (!Users.signed(r.body)) {
            return badSign(r.body);
        }
        JSONArray list = new JSONArray();
        for (Outlet o : outlets) {
            JSONObject j = new JSONObject();
            j.put("gridId", o.gridId);
            j.put("gridName", o.gridName);
            j.put("serviceType", o.serviceType);
            j.put("serviceKind", o.serviceKind);
            j.put("serviceWorktime", o.serviceWorktime);
            j.put("serviceAddr", o.serviceAddr);
            j.put("latitude", encrypt(o.gridId, o.latitude));
            j.put("longitude", encrypt(o.gridId, o.longitude));
            j.put("updateTime", System.currentTimeMillis());
            j.put("serviceFlag", o.serviceFlag);
            list.add(j);
        }
        JSONObject reply = Users.reply(r.body, 0, "成功");
        reply.put("serviceStates", list);
        return reply;
    }

    /** type 1: kilometres ridden, type 2: number of rides; highest first. */
    private synchronized Object rideTop(BackendStandIn.Request r) {
        if (!Users.signed(r.body, "userid", "type")) {
            return badSign(r.body);
        }
        int type = r.body.getIntValue("type");
        if (type != 1 && type != 2) {
            return Users.reply(r.body, 1, "排行类型错误");
        }
        Map<String, BigDecimal> totals = new LinkedHashMap<>();
        for (Ride ride : rides) {
            BigDecimal add = type == 1 ? new BigDecimal(ride.course) : BigDecimal.ONE;
            totals.merge(ride.userid, add, BigDecimal::add);
        }
        List<Entry<String, BigDecimal>> ranked = new ArrayList<>(totals.entrySet());
        ranked.sort((a, b) -> b.getValue().compareTo(a.getValue()));
        JSONArray list = new JSONArray();
        for (Entry<String, BigDecimal> e : ranked) {
            Users.User user = backend.users.byId.get(e.getKey());
            JSONObject j = new JSONObject();
            j.put("userid", e.getKey());
            j.put("name", user == null ? null : user.username);
            j.put("courseorcount", e.getValue().toPlainString());
            j.put("type", type);
            list.add(j);
        }
        JSONObject reply = Users.reply(r.body, 0, "成功");
        reply.put("riderecords", list);
        return reply;
    }

    /** A multipart form: reqid, userid, course, hourlong, checkvalue and the picture ridepic. */
    private synchronized Object uploadRide(BackendStandIn.Request r) {
        JSONObject body = r.body;
        if (!Users.signed(body, "userid", "course", "hourlong")) {
            return badSign(body);
        }
        if (!backend.users.byId.containsKey(body.getString("userid"))) {
            return Users.reply(body, 66, "请重新登录");
        }
        byte[] picture = body.get("ridepic") instanceof byte[] ? (byte[]) body.get("ridepic") : null;
        if (picture == null || picture.length == 0) {
            return Users.reply(body, 1, "轨迹图片为空");
        }
        try {
            if (new BigDecimal(body.getString("course")).signum() < 0) {
                return Users.reply(body, 1, "里程错误");
            }
        } catch (NumberFormatException e) {
            return Users.reply(body, 1, "里程错误");
        }
        final Ride ride = new Ride();
        ride.recid = rides.size() + 1;
        ride.userid = body.getString("userid");
        ride.course = body.getString("course");
        ride.hourlong = body.getString("hourlong");
        ride.createtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        ride.picture = picture;
        String path = P + "/ride/pic/" + ride.recid + ".png";
        ride.trailPath = "http://127.0.0.1:" + backend.getPort() + path;
        rides.add(ride);
        backend.route(path, req -> ride.picture);
        return Users.reply(body, 0, "骑行轨迹上传成功");
    }

    /** The user's rides, newest first, 10 a page; totalpage is the number of pages. */
    private synchronized Object rideRecords(BackendStandIn.Request r) {
        if (!Users.signed(r.body, "userid", "page")) {
            return badSign(r.body);
        }
        if (!backend.users.byId.containsKey(r.body.getString("userid"))) {
            return Users.reply(r.body, 66, "请重新登录");
        }
        List<Ride> mine = new ArrayList<>();
        for (int i = rides.size() - 1; i >= 0; i--) {
            if (rides.get(i).userid.equals(r.body.getString("userid"))) {
                mine.add(rides.get(i));
            }
        }
        int page = Math.max(1, r.body.getIntValue("page"));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_ROWS; i < Math.min(mine.size(), page * PAGE_ROWS); i++) {
            Ride ride = mine.get(i);
            JSONObject j = new JSONObject();
            j.put("recid", ride.recid);
            j.put("course", ride.course);
            j.put("hourlong", ride.hourlong);
            j.put("createtime", ride.createtime);
            j.put("trailPath", ride.trailPath);
            list.add(j);
        }
        JSONObject reply = Users.reply(r.body, 0, "成功");
        reply.put("totalpage", (mine.size() + PAGE_ROWS - 1) / PAGE_ROWS);
        reply.put("riderecords", list);
        return reply;
    }
}
