// Part of the backend stand-in (see BackendStandIn): the physical cards (实体卡) of the card system,
// the card each user has bound, and the rent / return records made with each card at the stations.
// The card info fields and the record list go back Base64 + DESUtil-encrypted with the reply's own
// reqid as the key, as mycard.BoundCardActivity and mycard.RecordActivity decrypt them.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mellebex.util.Base64;
import com.talvatro.cxnj.njzxc.http.Api;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.DESUtil;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CardApi {

    /** A card issued at a service outlet: its holder's certificate, money in fen, its records. */
    public static class Card {
        public String faceId;
        public String cardNo;
        public String holder;
        public String certType;
        public String certNo;
        public String status = "正常";
        public long balance;
        public long deposit;
        public String validDate;
        public final List<JSONObject> records = new CopyOnWriteArrayList<>();
    }

    static final String NO_CARD = "用户卡信息不存在!";
    static final int PAGE_ROWS = 10;
    static final long DAYS_30 = 30L * 24 * 3600 * 1000;

    /** Issued cards by the number printed on them (cardfaceid). */
    public static final Map<String, Card> cards = new ConcurrentHashMap<>();
    /** The face id of the card each userid has bound. */
    public static final Map<String, String> bound = new ConcurrentHashMap<>();

    /** Adds the four card endpoints; the card system starts empty with each stand-in. */
    public static void register(BackendStandIn backend) {
        cards.clear();
        bound.clear();
        String base = Api.URL_PROJECT_NAME_APKP;
        backend.route(base + Common.UrlType.FLAG_BOUND_CARD, request -> call(backend, request, CardApi::bind,
                "userid", "certtype", "certno", "cardfaceid"));
        backend.route(base + Common.UrlType.FLAG_QUERY_CARDINFO, request -> call(backend, request, CardApi::info, "userid"));
        backend.route(base + Common.UrlType.FLAG_UNBOUND_CARD, request -> call(backend, request, CardApi::unbind, "userid"));
        backend.route(base + Common.UrlType.FLAG_QUERY_RENTRECORD, request -> call(backend, request, CardApi::records,
                "userid", "page"));
    }

    /** Issues a card, as a service outlet would; the user binds it later with its face id. */
    public static Card issue(String faceId, String cardNo, String holder, String certType, String certNo,
                             long balance, long deposit, String validDate) {
        Card card = new Card();
        card.faceId = faceId;
        card.cardNo = cardNo;
        card.holder = holder;
        card.certType = certType;
        card.certNo = certNo;
        card.balance = balance;
        card.deposit = deposit;
        card.validDate = validDate;
        cards.put(faceId, card);
        return card;
    }

    /** A rent and return made with the card at the stations; the fee comes off its balance. */
    public static void ride(Card card, String leaseStation, Date leaseTime, String lendStation, Date lendTime, long fee) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONObject record = new JSONObject(true);
        record.put("leasestation", leaseStation);
        record.put("leasedatetime", format.format(leaseTime));
        record.put("lendstation", lendStation);
        record.put("lenddatetime", format.format(lendTime));
        record.put("charging", String.valueOf(fee));
        record.put("leaseMillis", leaseTime.getTime());
        card.records.add(record);
        card.balance -= fee;
    }

    interface Handler {
        JSONObject handle(JSONObject body, Users.User user);
    }

    /** The session (66 when it is gone), the signature and the body's userid, then the endpoint. */
    private static Object call(BackendStandIn backend, BackendStandIn.Request request, Handler handler, String... signed) {
        JSONObject body = request.body;
        Users.User user = backend.users.session(request);
        if (user == null) {
            return Users.reply(body, 66, "登录已失效，请重新登录");
        }
        if (!Users.signed(body, signed) || !user.userid.equals(body.getString("userid"))) {
            return Users.reply(body, 1, "请求校验失败");
        }
        return handler.handle(body, user);
    }

    private static JSONObject bind(JSONObject body, Users.User user) {
        if (bound.containsKey(user.userid)) {
            return Users.reply(body, 1, "您已绑定实体卡，请先解绑");
        }
        Card card = cards.get(body.getString("cardfaceid"));
        if (card == null) {
            return Users.reply(body, 1, "卡片不存在，请核对卡面号");
        }
        if (!card.certType.equals(body.getString("certtype")) || !card.certNo.equalsIgnoreCase(body.getString("certno"))) {
            return Users.reply(body, 1, "证件信息与卡片登记信息不符");
        }
        if (bound.containsValue(card.faceId)) {
            return Users.reply(body, 1, "该卡已被其他用户绑定");
        }
        bound.put(user.userid, card.faceId);
        return Users.reply(body, 0, "绑定成功");
    }

    private static JSONObject info(JSONObject body, Users.User user) {
        Card card = boundCard(user);
        if (card == null) {
            return Users.reply(body, 1, NO_CARD);
        }
        String key = body.getString("reqid");
        JSONObject reply = Users.reply(body, 0, "查询成功");
        reply.put("name", encrypt(key, card.holder));
        reply.put("cardno", encrypt(key, card.cardNo));
        reply.put("cardstatus", encrypt(key, card.status));
        reply.put("balance", encrypt(key, String.valueOf(card.balance)));
        reply.put("foregift", encrypt(key, String.valueOf(card.deposit)));
        reply.put("validdate", card.validDate);
        return reply;
    }

    private static JSONObject unbind(JSONObject body, Users.User user) {
        if (bound.remove(user.userid) == null) {
            return Users.reply(body, 1, NO_CARD);
        }
        return Users.reply(body, 0, "解绑成功");
    }

    /** The records of the last 30 days, newest first, PAGE_ROWS a page. */
    private static JSONObject records(JSONObject body, Users.User user) {
        Card card = boundCard(user);
        if (card == null) {
            return Users.reply(body, 1, NO_CARD);
        }
        long since = System.currentTimeMillis() - DAYS_30;
        List<JSONObject> recent = new ArrayList<>();
        for (JSONObject record : card.records) {
            if (record.getLongValue("leaseMillis") >= since) {
                JSONObject shown = new JSONObject(true);
                shown.putAll(record);
                shown.remove("leaseMillis");
                recent.add(shown);
            }
        }
        recent.sort((a, b) -> b.getString("leasedatetime").compareTo(a.getString("leasedatetime")));
        int page = Math.max(1, body.getIntValue("page"));
        int from = Math.min(recent.size(), (page - 1) * PAGE_ROWS);
        List<JSONObject> rows = recent.subList(from, Math.min(recent.size(), from + PAGE_ROWS));
        JSONObject reply = Users.reply(body, 0, "查询成功");
        reply.put("page", page);
        reply.put("totalpage", (recent.size() + PAGE_ROWS - 1) / PAGE_ROWS);
        reply.put("rentrecords", encrypt(body.getString("reqid"), JSON.toJSONString(rows)));
        return reply;
    }

    private static Card boundCard(Users.User user) {
        String faceId = bound.get(user.userid);
        return faceId == null ? null : cards.get(faceId);
    }

    private static String encrypt(String key, String text) {
        return Base64.encode(DESUtil.encryptMode(key, text.getBytes(StandardCharsets.UTF_8)));
    }
}
