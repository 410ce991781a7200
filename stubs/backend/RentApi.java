// Part of the backend stand-in (see BackendStandIn): the rental area of the app's backend (rent
// check, rent orders, real-name checks, fault reports, rental records) and the account's money
// (deposit, balance, charge orders, payment confirms, refunds, card refund-unbind). It keeps each
// user's account and rentals and the bikes at their docks; a card bound in CardApi stands in for the
// deposit, and the account's balance is what the account page shows as the card's. A charge order is credited only when
// the payment stand-in reports it paid (its notify call). The docks tell it of a returned bike
// (returnBike, or the /dock/returnBike route); partner bikes (UbApi) are rented through the same
// accounts and orders. JPush's server is stood in for by a queue per alias of custom messages and
// notifications that the JPush stand-in in the app pulls from (/jpush/pull).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvatro.cxnj.njzxc.bean.RealInfo;
import com.talvatro.cxnj.njzxc.http.Api;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.MD5Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

public class RentApi {

    /** The deposit a user without a card pays before renting, in yuan. */
    public static final double DEPOSIT = 250;
    /** Minutes of a rental that cost nothing; each started hour after them costs HOUR_PRICE. */
    public static final int FREE_MINUTES = 60;
    public static final double HOUR_PRICE = 1;

    /** Order states as the rental records show them. */
    public static final String RENTING = "3", PAID = "4", ENDED = "8", SUSPENDED = "9";

    /** The bikeFirm of partner (UB) bikes, whose rentals end at their own lock. */
    public static final String PARTNER = "1001";

    /** One user's account: real name, deposit, balance, the bound card, the rentals. */
    public static class Account {
        public String userid, certType, certNo, userName;
        public double deposit, balance;
        /** Whether the first top-up of a card user (the 50-yuan one) is done. */
        public boolean firstTopUpDone;
        public final List<Rental> rentals = new CopyOnWriteArrayList<>();

        public boolean realNamed() {
            return certNo != null;
        }

        /** The physical card bound to the user (CardApi), which waives the deposit; null when none. */
        public CardApi.Card card() {
            String faceId = CardApi.bound.get(userid);
            return faceId == null ? null : CardApi.cards.get(faceId);
        }

        /** The rental in progress or waiting to start, if any. */
        public Rental current() {
            for (Rental rental : rentals) {
                if (rental.returnTime == 0 && (RENTING.equals(rental.status) || rental.waiting)) {
                    return rental;
                }
            }
            return null;
        }
    }

    /** One rental order. A waiting order starts once the account allows it (real name, payment). */
    public static class Rental {
        public String orderId, userid, bikeNo, bikeType, status = SUSPENDED;
        /** "1000" a bike at a dock, PARTNER a partner (UB) bike with a lock of its own. */
        public String bikeFirm = "1000";
        public boolean waiting;
        public long rentTime, returnTime;
        public String rentStation, returnStation;
        public double fee;
    }

    /** One charge order: what it is for, its amount, and whether the payment was reported. */
    public static class ChargeOrder {
        public String chargeOrderNo, userid, chargeType, chargeAmountType, orderId;
        public double amount;
        public boolean paid;
    }

    /** Told of each bike returned at a dock, after the fee is settled. */
    public interface ReturnListener {
        void returned(Rental rental, Account account);
    }

    /** The bikes standing at a dock: bike number to station name. */
    public final Map<String, String> docked = new ConcurrentHashMap<>();
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, ChargeOrder> chargeOrders = new ConcurrentHashMap<>();
    public final List<String> faultyBikes = new CopyOnWriteArrayList<>();
    private final List<ReturnListener> returnListeners = new CopyOnWriteArrayList<>();
    /** Per alias: custom messages (their text) and notifications (objects), in the order queued. */
    private final Map<String, List<Object>> pushQueue = new ConcurrentHashMap<>();
    /** Takes a partner bike from where it is parked, giving that place, or null when it is gone (set by UbApi). */
    Function<String, String> partnerBikes = bikeNo -> null;
    final AtomicLong sequence = new AtomicLong(System.currentTimeMillis() % 100000000L);
    private final Users users;
    private final BackendStandIn backend;

