// Part of the backend stand-in (see BackendStandIn): the points-shop server that the
// com.ixvibex.sdk SDK talks to (its hosts are pointed here by -Dixvibex.host). It keeps the
// registered apps, the merchants with their goods, each user's points per merchant, the orders and
// the payments. server.php answers the SDK's actions (the action in `ac`, reply
// {"error_code", "error_msg", "data"}); the shop and order-detail pages are plain HTML whose links
// use the glifesdk://pay?orderId= and tel: schemes the SDK's WebView acts on.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ShopApi {

    /** An app that embeds the SDK; shopPath, when set, is its own shop page. */
    public static class App {
        public String appId;
        public String appSecret;
        public String shopPath;
    }

    /** A merchant: `rate` of its points are worth one yuan. */
    public static class Merchant {
        public String id;
        public String name;
        public String tel;
        public int rate;
        public final List<Goods> goods = new ArrayList<>();
    }

    public static class Goods {
        public String id;
        public Merchant merchant;
        public String title;
        public BigDecimal price;
    }

    /** One user's balance at one merchant; id is the point_id the SDK sends back. */
    public static class Points {
        public int id;
        public String userCode;
        public Merchant merchant;
        public int balance;
    }

    public static class Order {
        public String id;
        public String orderNo;
        public String userCode;
        public Merchant merchant;
        public Goods goods;
        public int num;
        public BigDecimal amount;
        public boolean paid;
        /** How it was settled: the points taken (point_id -> count) and the money paid. */
        public final Map<Integer, Integer> pointsUsed = new LinkedHashMap<>();
        public BigDecimal moneyPaid = BigDecimal.ZERO;
    }

    /** A money payment of an order's rest, with the points it is to take once paid. */
    public static class Payment {
        public String id;
        public Order order;
        public String channel;
        public BigDecimal amount;
        public Map<Integer, Integer> points;
        /** "pending", "paid" or "failed". */
        public String status = "pending";
    }

    public final Map<String, App> apps = new ConcurrentHashMap<>();
    public final Map<String, Merchant> merchants = new LinkedHashMap<>();
    public final Map<Integer, Points> points = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    public final Map<String, Payment> payments = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final BackendStandIn backend;

    private ShopApi(BackendStandIn backend) {
        this.backend = backend;
        // the shop's catalogue, and the app the README's example registers
        merchant("1", "骑行驿站便利店", "025-8888-6666", 100, "矿泉水", "2.00", "骑行手套", "30.00");
        merchant("2", "城南咖啡", "025-5555-1234", 100, "拿铁", "25.00");
        merchant("3", "书香书店", "025-6666-4321", 100, "城市骑行地图", "12.00");
        addApp("njzxc", "njzxc-secret", null);
    }

    public static ShopApi register(BackendStandIn backend) {
        ShopApi api = new ShopApi(backend);
        backend.route("/api/server.php", api::server);
        backend.route("/touchSdk/index.php", api::shopPage);
        backend.route("/touchSdk/buy.php", api::buyPage);
        backend.route("/touch1.0/payment/paymentOrder.php", api::orderPage);
        return api;
    }

    /** Registers an app; with a shop path (e.g. "/touchSdk/myapp/index.php") sdkVerify hands out that page. */
    public App addApp(String appId, String appSecret, String shopPath) {
        App app = new App();
        app.appId = appId;
        app.appSecret = appSecret;
        app.shopPath = shopPath;
        apps.put(appId, app);
        if (shopPath != null) {
            backend.route(shopPath, this::shopPage);
        }
        return app;
    }

    /** Credits a user's points at a merchant. */
    public Points givePoints(String userCode, String merchantId, int count) {
        Points account = account(userCode, merchants.get(merchantId));
        account.balance += count;
        return account;
    }

    public Points account(String userCode, Merchant merchant) {
        for (Points p : points.values()) {
            if (p.userCode.equals(userCode) && p.merchant == merchant) {
                return p;
            }
        }
        Points p = new Points();
        p.id = ids.incrementAndGet();
        p.userCode = userCode;
        p.merchant = merchant;
        points.put(p.id, p);
        return p;
    }

    private void merchant(String id, String name, String tel, int rate, String... goods) {
        Merchant m = new Merchant();
        m.id = id;
        m.name = name;
        m.tel = tel;
        m.rate = rate;
        for (int i = 0; i < goods.length; i += 2) {
            Goods g = new Goods();
            g.id = id + "0" + (i / 2 + 1);
            g.merchant = m;
            g.title = goods[i];
            g.price = new BigDecimal(goods[i + 1]);
            m.goods.add(g);
        }
        merchants.put(id, m);
    }

    /** What a count of a merchant's points is worth, to the fen below. */
    private static BigDecimal worth(Merchant m, int count) {
        return new BigDecimal(count).divide(new BigDecimal(m.rate), 2, RoundingMode.DOWN);
    }

    // ---- server.php ----

    static class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private Object server(BackendStandIn.Request request) {
        JSONObject body = request.body;
        JSONObject reply = new JSONObject();
        try {
            String ac = String.valueOf(body.getString("ac"));
            Object data;
            switch (ac) {
                case "sdkVerify": data = sdkVerify(request); break;
                case "paymentOrderSDK": data = paymentOrder(body); break;
                case "otherMerchantPointSDK": data = otherPoints(body); break;
                case "pointPayStatusSDK": data = pointPay(body); break;
                case "aliPaySDK": data = moneyPay(body, "alipay"); break;
                case "payStatus": data = payStatus(body); break;
                default: throw new Refused(1000, "未知操作 " + ac);
            }
            reply.put("error_code", 0);
            reply.put("error_msg", "");
            reply.put("data", data);
        } catch (Refused e) {
            reply.put("error_code", e.code);
            reply.put("error_msg", e.getMessage());
            reply.put("data", null);
        }
        return reply;
    }

    /** The app named by appId, if the request carries its secret or the token the app's server issued to the user. */
    private App app(JSONObject body) throws Refused {
        App app = apps.get(String.valueOf(body.getString("appId")));
        boolean secretOk = app != null && app.appSecret.equals(body.getString("appSecret"));
        String issued = PersonalApi.of(backend).accessTokens.get(String.valueOf(body.getString("user_code")));
        boolean tokenOk = app != null && issued != null && issued.equals(body.getString("token"));
        if (!secretOk && !tokenOk) {
            throw new Refused(1001, "应用未注册或密钥错误");
        }
        return app;
    }

    private String user(JSONObject body) throws Refused {
        app(body);
        String userCode = body.getString("user_code");
        if (userCode == null || userCode.isEmpty()) {
            throw new Refused(1002, "缺少用户信息");
        }
        return userCode;
    }

    private Order order(JSONObject body, String userCode) throws Refused {
        Order order = orders.get(String.valueOf(body.getString("order_id")));
        if (order == null || !order.userCode.equals(userCode)) {
            throw new Refused(2001, "订单不存在");
        }
        if (order.paid) {
            throw new Refused(2002, "订单已支付");
        }
        return order;
    }

    private Object sdkVerify(BackendStandIn.Request request) throws Refused {
        JSONObject body = request.body;
        App app = apps.get(String.valueOf(body.getString("appId")));
        if (app == null || !app.appSecret.equals(body.getString("appSecret"))) {
            throw new Refused(1001, "应用未注册或密钥错误");
        }
        JSONObject data = new JSONObject();
        data.put("result", app.shopPath != null ? 1 : 0);
        data.put("url", app.shopPath != null ? "http://" + request.header("host") + app.shopPath : null);
        return data;
    }

    private Object paymentOrder(JSONObject body) throws Refused {
        String userCode = user(body);
        Order order = order(body, userCode);
        Points own = account(userCode, order.merchant);
        int others = 0;
        for (Points p : points.values()) {
            if (p.userCode.equals(userCode) && p.merchant != order.merchant) {
                others += p.balance;
            }
        }
        JSONObject details = new JSONObject();
        details.put("id", String.valueOf(own.id));
        details.put("merchant_id", order.merchant.id);
        details.put("merchant_name", order.merchant.name);
        details.put("point", String.valueOf(own.balance));
        details.put("worth", worth(order.merchant, own.balance).toPlainString());
        details.put("user_id", userCode);
        JSONObject line = new JSONObject();
        line.put("order_id", order.id);
        line.put("order_no", order.orderNo);
        line.put("goods_id", order.goods.id);
        line.put("goods_title", order.goods.title);
        line.put("goods_price", order.goods.price.toPlainString());
        line.put("goods_num", String.valueOf(order.num));
        JSONObject data = new JSONObject();
        data.put("amount", order.amount.toPlainString());
        data.put("otherPoints", String.valueOf(others));
        data.put("pointDetails", details);
        data.put("orderInfo", new JSONArray(List.of(line)));
        return data;
    }

    private Object otherPoints(JSONObject body) throws Refused {
        String userCode = user(body);
        JSONArray list = new JSONArray();
        for (Points p : points.values()) {
            if (p.userCode.equals(userCode) && !p.merchant.id.equals(body.getString("merchant_id")) && p.balance > 0) {
                JSONObject row = new JSONObject();
                row.put("id", String.valueOf(p.id));
                row.put("merchant_id", p.merchant.id);
                row.put("merchant_name", p.merchant.name);
                row.put("point", String.valueOf(p.balance));
                row.put("worth", worth(p.merchant, p.balance).toPlainString());
                list.add(row);
            }
        }
        JSONObject data = new JSONObject();
        data.put("point", list);
        return data;
    }

    /** The points sent as [{"point_id","point"}], checked against the user's balances; "" is none. */
    private Map<Integer, Integer> pointsOf(JSONObject body, String userCode) throws Refused {
        Map<Integer, Integer> used = new LinkedHashMap<>();
        String text = body.getString("points");
        if (text == null || text.isEmpty()) {
            return used;
        }
        for (Object o : JSON.parseArray(text)) {
            JSONObject entry = (JSONObject) o;
            used.put(entry.getInteger("point_id"), entry.getIntValue("point"));
        }
        check(used, userCode);
        return used;
    }

    private void check(Map<Integer, Integer> used, String userCode) throws Refused {
        for (Map.Entry<Integer, Integer> e : used.entrySet()) {
            Points p = points.get(e.getKey());
            if (p == null || !p.userCode.equals(userCode) || e.getValue() <= 0 || e.getValue() > p.balance) {
                throw new Refused(3001, "积分不足或不可用");
            }
        }
    }

    private BigDecimal worthOf(Map<Integer, Integer> used) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map.Entry<Integer, Integer> e : used.entrySet()) {
            sum = sum.add(worth(points.get(e.getKey()).merchant, e.getValue()));
        }
        return sum;
    }

    private void settle(Order order, Map<Integer, Integer> used, BigDecimal money) {
        for (Map.Entry<Integer, Integer> e : used.entrySet()) {
            points.get(e.getKey()).balance -= e.getValue();
        }
        order.pointsUsed.putAll(used);
        order.moneyPaid = money;
        order.paid = true;
    }

    private Object pointPay(JSONObject body) throws Refused {
        String userCode = user(body);
        Order order = order(body, userCode);
        Map<Integer, Integer> used = pointsOf(body, userCode);
        if (worthOf(used).compareTo(order.amount) < 0) {
            throw new Refused(3002, "积分不足以支付订单");
        }
        settle(order, used, BigDecimal.ZERO);
        JSONObject data = new JSONObject();
        data.put("status", 1);
        data.put("result", order.orderNo);
        return data;
    }

    /** Opens a payment of the rest; the points are taken only when it is paid. */
    private Object moneyPay(JSONObject body, String channel) throws Refused {
        String userCode = user(body);
        Order order = order(body, userCode);
        Map<Integer, Integer> used = pointsOf(body, userCode);
        BigDecimal amount;
        try {
            amount = new BigDecimal(String.valueOf(body.getString("amount")));
        } catch (NumberFormatException e) {
            throw new Refused(3003, "支付金额错误");
        }
        if (amount.signum() <= 0 || amount.add(worthOf(used)).compareTo(order.amount) < 0) {
            throw new Refused(3003, "支付金额错误");
        }
        Payment payment = new Payment();
        payment.id = "P" + ids.incrementAndGet();
        payment.order = order;
        payment.channel = channel;
        payment.amount = amount;
        payment.points = used;
        payments.put(payment.id, payment);
        JSONObject data = new JSONObject();
        data.put("pay_id", payment.id);
        data.put("result", "out_trade_no=\"" + payment.id + "\"&subject=\"" + order.goods.title
                + "\"&total_fee=\"" + amount.toPlainString() + "\"");
        return data;
    }

    /** The client's word on a payment: 1 paid (the order is settled), -1 not paid. */
    private Object payStatus(JSONObject body) throws Refused {
        String userCode = user(body);
        Order order = order(body, userCode);
        Payment payment = payments.get(String.valueOf(body.getString("pay_id")));
        if (payment == null || payment.order != order || !"pending".equals(payment.status)) {
            throw new Refused(4001, "支付记录不存在");
        }
        boolean paid = "1".equals(body.getString("status"));
        if (paid) {
            check(payment.points, userCode);
            settle(order, payment.points, payment.amount);
        }
        payment.status = paid ? "paid" : "failed";
        JSONObject data = new JSONObject();
        data.put("flag", paid);
        data.put("result", payment.status);
        return data;
    }

    // ---- pages ----

    /** The query the SDK puts on every page: appId, token or appSecret, user_code, phoneNum. */
    private static String common(JSONObject body) throws Exception {
        StringBuilder q = new StringBuilder();
        for (String key : new String[] {"appId", "token", "appSecret", "user_code", "phoneNum"}) {
            if (body.getString(key) != null) {
                q.append(q.length() == 0 ? "" : "&").append(key).append("=")
                        .append(URLEncoder.encode(body.getString(key), StandardCharsets.UTF_8.name()));
            }
        }
        return q.toString();
    }

    private static String page(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + content + "</body></html>";
    }

    private Object shopPage(BackendStandIn.Request request) throws Exception {
        JSONObject body = request.body;
        String userCode;
        try {
            userCode = user(body);
        } catch (Refused e) {
            return page("积生活商城", "<p>" + e.getMessage() + "</p>");
        }
        String base = "http://" + request.header("host");
        StringBuilder html = new StringBuilder();
        for (Merchant m : merchants.values()) {
            html.append("<h2>").append(m.name).append("</h2><p>我的积分 ").append(account(userCode, m).balance)
                    .append(" <a href=\"tel:").append(m.tel).append("\">联系商家 ").append(m.tel).append("</a></p><ul>");
            for (Goods g : m.goods) {
                html.append("<li>").append(g.title).append(" ¥").append(g.price.toPlainString())
                        .append(" <a href=\"").append(base).append("/touchSdk/buy.php?goodsId=").append(g.id)
                        .append("&").append(common(body)).append("\">购买</a></li>");
            }
            html.append("</ul>");
        }
        return page("积生活商城", html.toString());
    }

    /** Places an order for one goods (num, default 1) and offers to pay it. */
    private Object buyPage(BackendStandIn.Request request) throws Exception {
        JSONObject body = request.body;
        String userCode;
        try {
            userCode = user(body);
        } catch (Refused e) {
            return page("下单", "<p>" + e.getMessage() + "</p>");
        }
        Goods goods = null;
        for (Merchant m : merchants.values()) {
            for (Goods g : m.goods) {
                if (g.id.equals(body.getString("goodsId"))) {
                    goods = g;
                }
            }
        }
        if (goods == null) {
            return page("下单", "<p>商品不存在</p>");
        }
        Order order = new Order();
        order.id = String.valueOf(ids.incrementAndGet());
        order.orderNo = "NO" + order.id;
        order.userCode = userCode;
        order.merchant = goods.merchant;
        order.goods = goods;
        order.num = body.getString("num") == null ? 1 : Math.max(1, body.getIntValue("num"));
        order.amount = goods.price.multiply(new BigDecimal(order.num));
        orders.put(order.id, order);
        return page("确认订单", "<p>" + goods.title + " x" + order.num + " 订单号：" + order.orderNo
                + "</p><p>合计 ¥" + order.amount.toPlainString() + "</p><a href=\"glifesdk://pay?orderId="
                + order.id + "\">去支付</a>");
    }

    private Object orderPage(BackendStandIn.Request request) throws Exception {
        JSONObject body = request.body;
        Order order = orders.get(String.valueOf(body.getString("orderId")));
        try {
            if (order == null || !order.userCode.equals(user(body))) {
                return page("订单详情", "<p>订单不存在</p>");
            }
        } catch (Refused e) {
            return page("订单详情", "<p>" + e.getMessage() + "</p>");
        }
        int used = 0;
        for (int count : order.pointsUsed.values()) {
            used += count;
        }
        return page("订单详情", "<p>订单号：" + order.orderNo + "</p><p>" + order.goods.title + " x" + order.num
                + "</p><p>合计 ¥" + order.amount.toPlainString() + "</p><p>"
                + (order.paid ? "已支付：积分 " + used + "，金额 ¥" + order.moneyPaid.toPlainString()
                        : "待支付 <a href=\"glifesdk://pay?orderId=" + order.id + "\">去支付</a>") + "</p>");
    }
}
