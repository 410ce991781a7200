// Part of the backend stand-in (see BackendStandIn): the partner bikes (UB, "优拜", dockless bikes
// with a lock of their own). It keeps each partner bike and where it is parked (BD-09, as the app's
// map and location give it), finds the free ones near a point, and rents them through RentApi's
// accounts and rental orders: a partner order waits for the real name or a top-up as a docked one
// does, and is unlocked only for a user standing by the bike. The bike's lock tells it that the
// bike is locked again (lock, or the /ub/lockBike route), which ends the rental as a dock would.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvatro.cxnj.njzxc.http.Api;
import com.talvatro.cxnj.njzxc.util.Common;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class UbApi {

    /** How far from the user bikes are looked for, in metres. */
    public static final double NEAR = 500;
    /** How far from the bike the user may stand to unlock it, in metres. */
    public static final double REACH = 100;

    /** One partner bike: where it is parked, and whether it is out (rented, or taken away as faulty). */
    public static class Bike {
        public String bikeNo;
        public double lat, lng;
        public boolean out;
    }

    private static final Map<BackendStandIn, UbApi> OF = new WeakHashMap<>();

    public final Map<String, Bike> bikes = new ConcurrentHashMap<>();
    private final RentApi rent;

    private UbApi(BackendStandIn backend) {
        rent = backend.rent;
        rent.partnerBikes = this::take;
        // what the start command shows: bikes parked around 新街口 and 鼓楼
        double[][] places = {{32.0486, 118.7912}, {32.0471, 118.7921}, {32.0479, 118.7893}, {32.0495, 118.7899},
                {32.0462, 118.7906}, {32.0663, 118.7844}, {32.0652, 118.7861}};
        for (int i = 0; i < places.length; i++) {
            park(String.format("8600%04d", i + 1), places[i][0], places[i][1]);
        }
    }

    public static UbApi register(BackendStandIn backend) {
        UbApi api = new UbApi(backend);
        synchronized (OF) {
            OF.put(backend, api);
        }
        String base = Api.URL_PROJECT_NAME_APKP;
        backend.route(base + Common.UrlType.FLAG_UBSEARCHBIKE, api::searchBike);
        backend.route(base + Common.UrlType.FLAG_UBRENTBIKE, api::rentBike);
        backend.route(base + Common.UrlType.FLAG_UBCREATERENTORDER, api::createRentOrder);
        backend.route(base + Common.UrlType.FLAG_UBREALINFOCHECK, api.rent::realInfoCheck);
        backend.route(base + Common.UrlType.FLAG_UBPAYOFORDER, api.rent::payOfOrder);
        backend.route(base + Common.UrlType.FLAG_UBPAYOFORDERCONFIRM, api::payOfOrderConfirm);
        backend.route("/ub/lockBike", request -> api.lock(request.body.getString("bikeNo"),
                request.body.getDoubleValue("lat"), request.body.getDoubleValue("lng"), System.currentTimeMillis()));
        return api;
    }

    /** The partner-bike area of a running stand-in (for tests that set up or read its state). */
    public static UbApi of(BackendStandIn backend) {
        synchronized (OF) {
            return OF.get(backend);
        }
    }

    /** Puts a partner bike, free, at a place. */
    public Bike park(String bikeNo, double lat, double lng) {
        Bike bike = new Bike();
        bike.bikeNo = bikeNo;
        bike.lat = lat;
        bike.lng = lng;
        bikes.put(bikeNo, bike);
        return bike;
    }

    /** The bike's lock reports it locked where it stands: the bike is free there, its rental ends. */
    public JSONObject lock(String bikeNo, double lat, double lng, long at) {
        Bike bike = bikes.get(String.valueOf(bikeNo));
        if (bike == null) {
            JSONObject reply = new JSONObject();
            reply.put("status", 1);
            reply.put("desc", "no such bike");
            return reply;
        }
        bike.lat = lat;
        bike.lng = lng;
        bike.out = false;
        return rent.end(bikeNo, lat + "," + lng, at);
    }

    /** Unlocks a free bike for a rental that starts, giving where it stood; null when it is gone. */
    private synchronized String take(String bikeNo) {
        Bike bike = bikes.get(bikeNo);
        if (bike == null || bike.out || rent.faultyBikes.contains(bikeNo)) {
            return null;
        }
        bike.out = true;
        return bike.lat + "," + bike.lng;
    }

    /** The distance in metres between two points (haversine, on the earth's mean radius). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(Math.min(1, a)));
    }

    /** The user's position in the body, or null when it is not a pair of numbers. */
    private static double[] position(JSONObject body) {
        try {
            return new double[]{Double.parseDouble(body.getString("userLat")), Double.parseDouble(body.getString("userLng"))};
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }

    private Object searchBike(BackendStandIn.Request request) {
        return rent.checked(request, (body, user, account) -> {
            double[] at = position(body);
            if (at == null) {
                return Users.reply(body, 1, "无法获取您的位置");
            }
            List<Bike> near = new ArrayList<>();
            for (Bike bike : bikes.values()) {
                if (!bike.out && !rent.faultyBikes.contains(bike.bikeNo) && distance(at[0], at[1], bike.lat, bike.lng) <= NEAR) {
                    near.add(bike);
                }
            }
            if (near.isEmpty()) {
                return Users.reply(body, 1, "附近暂无可用车辆");
            }
            near.sort(Comparator.comparingDouble(bike -> distance(at[0], at[1], bike.lat, bike.lng)));
            JSONArray infos = new JSONArray();
            for (Bike bike : near) {
                JSONObject info = new JSONObject();
                info.put("bikeNo", bike.bikeNo);
                info.put("bikeLat", String.valueOf(bike.lat));
                info.put("bikeLng", String.valueOf(bike.lng));
                infos.add(info);
            }
            JSONObject reply = Users.reply(body, 0, "查询成功");
            reply.put("bikeInfos", infos);
            return reply;
        }, "userLat", "userLng");
    }

    /** May the user scan a bike: not while a rental of theirs is open. */
    private Object rentBike(BackendStandIn.Request request) {
        return rent.checked(request, (body, user, account) -> {
            RentApi.Rental rental = account.current();
            JSONObject reply;
            if (rental != null && !rental.waiting) {
                reply = Users.reply(body, 0, "您有未结束的租车订单，车辆：" + rental.bikeNo);
                reply.put("isRent", "1");
                reply.put("orderid", rental.orderId);
            } else {
                reply = Users.reply(body, 0, "可以租车");
                reply.put("isRent", "0");
            }
            return reply;
        });
    }

    private Object createRentOrder(BackendStandIn.Request request) {
        return rent.checked(request, (body, user, account) -> {
            String bikeNo = body.getString("bikeNo");
            Bike bike = bikeNo == null ? null : bikes.get(bikeNo);
            double[] at = position(body);
            RentApi.Rental current = account.current();
            String refusal = current != null && !current.waiting ? "您有未结束的租车订单"
                    : bike == null || bike.out || rent.faultyBikes.contains(bikeNo) ? "车辆" + bikeNo + "不存在或暂不可租"
                    : at == null || distance(at[0], at[1], bike.lat, bike.lng) > REACH ? "您不在车辆附近，请走近车辆后再扫码"
                    : null;
            if (refusal != null) {
                JSONObject reply = Users.reply(body, 0, refusal);
                reply.put("busStatus", "1");
                return reply;
            }
            if (current != null) {
                account.rentals.remove(current);
            }
            RentApi.Rental rental = new RentApi.Rental();
            rental.orderId = "U" + rent.sequence.incrementAndGet();
            rental.userid = user.userid;
            rental.bikeNo = bikeNo;
            rental.bikeType = body.getString("bikeType");
            rental.bikeFirm = RentApi.PARTNER;
            rental.waiting = true;
            account.rentals.add(0, rental);
            return rent.proceed(body, account, rental);
        }, "bikeNo", "bikeType", "userLat", "userLng");
    }

    /** The app sends no orderId here (the top-up page does not hand it on): the charge order names the rental. */
    private Object payOfOrderConfirm(BackendStandIn.Request request) {
        return rent.checked(request, (body, user, account) -> {
            String orderId = body.getString("orderId");
            return rent.confirm(body, user, orderId == null || orderId.isEmpty() ? null : orderId);
        }, "orderId", "chargeOrderNo");
    }
}