    private RentApi(BackendStandIn backend) {
        this.backend = backend;
        this.users = backend.users;
        for (int i = 1; i <= 20; i++) {
            docked.put(String.format("1000%04d", i), i <= 10 ? "新街口站" : "鼓楼站");
        }
    }

    public static RentApi register(BackendStandIn backend) {
        RentApi api = new RentApi(backend);
        String base = Api.URL_PROJECT_NAME_APKP;
        backend.route(base + Common.UrlType.FLAG_RENTBIKE, api::rentBike);
        backend.route(base + Common.UrlType.FLAG_CREATERENTORDER, api::createRentOrder);
        backend.route(base + Common.UrlType.FLAG_REALINFOCHECK, api::realInfoCheck);
        backend.route(base + Common.UrlType.FLAG_REALINFOCHECKOFACCOUNT, api::realInfoCheckOfAccount);
        backend.route(base + Common.UrlType.FLAG_RENTFAULTREPORTNEW, api::faultReport);
        backend.route(base + Common.UrlType.FLAG_RENTBIKERECORD, api::rentRecord);
        backend.route(base + Common.UrlType.FLAG_MYACCOUNT, api::myAccount);
        backend.route(base + Common.UrlType.FLAG_MYACCOUNTPAYTYPE, api::payType);
        backend.route(base + Common.UrlType.FLAG_PAYOFACCOUNT, api::payOfAccount);
        backend.route(base + Common.UrlType.FLAG_PAYOFACCOUNTCONFIRM, api::payOfAccountConfirm);
        backend.route(base + Common.UrlType.FLAG_PAYOFORDER, api::payOfOrder);
        backend.route(base + Common.UrlType.FLAG_PAYOFORDERCONFIRM, api::payOfOrderConfirm);
        backend.route(base + Common.UrlType.FLAG_BACKMONEY, api::backMoney);
        backend.route(base + Common.UrlType.FLAG_BACKMONEYCONFIRM, api::backMoneyConfirm);
        backend.route(base + Common.UrlType.FLAG_CARD_DESTORY, api::cardDestory);
        backend.route(base + NOTIFY_PATH, api::payNotify);
        backend.route("/dock/returnBike", request -> api.returnBike(request.body.getString("bikeNo"),
                request.body.getString("station"), System.currentTimeMillis()));
        backend.route("/jpush/pull", api::pull);
        return api;
    }

    /** Where the payment stand-in reports a paid charge order (Alipay's notify_url). */
    static final String NOTIFY_PATH = "/pay/alipayNotify";

    public Account account(String userid) {
        return accounts.computeIfAbsent(userid, id -> {
            Account account = new Account();
            account.userid = id;
            return account;
        });
    }

    public void onReturn(ReturnListener listener) {
        returnListeners.add(listener);
    }

    /** Queues a JPush custom message for the phones with this alias. */
    public void push(String alias, JSONObject message) {
        pushQueue.computeIfAbsent(alias, a -> new CopyOnWriteArrayList<>()).add(message.toJSONString());
    }

    /** Queues a JPush notification for the phones with this alias; the app reads sendTime and phone from the extras. */
    public void pushNotification(String alias, int id, String title, String alert, JSONObject extras) {
        JSONObject notification = new JSONObject();
        notification.put("id", id);
        notification.put("title", title);
        notification.put("alert", alert);
        notification.put("extras", extras.toJSONString());
        pushQueue.computeIfAbsent(alias, a -> new CopyOnWriteArrayList<>()).add(notification);
    }

    // ---- the checks every request goes through

