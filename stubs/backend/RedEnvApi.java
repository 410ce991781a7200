// Part of the backend stand-in (see BackendStandIn): the reward-task server (/rewardTaskServer).
// It keeps the tasks (a stop to bring a bike to, with coordinates, a reward and a valid time), the
// orders users grab, their reward balances and their reward / withdrawal log. A grabbed task is
// finished when a bike is returned at its stop (the rental stand-in calls bikeReturned) and expires
// when its time runs out. Replies carry a string status: "0000" success, "000" invalid token.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RedEnvApi {

    private static final String PATH = "/rewardTaskServer/";
    private static final long GRAB_MINUTES = 30;
    private static final Map<BackendStandIn, RedEnvApi> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    /** A task at a stop, and the order of whoever grabbed it (orderId null while nobody has). */
    static class Order {
        String orderId;
        String userid;
        String stopNo;
        String stopName;
        String address;
        String longitude;
        String latitude;
        int amount;
        long validUntil;
        long userValidUntil;
        int status;
        String statusDesc = "可抢单";
        String backStopName;
        String backStopNo;
        long backTime;
    }

    private final Users users;
    private final Map<String, Order> tasks = new LinkedHashMap<>();      // open task by stopNo
    private final List<Order> orders = new ArrayList<>();                // grabbed, newest last
    private final Map<String, Integer> balances = new LinkedHashMap<>();
    private final Map<String, Integer> unreceived = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> logs = new LinkedHashMap<>();
    private long clockSkew;
    private int sequence;

    private RedEnvApi(Users users) {
        this.users = users;
    }

    public static void register(BackendStandIn backend) {
        RedEnvApi api = new RedEnvApi(backend.users);
        INSTANCES.put(backend, api);
        backend.route(PATH + "noReceiveReward", r -> api.call(r, api::noReceiveReward));
        backend.route(PATH + "taskOrderList", r -> api.call(r, api::taskOrderList, "pageIndex", "pageRow"));
        backend.route(PATH + "userFinishedTaskLog", r -> api.call(r, api::userFinishedTaskLog, "pageIndex", "pageRow"));
        backend.route(PATH + "receiveOrder", r -> api.call(r, api::receiveOrder, "stopNo"));
        backend.route(PATH + "cancelOrder", r -> api.call(r, api::cancelOrder, "orderId"));
        backend.route(PATH + "rewardBalance", r -> api.call(r, api::rewardBalance));
        backend.route(PATH + "rewardLog", r -> api.call(r, api::rewardLog, "pageIndex", "pageRow"));
        backend.route(PATH + "withdraw", r -> api.call(r, api::withdraw, "openid", "amount", "channel"));
        // the withdrawal's sign-in service (WeChat OAuth) runs beside it
        WeixinOAuthApi.register(backend);
        // the rental stand-in's docks are named: a return there finishes a grab at the stop of that name
        backend.rent.onReturn((rental, account) -> api.bikeReturnedAt(rental.userid, rental.returnStation));
    }

    private synchronized void bikeReturnedAt(String userid, String stopName) {
        for (Order order : orders) {
            if (order.status == 1 && order.userid.equals(userid) && order.stopName.equals(stopName)) {
                bikeReturned(userid, order.stopNo);
                return;
            }
        }
    }

    /** The reward-task server of a running backend stand-in (for the rental stand-in and tests). */
    public static RedEnvApi of(BackendStandIn backend) {
        return INSTANCES.get(backend);
    }

    /** Publishes a task: bring a bike to this stop (Baidu coordinates) within validMinutes for amount fen. */
    public synchronized void addTask(String stopNo, String stopName, String latitude, String longitude, int amount, long validMinutes) {
        Order task = new Order();
        task.stopNo = stopNo;
        task.stopName = stopName;
        task.address = stopName;
        task.latitude = latitude;
        task.longitude = longitude;
        task.amount = amount;
        task.validUntil = now() + validMinutes * 60000;
        tasks.put(stopNo, task);
    }

    /** Lets the server's clock run on, so valid times run out. */
    public synchronized void passMinutes(long minutes) {
        clockSkew += minutes * 60000;
    }

    /**
     * The dock event of the rental flow: the user returned a bike at this stop. Finishes the user's
     * order at that stop, if one is in progress, and credits its reward. True when one finished.
     */
    public synchronized boolean bikeReturned(String userid, String stopNo) {
        expire();
        for (Order order : orders) {
            if (order.status == 1 && order.userid.equals(userid) && order.stopNo.equals(stopNo)) {
                order.status = 2;
                order.statusDesc = "已完成";
                order.backStopNo = stopNo;
                order.backStopName = order.stopName;
                order.backTime = now();
                balances.merge(userid, order.amount, Integer::sum);
                unreceived.merge(userid, order.amount, Integer::sum);
                log(userid, order.amount, 0, "抢车任务奖励", order);
                return true;
            }
        }
        return false;
    }

    private interface Handler {
        JSONObject handle(Users.User user, JSONObject body);
    }

    /** Checks the signature and the session, then runs the endpoint. */
    private synchronized Object call(BackendStandIn.Request request, Handler handler, String... fields) {
        JSONObject body = request.body;
        String[] signed = new String[fields.length + 2];
        signed[0] = "userid";
        signed[1] = "msisdn";
        System.arraycopy(fields, 0, signed, 2, fields.length);
        if (!Users.signed(body, signed)) {
            return reply(body, "0001", "签名错误");
        }
        Users.User user = users.byId.get(String.valueOf(body.getString("userid")));
        String token = request.header("loginToken");
        boolean tokenSent = token != null && !token.isEmpty() && !"null".equals(token);
        if (user == null || user.loginToken == null || !user.phone.equals(body.getString("msisdn"))
                || (tokenSent && !user.loginToken.equals(token))) {
            return reply(body, "000", "登录已失效，请重新登录");
        }
        expire();
        return handler.handle(user, body);
    }

    private JSONObject noReceiveReward(Users.User user, JSONObject body) {
        Integer amount = unreceived.remove(user.userid);
        if (amount == null) {
            return reply(body, "0002", "没有待领取的红包");
        }
        JSONObject reply = reply(body, "0000", "成功");
        reply.put("amount", amount);
        return reply;
    }

    private JSONObject taskOrderList(Users.User user, JSONObject body) {
        List<JSONObject> records = new ArrayList<>();
        for (Order task : tasks.values()) {
            records.add(record(task));
        }
        return page(body, records);
    }

    private JSONObject userFinishedTaskLog(Users.User user, JSONObject body) {
        List<JSONObject> records = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).userid.equals(user.userid)) {
                records.add(record(orders.get(i)));
            }
        }
        return page(body, records);
    }

    private JSONObject receiveOrder(Users.User user, JSONObject body) {
        Order task = tasks.get(body.getString("stopNo"));
        if (task == null) {
            return reply(body, "0003", "该任务已被抢或已过期");
        }
        for (Order order : orders) {
            if (order.status == 1 && order.userid.equals(user.userid)) {
                return reply(body, "0004", "您有进行中的任务，请先完成");
            }
        }
        tasks.remove(task.stopNo);
        task.orderId = "RT" + String.format("%08d", ++sequence);
        task.userid = user.userid;
        task.status = 1;
        task.statusDesc = "进行中";
        task.userValidUntil = Math.min(task.validUntil, now() + GRAB_MINUTES * 60000);
        orders.add(task);
        JSONObject reply = reply(body, "0000", "抢单成功");
        reply.put("record", record(task));
        return reply;
    }

    private JSONObject cancelOrder(Users.User user, JSONObject body) {
        for (Order order : orders) {
            if (order.orderId.equals(body.getString("orderId")) && order.userid.equals(user.userid)) {
                if (order.status != 1) {
                    return reply(body, "0005", "订单不能取消");
                }
                order.status = 6;
                order.statusDesc = "已取消";
                Order task = new Order();
                task.stopNo = order.stopNo;
                task.stopName = order.stopName;
                task.address = order.address;
                task.latitude = order.latitude;
                task.longitude = order.longitude;
                task.amount = order.amount;
                task.validUntil = order.validUntil;
                tasks.put(task.stopNo, task);
                JSONObject reply = reply(body, "0000", "已取消");
                reply.put("record", record(order));
                return reply;
            }
        }
        return reply(body, "0006", "订单不存在");
    }

    private JSONObject rewardBalance(Users.User user, JSONObject body) {
        JSONObject reply = reply(body, "0000", "成功");
        reply.put("amount", balances.getOrDefault(user.userid, 0));
        return reply;
    }

    private JSONObject rewardLog(Users.User user, JSONObject body) {
        List<JSONObject> records = new ArrayList<>(logs.getOrDefault(user.userid, Collections.emptyList()));
        Collections.reverse(records);
        return page(body, records);
    }

    private JSONObject withdraw(Users.User user, JSONObject body) {
        int amount = body.getIntValue("amount");
        int balance = balances.getOrDefault(user.userid, 0);
        if (body.getString("openid") == null || body.getString("openid").isEmpty()) {
            return reply(body, "0007", "请先授权微信");
        }
        if (amount <= 0 || amount % 1000 != 0) {
            return reply(body, "0008", "提现金额必须为10元的整数倍");
        }
        if (amount > balance) {
            return reply(body, "0009", "余额不足");
        }
        balances.put(user.userid, balance - amount);
        JSONObject entry = log(user.userid, amount, 1, "提现到微信", null);
        JSONObject info = new JSONObject(true);
        info.put("orderNo", entry.getString("id"));
        info.put("orderTime", entry.getString("paymentTime"));
        info.put("accountTime", time(now() + 2 * 3600000L));
        info.put("withDrawStatusDesc", "提现申请已受理");
        info.put("amount", amount);
        info.put("channel", body.getIntValue("channel"));
        JSONObject reply = reply(body, "0000", "提现成功");
        reply.put("withdrawInfo", info);
        return reply;
    }

    /** Grabbed orders whose time ran out expire; open tasks whose time ran out are withdrawn. */
    private void expire() {
        long now = now();
        tasks.values().removeIf(task -> task.validUntil <= now);
        for (Order order : orders) {
            if (order.status == 1 && order.userValidUntil <= now) {
                order.status = 3;
                order.statusDesc = "已过期";
            }
        }
    }

    private JSONObject log(String userid, int amount, int type, String typeDesc, Order order) {
        JSONObject entry = new JSONObject(true);
        entry.put("id", "RL" + String.format("%08d", ++sequence));
        entry.put("amount", amount);
        entry.put("type", type);
        entry.put("typeDesc", typeDesc);
        entry.put("paymentTime", time(now()));
        if (order != null) {
            entry.put("backStopName", order.backStopName);
            entry.put("backBicycleTime", time(order.backTime));
        }
        logs.computeIfAbsent(userid, k -> new ArrayList<>()).add(entry);
        return entry;
    }

    private static JSONObject record(Order order) {
        JSONObject record = new JSONObject(true);
        record.put("orderId", order.orderId);
        record.put("stopNo", order.stopNo);
        record.put("stopName", order.stopName);
        record.put("address", order.address);
        record.put("longitude", order.longitude);
        record.put("latitude", order.latitude);
        record.put("orderValidTime", time(order.validUntil));
        record.put("userOrderValidTime", order.userValidUntil == 0 ? null : time(order.userValidUntil));
        record.put("orderStatus", order.status);
        record.put("orderStatusDesc", order.statusDesc);
        record.put("amount", order.amount);
        record.put("backStopNo", order.backStopNo);
        record.put("backStopName", order.backStopName);
        record.put("backBicycleTime", order.backTime == 0 ? null : time(order.backTime));
        return record;
    }

    private static JSONObject page(JSONObject body, List<JSONObject> records) {
        int index = Math.max(1, body.getIntValue("pageIndex"));
        int rows = Math.max(1, body.getIntValue("pageRow"));
        int from = Math.min(records.size(), (index - 1) * rows);
        JSONObject reply = reply(body, "0000", "成功");
        reply.put("records", new JSONArray(new ArrayList<>(records.subList(from, Math.min(records.size(), from + rows)))));
        reply.put("totalPage", (records.size() + rows - 1) / rows);
        return reply;
    }

    private static JSONObject reply(JSONObject body, String status, String desc) {
        JSONObject reply = new JSONObject(true);
        reply.put("status", status);
        reply.put("desc", desc);
        reply.put("reqid", body.getString("reqid"));
        return reply;
    }

    private long now() {
        return System.currentTimeMillis() + clockSkew;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