    /** The user the request speaks for, or null when the session or the userid in the body is wrong. */
    private Users.User user(BackendStandIn.Request request) {
        Users.User user = users.session(request);
        return user != null && user.userid.equals(request.body.getString("userid")) ? user : null;
    }

    private static JSONObject relogin(JSONObject body) {
        return Users.reply(body, 66, "登录已失效，请重新登录");
    }

    private static JSONObject badSign(JSONObject body) {
        return Users.reply(body, 1, "校验值错误");
    }

    /** Runs the endpoint for a logged-in user whose request is signed with userid, msisdn and the fields. */
    Object checked(BackendStandIn.Request request, Endpoint endpoint, String... fields) {
        JSONObject body = request.body;
        Users.User user = user(request);
        if (user == null) {
            return relogin(body);
        }
        String[] signed = new String[fields.length + 2];
        signed[0] = "userid";
        signed[1] = "msisdn";
        System.arraycopy(fields, 0, signed, 2, fields.length);
        if (!Users.signed(body, signed)) {
            return badSign(body);
        }
        return endpoint.handle(body, user, account(user.userid));
    }

    interface Endpoint {
        JSONObject handle(JSONObject body, Users.User user, Account account);
    }

    // ---- rental

    /** What stops the account from renting: "1" real name, "2" deposit, "5" first top-up, "3" balance, "0" nothing. */
    private static String accountStatus(Account account) {
        if (!account.realNamed()) {
            return "1";
        }
        if (account.card() == null && account.deposit < DEPOSIT) {
            return "2";
        }
        if (account.card() != null && !account.firstTopUpDone) {
            return "5";
        }
        return account.balance <= 0 ? "3" : "0";
    }

    private Object rentBike(BackendStandIn.Request request) {
        return checked(request, (body, user, account) -> {
            JSONObject reply;
            Rental rental = account.current();
            if (rental != null && !rental.waiting) {
                reply = Users.reply(body, 0, "您有未结束的租车订单，车辆：" + rental.bikeNo);
                reply.put("isRent", "1");
                reply.put("orderid", rental.orderId);
            } else {
                String status = accountStatus(account);
                reply = Users.reply(body, 0, "0".equals(status) ? "可以租车" : statusText(status));
                reply.put("isRent", "0");
                reply.put("userAccountStatus", status);
            }
            return reply;
        });
    }

    private static String statusText(String status) {
        switch (status) {
            case "1":
                return "请先完成实名认证";
            case "2":
                return "请先缴纳押金";
            case "5":
                return "请先完成首次充值";
            default:
                return "账户余额不足，请充值";
        }
    }

    private Object createRentOrder(BackendStandIn.Request request) {
        return checked(request, (body, user, account) -> {
            String bikeNo = body.getString("bikeNo");
            Rental current = account.current();
            if (current != null && !current.waiting) {
                JSONObject reply = Users.reply(body, 0, "您有未结束的租车订单");
                reply.put("busStatus", "1");
                return reply;
            }
            if (bikeNo == null || !docked.containsKey(bikeNo) || faultyBikes.contains(bikeNo)) {
                JSONObject reply = Users.reply(body, 0, "车辆" + bikeNo + "不在站点或暂不可租");
                reply.put("busStatus", "1");
                return reply;
            }
            if (current != null) {
                account.rentals.remove(current);
            }
            Rental rental = new Rental();
            rental.orderId = "R" + sequence.incrementAndGet();
            rental.userid = user.userid;
            rental.bikeNo = bikeNo;
            rental.bikeType = body.getString("bikeType");
            rental.waiting = true;
            account.rentals.add(0, rental);
            return proceed(body, account, rental);
        }, "bikeNo", "bikeType");
    }

    /** Starts a waiting rental if the account allows it; busStatus says what is still missing. */
    JSONObject proceed(JSONObject body, Account account, Rental rental) {
        String status = accountStatus(account);
        String busStatus = "0".equals(status) ? "0" : "1".equals(status) ? "4" : "2".equals(status) ? "2" : "3";
        if ("0".equals(busStatus) && !start(rental)) {
            busStatus = "1";
        }
        JSONObject reply = Users.reply(body, 0, "0".equals(busStatus) ? "开锁成功，请取车"
                : "1".equals(busStatus) ? "车辆已被租出" : statusText(status));
        reply.put("busStatus", busStatus);
        reply.put("orderId", rental.orderId);
        return reply;
    }

    /** Unlocks the bike of a waiting rental; false when the bike has left its dock (or place) meanwhile. */
    private synchronized boolean start(Rental rental) {
        String station = PARTNER.equals(rental.bikeFirm) ? partnerBikes.apply(rental.bikeNo) : docked.remove(rental.bikeNo);
        if (station == null) {
            return false;
        }
        rental.waiting = false;
        rental.status = RENTING;
        rental.rentStation = station;
        rental.rentTime = System.currentTimeMillis();
        return true;
    }

    /** A bike put back into a dock: ends its rental, charges the fee from the time, tells the user. */
    public JSONObject returnBike(String bikeNo, String station, long at) {
        docked.put(bikeNo, station);
        return end(bikeNo, station, at);
    }

    /** Ends the rental of a bike that is back (at a dock, or locked where it stands). */
    JSONObject end(String bikeNo, String station, long at) {
        for (Map.Entry<String, Account> entry : accounts.entrySet()) {
            Rental rental = entry.getValue().current();
            if (rental != null && !rental.waiting && rental.bikeNo.equals(bikeNo)) {
                Account account = entry.getValue();
                long minutes = Math.max(0, (at - rental.rentTime + 59999) / 60000);
                rental.fee = minutes <= FREE_MINUTES ? 0 : Math.ceil((minutes - FREE_MINUTES) / 60.0) * HOUR_PRICE;
                rental.returnTime = at;
                rental.returnStation = station;
                rental.status = rental.fee > 0 ? PAID : ENDED;
                account.balance -= rental.fee;
                JSONObject message = new JSONObject();
                message.put("orderStatus", "4");
                message.put("orderId", rental.orderId);
                message.put("rentAmount", money(rental.fee));
                message.put("rentTime", (minutes / 60 > 0 ? minutes / 60 + "小时" : "") + minutes % 60 + "分钟");
                message.put("carAlsoTime", time(at));
                push(users.byId.get(rental.userid).phone, message);
                for (ReturnListener listener : returnListeners) {
                    listener.returned(rental, account);
                }
                JSONObject reply = new JSONObject();
                reply.put("status", 0);
                reply.put("orderId", rental.orderId);
                reply.put("fee", money(rental.fee));
                return reply;
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("status", 0);
        reply.put("desc", "no rental for this bike");
        return reply;
    }

    Object realInfoCheck(BackendStandIn.Request request) {
        RealInfo realInfo = realInfo(request.body);
        return checked(request, (body, user, account) -> {
            Rental rental = null;
            for (Rental r : account.rentals) {
                if (r.orderId.equals(body.getString("orderId")) && r.waiting) {
                    rental = r;
                }
            }
            if (rental == null) {
                return Users.reply(body, 1, "租车订单不存在");
            }
            JSONObject refused = setRealName(body, user, account, realInfo);
            return refused != null ? refused : proceed(body, account, rental);
        }, "orderId", "realInfo");
    }

    private Object realInfoCheckOfAccount(BackendStandIn.Request request) {
        RealInfo realInfo = realInfo(request.body);
        return checked(request, (body, user, account) -> {
            JSONObject refused = setRealName(body, user, account, realInfo);
            if (refused != null) {
                return refused;
            }
            JSONObject reply = Users.reply(body, 0, "实名认证成功");
            reply.put("busStatus", "0");
            return reply;
        }, "realInfo");
    }

    /** The realInfo object of the body, written back into the body as the app signed it. */
    private static RealInfo realInfo(JSONObject body) {
        JSONObject object = body.getJSONObject("realInfo");
        RealInfo realInfo = object == null ? null : object.toJavaObject(RealInfo.class);
        body.put("realInfo", JSON.toJSONString(realInfo));
        return realInfo;
    }

    private static JSONObject setRealName(JSONObject body, Users.User user, Account account, RealInfo info) {
        if (info == null || isBlank(info.getCertNo()) || isBlank(info.getUserName()) || isBlank(info.getCertType())) {
            return Users.reply(body, 1, "实名信息不完整");
        }
        account.certType = info.getCertType();
        account.certNo = info.getCertNo();
        account.userName = info.getUserName().trim();
        user.certNo = account.certNo;
        user.certName = account.userName;
        return null;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private Object faultReport(BackendStandIn.Request request) {
        return checked(request, (body, user, account) -> {
            Rental rental = account.current();
            if (rental == null || rental.waiting || !rental.orderId.equals(body.getString("orderno"))) {
                return Users.reply(body, 1, "没有该租车订单");
            }
            rental.returnTime = System.currentTimeMillis();
            rental.status = ENDED;
            faultyBikes.add(rental.bikeNo);
            return Users.reply(body, 0, "故障已上报，本次租车不计费，车辆" + rental.bikeNo + "将由工作人员回收");
        }, "orderno");
    }

    private Object rentRecord(BackendStandIn.Request request) {
        return checked(request, (body, user, account) -> {
            int page = Math.max(1, body.getIntValue("pageIndex"));
            int rows = Math.max(1, body.getIntValue("pageRow"));
            List<Rental> all = account.rentals;
            JSONArray orders = new JSONArray();
            for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) {
                Rental rental = all.get(i);
                JSONObject order = new JSONObject();
                order.put("rentTime", rental.rentTime == 0 ? "" : time(rental.rentTime));
                order.put("returnTime", rental.returnTime == 0 ? null : time(rental.returnTime));
                order.put("price", rental.returnTime == 0 ? null : money(rental.fee));
                order.put("orderStatus", rental.status);
                order.put("bikeType", rental.bikeType);
                orders.add(order);
            }
            JSONObject reply = Users.reply(body, 0, orders.isEmpty() ? "暂无租车记录" : "查询成功");
            reply.put("totalPage", (all.size() + rows - 1) / rows);
            reply.put("rentOrders", orders);
            return reply;
        }, "pageIndex", "pageRow");
    }

    // ---- account and money

    private Object myAccount(BackendStandIn.Request request) {
        return checked(request, (body, user, account) -> {
            if (!account.realNamed()) {
                return Users.reply(body, 2, "请先完成实名认证");
            }
            JSONObject info = new JSONObject();
            CardApi.Card card = account.card();
            info.put("isCard", card != null ? "1" : "0");
            if (card != null) {
                info.put("cardNo", card.cardNo);
                info.put("cardName", card.holder);
                info.put("engravedNo", card.faceId);
                info.put("cardBalance", money(account.balance));
            }
            info.put("isFirstTopUp", card != null && !account.firstTopUpDone ? "1" : "0");
            info.put("depositBalance", money(account.deposit));
            info.put("consumeBalance", money(account.balance));
            JSONObject reply = Users.reply(body, 0, "查询成功");
            reply.put("accountInfo", info);
            return reply;
        });
    }

    /** What the user has to pay next: the deposit with a first balance, or a top-up. */
    private Object payType(BackendStandIn.Request request) {
        return checked(request, (body, user, account) -> {
            boolean deposit = account.card() == null && account.deposit < DEPOSIT;
            JSONObject reply = Users.reply(body, 0, deposit ? "请缴纳押金" : "请充值");
            reply.put("chargeType", deposit ? "1" : "2");
            reply.put("chargeAmountType", deposit ? "1" : "4");
            return reply;
        });
    }

    /** The amount of each chargeAmountType: 1 the 300-yuan one, 2 10, 3 20, 4 50 yuan. */
    private static double amountOf(String chargeAmountType) {
        switch (String.valueOf(chargeAmountType)) {
            case "1":
                return 300;
            case "2":
                return 10;
            case "3":
                return 20;
            case "4":
                return 50;
            default:
                return 0;
        }
    }

    private JSONObject newChargeOrder(JSONObject body, Users.User user, String orderId) {
        String chargeType = body.getString("chargeType");
        double amount = amountOf(body.getString("chargeAmountType"));
        if (amount == 0 || !"1".equals(chargeType) && !"2".equals(chargeType) && !"3".equals(chargeType)) {
            return Users.reply(body, 1, "充值类型或金额不正确");
        }
        ChargeOrder order = new ChargeOrder();
        order.chargeOrderNo = "C" + sequence.incrementAndGet();
        order.userid = user.userid;
        order.chargeType = chargeType;
        order.chargeAmountType = body.getString("chargeAmountType");
        order.amount = amount;
        order.orderId = orderId;
        chargeOrders.put(order.chargeOrderNo, order);
        JSONObject info = new JSONObject();
        info.put("chargeOrderNo", order.chargeOrderNo);
        info.put("chargeType", chargeType);
        info.put("chargeAmount", money(amount));
        JSONObject reply = Users.reply(body, 0, "充值订单已创建");
        reply.put("chargeOrderInfo", info);
        if (orderId != null) {
            reply.put("orderId", orderId);
        }
        return reply;
    }

    private Object payOfAccount(BackendStandIn.Request request) {
        return checked(request, (body, user, account) -> newChargeOrder(body, user, null),
                "chargeType", "chargeAmountType");
    }

    Object payOfOrder(BackendStandIn.Request request) {
        return checked(request, (body, user, account) -> {
            Rental rental = account.current();
            if (rental == null || !rental.waiting || !rental.orderId.equals(body.getString("orderId"))) {
                return Users.reply(body, 1, "租车订单不存在");
            }
            return newChargeOrder(body, user, rental.orderId);
        }, "orderId", "chargeType", "chargeAmountType");
    }

    /** The payment order string for Alipay: the charge order, its amount and where to report it paid. */
    JSONObject confirm(JSONObject body, Users.User user, String orderId) {
        ChargeOrder order = chargeOrders.get(String.valueOf(body.getString("chargeOrderNo")));
        if (order == null || !order.userid.equals(user.userid) || orderId != null && !orderId.equals(order.orderId)) {
            return Users.reply(body, 1, "充值订单不存在");
        }
        if (order.paid) {
            return Users.reply(body, 1, "该订单已支付");
        }
        if (!"0".equals(body.getString("payChannel"))) {
            return Users.reply(body, 1, "暂不支持该支付方式");
        }
        JSONObject reply = Users.reply(body, 0, "请支付");
        reply.put("orderString", "out_trade_no=" + order.chargeOrderNo + "&total_amount=" + money(order.amount)
                + "&subject=njzxc&notify_url=http://127.0.0.1:" + backend.getPort() + Api.URL_PROJECT_NAME_APKP + NOTIFY_PATH);
        return reply;
    }

    private Object payOfAccountConfirm(BackendStandIn.Request request) {
        return checked(request, (body, user, account) -> confirm(body, user, null), "chargeOrderNo");
    }

    private Object payOfOrderConfirm(BackendStandIn.Request request) {
        return checked(request, (body, user, account) -> confirm(body, user, body.getString("orderId")),
                "orderId", "chargeOrderNo");
    }

    /** The payment service's report of a paid order: credits the account, starts a rental that waited for it. */
    private Object payNotify(BackendStandIn.Request request) {
        JSONObject body = request.body;
        ChargeOrder order = chargeOrders.get(String.valueOf(body.getString("out_trade_no")));
        // Alipay's notifications carry sign and sign_type fields. This stub reads only
        // out_trade_no, trade_status and total_amount and checks no sign before it credits the
        // order.
        if (order == null || order.paid || !"TRADE_SUCCESS".equals(body.getString("trade_status"))
                || !money(order.amount).equals(body.getString("total_amount"))) {
            return "fail";
        }
        order.paid = true;
        Account account = account(order.userid);
        double amount = order.amount;
        if ("1".equals(order.chargeType)) {
            double deposit = Math.min(amount, Math.max(0, DEPOSIT - account.deposit));
            account.deposit += deposit;
            amount -= deposit;
        } else if ("3".equals(order.chargeType)) {
            account.firstTopUpDone = true;
        }
        account.balance += amount;
        Rental rental = account.current();
        if (order.orderId != null && rental != null && rental.waiting && rental.orderId.equals(order.orderId)
                && "0".equals(accountStatus(account)) && start(rental)) {
            JSONObject message = new JSONObject();
            message.put("orderStatus", "3");
            message.put("orderId", rental.orderId);
            message.put("bikeFirm", rental.bikeFirm);
            push(users.byId.get(order.userid).phone, message);
        }
        return "success";
    }

    /** May the deposit and balance be refunded: not while renting, and only when there is money. */
    private static String refusal(Account account) {
        Rental rental = account.current();
        if (rental != null && !rental.waiting) {
            return "您有未结束的租车订单，暂不能退款";
        }
        if (account.balance < 0) {
            return "账户欠费，请先充值";
        }
        return account.deposit <= 0 && account.balance <= 0 ? "账户无可退金额" : null;
    }

    private Object backMoney(BackendStandIn.Request request) {
        return checked(request, (body, user, account) -> {
            String refusal = refusal(account);
            JSONObject reply = Users.reply(body, 0, refusal == null ? "可以退款" : refusal);
            reply.put("busStatus", refusal == null ? "0" : "1");
            return reply;
        });
    }

    private Object backMoneyConfirm(BackendStandIn.Request request) {
        return checked(request, (body, user, account) -> {
            String refusal = refusal(account);
            if (refusal != null) {
                return Users.reply(body, 1, refusal);
            }
            double total = account.deposit + account.balance;
            account.deposit = 0;
            account.balance = 0;
            return Users.reply(body, 0, "退款" + money(total) + "元已受理");
        });
    }

    /** Refund and unbind a card: signed by mac = MD5("1" + reqid), the user being appNo. */
    private Object cardDestory(BackendStandIn.Request request) {
        JSONObject body = request.body;
        Users.User user = user(request);
        if (user == null || !user.userid.equals(body.getString("appNo"))) {
            return relogin(body);
        }
        if (!MD5Util.encodeMd5("1" + body.getString("reqid")).equals(body.getString("mac"))) {
            return badSign(body);
        }
        Account account = account(user.userid);
        CardApi.Card card = account.card();
        if (card == null || !card.cardNo.equals(body.getString("cardNo"))) {
            return Users.reply(body, 1, "该卡未绑定");
        }
        Rental rental = account.current();
        if (rental != null && !rental.waiting || account.balance < 0) {
            return Users.reply(body, 1, rental != null ? "您有未结束的租车订单，暂不能退款" : "账户欠费，请先充值");
        }
        CardApi.bound.remove(user.userid);
        account.balance = 0;
        account.firstTopUpDone = false;
        return Users.reply(body, 0, "退款解绑成功");
    }

    // ---- JPush's server

    /** Hands the JPush stand-in the messages and notifications queued for an alias, once. */
    private Object pull(BackendStandIn.Request request) {
        List<Object> queue = pushQueue.remove(String.valueOf(request.body.getString("alias")));
        return JSON.toJSONString(queue == null ? new ArrayList<Object>() : queue);
    }

    private static String money(double yuan) {
        return String.format("%.2f", yuan);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
