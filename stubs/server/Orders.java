// Stands in for the app's backend order side: prices, creating orders, the lists, the order life cycle
// ("1" waiting → "3" courier chosen → "4" paid → "5" picked up → "6" delivered; "2" cancelled),
// couriers' offers, sharing, rating, and the two payment providers (order creation and paid notice).
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static server.Backend.check;
import static server.Backend.j;
import static server.Backend.list;
import static server.Backend.ok;

/**
 * Registers handlers with the Backend that read and change the Store's order map and user records
 * in place, answering each request with ok or stopping it through a failed check. Most handlers
 * load an order by the request's id, then use sent, carried or takeable to require that the caller
 * is the sender, the chosen courier, or a courier who may still take it. rob or confirmCourier
 * move a waiting order to "3", paid moves it to "4", pickup to "5" and deliver to "6". The price
 * and night fee come from Store.price over the distance between the two places, the weight and the
 * pick-up time, and total() then adds the other fees.
 */
class Orders {
    private static final String[] REQUIRED = {"get_dateline", "send_place", "send_cityid", "send_place_lng", "send_place_lat", "send_mobile",
            "get_place", "get_cityid", "get_place_lat", "get_place_lng", "get_mobile", "goods_type", "weight", "traffic_mode"};
    private static final String[] KEPT = {"send_place", "send_cityid", "send_place_lng", "send_place_lat", "send_mobile", "send_name",
            "get_place", "get_cityid", "get_place_lng", "get_place_lat", "get_mobile", "get_name", "goods_type", "traffic_mode", "remark"};

    private final Store st;

    private Orders(Store st) {
        this.st = st;
    }

    static void register(Backend b) {
        Orders o = new Orders(b.store);
        b.route("express/index", r -> options());
        b.route("express/express_screen", r -> options());
        b.route("express/get_city_info", r -> {
            List<Object> l = new ArrayList<>();
            for (String[] c : Store.CITIES)
                l.add(j("id", c[0], "name", c[1], "name_pinyin", c[2], "first_name", c[2].substring(0, 1).toUpperCase()));
            return ok("city_info", l);
        });
        b.route("express/get_pay_info", o::payInfo);
        b.route("express/get_insurance_info", r -> {
            List<Object> l = new ArrayList<>();
            for (String[] i : Store.INSURANCE) l.add(j("id", i[0], "name", i[1], "amount", i[2]));
            return ok("insurance_info", l, "tips", "保价费用随订单一并支付，物品损坏或丢失时按保价金额赔付。");
        });
        b.route("express/create_express_order", o::create);
        b.route("express/get_express_order_list", o::myList);
        b.route("express/get_give_express_info", o::info);
        b.route("express/get_give_express_list", o::nearby);
        b.route("express/get_cancel_express_order_list", r -> ok("service_tel", o.st.serviceTel, "cancel_reason_list", Store.idNames(Store.CANCEL_REASONS)));
        b.route("express/cancel_express_order", o::cancel);
        b.route("express/add_order_tip", o::addTip);
        b.route("express/rob_order", o::rob);
        b.route("express/add_order_rob", o::addOffer);
        b.route("express/rob_order_list", o::offers);
        b.route("express/confirm_courier", o::confirmCourier);
        b.route("express/confirm_get_goods", o::pickup);
        b.route("express/confirm_delivery", o::deliver);
        b.route("express/notice_consignee", o::notice);
        b.route("express/add_share_order", o::addShare);
        b.route("evaluate/add_evaluate", o::evaluate);
        b.route("alipay/create_alipay_order", o::alipay);
        b.route("wxpay/create_wxpay_order", o::wxpay);
        b.route("notify/paid", o::paid);
    }

    private static Backend.J options() {
        return ok("weight", Store.WEIGHT_LIMIT, "max_tip", Store.MAX_TIP, "goods_info", Store.idNames(Store.GOODS),
                "traffic_info", Store.idNames(Store.TRAFFIC), "demand_mode", Store.idNames(Store.DEMANDS));
    }

    private Store.Order order(String id) {
        Store.Order o = st.orders.get(id);
        check(o != null, Store.NOT_FOUND, "订单不存在");
        return o;
    }

    private Store.Order sent(Backend.Req r, String key) {
        Store.Order o = order(r.need(key));
        check(o.uid.equals(r.user.uid), -1, "这不是您的订单");
        return o;
    }

    private Store.Order carried(Backend.Req r) {
        Store.Order o = order(r.need("id"));
        check(o.robUid.equals(r.user.uid), -1, "您不是该订单的快递员");
        return o;
    }

    /** An order a courier may still take: refuses with -2..-6 (see Store) otherwise. */
    private Store.Order takeable(Backend.Req r) {
        Store.Order o = order(r.need("id"));
        check(r.user.courier, Store.NOT_COURIER, "您还不是快递员，请先申请");
        check(!o.uid.equals(r.user.uid), -1, "不能抢自己的订单");
        check(!o.status.equals("2"), Store.CANCELLED, "订单已取消");
        check(o.status.equals("1"), Store.TAKEN, "订单已被抢");
        check(!Store.expired(o), Store.EXPIRED, "订单已过期");
        return o;
    }

    private static int weight(Backend.Req r) {
        int w = r.integer("weight", 0);
        check(w >= 1 && w <= Store.WEIGHT_LIMIT, -1, "重量须在1到" + Store.WEIGHT_LIMIT + "公斤之间");
        return w;
    }

    private static long pickupTime(Backend.Req r) {
        Long t = Store.parseTime(r.s("get_dateline").isEmpty() ? "0" : r.s("get_dateline"));
        check(t != null, -1, "取件时间有误");
        return t;
    }

    private Backend.J payInfo(Backend.Req r) {
        double km = Store.km(r.coord("send_place_lat"), r.coord("send_place_lng"), r.coord("get_place_lat"), r.coord("get_place_lng"));
        double[] p = Store.price(km, weight(r), pickupTime(r));
        return ok("price", Store.money(p[0]), "night_fee", p[1] > 0 ? "含夜间服务费" + Store.money(p[1]) + "元" : "无夜间服务费");
    }

    private Backend.J create(Backend.Req r) {
        for (String k : REQUIRED) r.need(k);
        Store.Order o = new Store.Order();
        for (String k : KEPT) o.f.put(k, r.s(k));
        check(Store.nameOf(Store.GOODS, r.s("goods_type")) != null, -1, "物品类型有误");
        check(Store.nameOf(Store.TRAFFIC, r.s("traffic_mode")) != null, -1, "交通方式有误");
        check(Store.row(Store.CITIES, r.s("send_cityid")) != null && Store.row(Store.CITIES, r.s("get_cityid")) != null, -1, "城市有误");
        check(r.s("send_mobile").length() >= 11 && r.s("get_mobile").length() >= 11, -1, "电话号码有误");
        o.weight = weight(r);
        o.pickup = pickupTime(r);
        String deliver = r.s("send_dateline");
        check(deliver.isEmpty() || Store.parseTime(deliver) != null, -1, "送达时间有误");
        o.f.put("send_dateline", deliver.equals("0") ? "" : deliver);
        o.tip = r.integer("tip", 0);
        check(o.tip >= 0 && o.tip <= Store.MAX_TIP, -1, "小费须在0到" + Store.MAX_TIP + "元之间");
        for (String d : r.s("demand").split(","))
            if (!d.trim().isEmpty()) {
                check(Store.nameOf(Store.DEMANDS, d.trim()) != null, -1, "需求有误");
                o.demand.add(d.trim());
            }
        if (!r.s("insurance_id").isEmpty()) {
            String[] ins = Store.row(Store.INSURANCE, r.s("insurance_id"));
            check(ins != null, -1, "保价服务有误");
            o.insuranceId = ins[0];
            o.insurance = Double.parseDouble(ins[2]);
        }
        double km = Store.km(r.coord("send_place_lat"), r.coord("send_place_lng"), r.coord("get_place_lat"), r.coord("get_place_lng"));
        double[] p = Store.price(km, o.weight, o.pickup);
        o.price = p[0];
        o.night = p[1];
        o.id = String.valueOf(st.orders.size() + 1);
        o.uid = r.user.uid;
        o.safeCode = st.digits(6);
        boolean unique;
        do {
            o.shareCode = st.randomCode(8);
            unique = true;
            for (Store.Order x : st.orders.values()) unique &= !x.shareCode.equals(o.shareCode);
        } while (!unique);
        for (Backend.Part part : r.files.values()) o.img.add(st.saveFile("goods", "o" + o.id, part));
        st.orders.put(o.id, o);
        return ok("msg", "下单成功", "id", o.id);
    }

    private static double lat(Store.Order o, String side) {
        return Double.parseDouble(o.f.get(side + "_place_lat"));
    }

    private static double lng(Store.Order o, String side) {
        return Double.parseDouble(o.f.get(side + "_place_lng"));
    }

    private static List<Object> demands(Store.Order o) {
        List<Object> l = new ArrayList<>();
        for (String d : o.demand) l.add(j("id", d, "name", Store.nameOf(Store.DEMANDS, d)));
        return l;
    }

    /** type 1 = sent by me, 2 = I am the courier, 3 = shared with me; newest first. */
    private Backend.J myList(Backend.Req r) {
        String type = r.need("type");
        check(type.matches("[123]"), -1, "类型有误");
        List<Object> rows = new ArrayList<>();
        for (Store.Order o : st.orders.values()) {
            boolean in = type.equals("1") ? o.uid.equals(r.user.uid) : type.equals("2") ? o.robUid.equals(r.user.uid) : r.user.shared.contains(o.id);
            if (in)
                rows.add(0, j("id", o.id, "send_place", o.f.get("send_place"), "send_cityid", o.f.get("send_cityid"), "get_place", o.f.get("get_place"),
                        "get_cityid", o.f.get("get_cityid"), "get_dateline", Store.time(o.pickup), "status", o.status, "type", Integer.parseInt(type),
                        "total_fee", Double.valueOf(Store.money(o.total())), "evaluate", o.evaluate, "rob_num", o.offers.size(), "demand", demands(o)));
        }
        return Store.page(rows, r.integer("page", 1));
    }

    /** The order's details; distances: caller to send place (get_distance), send place to get place (send_distance); safe code for the sender and shared users only. */
    private Backend.J info(Backend.Req r) {
        Store.Order o = order(r.need("id"));
        Store.User me = r.user, sender = st.users.get(o.uid), courier = st.users.get(o.robUid);
        boolean party = o.uid.equals(me.uid) || o.robUid.equals(me.uid) || me.shared.contains(o.id);
        if (!party) {
            check(!o.status.equals("2"), Store.CANCELLED, "订单已取消");
            check(o.status.equals("1"), Store.TAKEN, "订单已被抢");
            check(!Store.expired(o), Store.EXPIRED, "订单已过期");
        }
        boolean seesCode = o.uid.equals(me.uid) || me.shared.contains(o.id);
        Backend.J d = j("id", o.id, "price", Store.money(o.price), "service_money", "0", "tip", String.valueOf(o.tip),
                "courier_tip", String.valueOf(o.courierTip), "insurance_money", Store.money(o.insurance), "pay_price", Store.money(o.total()),
                "uid", o.uid, "photo_50", sender.photo, "rob_uid", o.robUid, "rob_mobile", courier == null ? "" : courier.mobile,
                "rob_lng", courier == null ? "" : courier.lng, "rob_lat", courier == null ? "" : courier.lat, "evaluate", o.evaluate,
                "goods_type", o.f.get("goods_type"), "goods", Store.nameOf(Store.GOODS, o.f.get("goods_type")), "weight", String.valueOf(o.weight),
                "traffic_mode", Store.nameOf(Store.TRAFFIC, o.f.get("traffic_mode")), "status", o.status,
                "send_distance", Store.dist(o.f.get("send_place_lat"), o.f.get("send_place_lng"), lat(o, "get"), lng(o, "get")),
                "get_distance", Store.dist(me.lat, me.lng, lat(o, "send"), lng(o, "send")),
                "prompt", "收件时请将安全码告知快递员", "remark", o.f.get("remark"),
                "safe_code", seesCode ? o.safeCode : "", "share_code", o.uid.equals(me.uid) ? o.shareCode : "",
                "send_dateline", o.f.get("send_dateline"), "get_dateline", Store.time(o.pickup),
                "min_tip", 0, "max_tip", Store.MAX_TIP, "pay_mode", list(j("id", "1", "name", "支付宝"), j("id", "2", "name", "微信支付")),
                "demand", demands(o), "img", new ArrayList<>(o.img));
        for (String side : new String[]{"send", "get"})
            for (String k : new String[]{"_name", "_mobile", "_place", "_place_lng", "_place_lat"}) d.put(side + k, o.f.get(side + k));
        return ok("list", d);
    }

    /**
     * Orders waiting for a courier, not sent by the caller and not expired. The filters: pick-up point
     * (send place within FILTER_KM), delivery point (get place within FILTER_KM), weight (at most),
     * goods type, traffic mode. Distance from the request's pick-up point, else from the caller's
     * stored position; nearest first when known, else newest first.
     */
    private Backend.J nearby(Backend.Req r) {
        check(r.user.courier, Store.NOT_COURIER, "您还不是快递员，请先申请");
        Double pLat = Store.num(r.s("pick_up_lat")), pLng = Store.num(r.s("pick_up_lng"));
        Double dLat = Store.num(r.s("delivery_lat")), dLng = Store.num(r.s("delivery_lng"));
        int maxWeight = r.integer("weight", 0);
        String fromLat = pLat != null && pLng != null ? r.s("pick_up_lat") : r.user.lat, fromLng = pLat != null && pLng != null ? r.s("pick_up_lng") : r.user.lng;
        List<Store.Order> hits = new ArrayList<>();
        for (Store.Order o : st.orders.values()) {
            if (!o.status.equals("1") || Store.expired(o) || o.uid.equals(r.user.uid)) continue;
            if (pLat != null && pLng != null && Store.km(pLat, pLng, lat(o, "send"), lng(o, "send")) > Store.FILTER_KM) continue;
            if (dLat != null && dLng != null && Store.km(dLat, dLng, lat(o, "get"), lng(o, "get")) > Store.FILTER_KM) continue;
            if (maxWeight > 0 && o.weight > maxWeight) continue;
            if (!r.s("goods_type").isEmpty() && !r.s("goods_type").equals(o.f.get("goods_type"))) continue;
            if (!r.s("traffic_mode").isEmpty() && !r.s("traffic_mode").equals(o.f.get("traffic_mode"))) continue;
            hits.add(0, o);
        }
        Double fLat = Store.num(fromLat), fLng = Store.num(fromLng);
        if (fLat != null && fLng != null)
            hits.sort((a, b) -> Double.compare(Store.km(fLat, fLng, lat(a, "send"), lng(a, "send")), Store.km(fLat, fLng, lat(b, "send"), lng(b, "send"))));
        List<Object> rows = new ArrayList<>();
        for (Store.Order o : hits)
            rows.add(j("id", o.id, "uid", o.uid, "send_place", o.f.get("send_place"), "send_place_lng", o.f.get("send_place_lng"),
                    "send_place_lat", o.f.get("send_place_lat"), "get_place", o.f.get("get_place"), "get_place_lng", o.f.get("get_place_lng"),
                    "get_place_lat", o.f.get("get_place_lat"), "price", Store.money(o.price), "tip", String.valueOf(o.tip),
                    "pay_price", Store.money(o.total()), "distance", Store.dist(fromLat, fromLng, lat(o, "send"), lng(o, "send")),
                    "get_dateline", Store.time(o.pickup), "demand", demands(o)));
        return Store.page(rows, r.integer("page", 1));
    }

    /** Only the sender, only before pickup (statuses 1, 3, 4). */
    private Backend.J cancel(Backend.Req r) {
        Store.Order o = sent(r, "id");
        check(Store.nameOf(Store.CANCEL_REASONS, r.s("cancel_id")) != null, -1, "请选择取消原因");
        check(o.status.matches("[134]"), -1, o.status.equals("2") ? "订单已取消" : "快递员已取件，无法取消");
        o.status = "2";
        o.cancelId = r.s("cancel_id");
        return ok("msg", "订单已取消");
    }

    /** The sender adds to the tip while the order waits for a courier; the tip stays within MAX_TIP. */
    private Backend.J addTip(Backend.Req r) {
        Store.Order o = sent(r, "id");
        int tip = r.integer("tip", 0);
        check(o.status.equals("1"), -1, "只有待接单的订单可以加小费");
        check(tip > 0, -1, "请加小费后再提交");
        check(o.tip + tip <= Store.MAX_TIP, -1, "小费最多" + Store.MAX_TIP + "元，已加" + o.tip + "元");
        o.tip += tip;
        return ok("msg", "加小费成功");
    }

    private Backend.J rob(Backend.Req r) {
        Store.Order o = takeable(r);
        o.robUid = r.user.uid;
        o.courierTip = 0;
        o.status = "3";
        return ok("msg", "抢单成功");
    }

    /** A courier asks for a higher fee (one offer per courier, a new one replaces the old). */
    private Backend.J addOffer(Backend.Req r) {
        Store.Order o = takeable(r);
        int tip = r.integer("courier_tip", 0);
        check(tip > 0 && tip <= Store.MAX_TIP, -1, "加价须在1到" + Store.MAX_TIP + "元之间");
        o.offers.put(r.user.uid, tip);
        return ok("msg", "申请加价成功");
    }

    private Backend.J offers(Backend.Req r) {
        Store.Order o = sent(r, "order_id");
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> e : o.offers.entrySet()) {
            Store.User c = st.users.get(e.getKey());
            rows.add(j("uid", c.uid, "name", c.name, "photo_100", c.photo, "gender", String.valueOf(c.gender),
                    "star", String.valueOf(st.stars(c)), "rob_num", String.valueOf(st.delivered(c)), "courier_tip", String.valueOf(e.getValue()),
                    "send_address", o.f.get("send_place"), "get_address", o.f.get("get_place")));
        }
        return ok("list", rows);
    }

    /** The sender chooses one of the couriers who asked; the order gets that courier and the asked tip. */
    private Backend.J confirmCourier(Backend.Req r) {
        Store.Order o = sent(r, "id");
        check(o.status.equals("1"), -1, "订单已有快递员或已取消");
        Integer tip = o.offers.get(r.s("uid"));
        check(tip != null, -1, "该快递员没有申请加价");
        o.robUid = r.s("uid");
        o.courierTip = tip;
        o.status = "3";
        return ok("msg", "已选择快递员，请支付");
    }

    private Backend.J pickup(Backend.Req r) {
        Store.Order o = carried(r);
        check(!o.status.equals("3"), -1, "订单尚未支付，请等待寄件人付款");
        check(o.status.equals("4"), -1, "订单当前不能取件");
        for (Backend.Part part : r.files.values()) o.img.add(st.saveFile("goods", "o" + o.id, part));
        o.status = "5";
        return ok("msg", "取件成功");
    }

    private Backend.J deliver(Backend.Req r) {
        Store.Order o = carried(r);
        check(o.status.equals("5"), -1, "订单当前不能送达");
        check(o.safeCode.equals(r.s("safe_code")), -1, "安全码错误");
        for (Backend.Part part : r.files.values()) o.img.add(st.saveFile("goods", "o" + o.id, part));
        o.status = "6";
        o.delivered = System.currentTimeMillis();
        return ok("msg", "送达成功");
    }

    /** Texts the consignee (printed like the login codes) the order's pickup and safe code. */
    private Backend.J notice(Backend.Req r) {
        Store.Order o = order(r.need("orderid"));
        check(o.uid.equals(r.user.uid) || o.robUid.equals(r.user.uid), -1, "这不是您的订单");
        check(!o.status.equals("2"), Store.CANCELLED, "订单已取消");
        System.out.println("SMS to " + o.f.get("get_mobile") + ": 您有一件快递正在寄出，查单码" + o.shareCode + "，收件安全码" + o.safeCode);
        return ok("msg", "已通知收件人");
    }

    private Backend.J addShare(Backend.Req r) {
        String code = r.need("code");
        Store.Order hit = null;
        for (Store.Order o : st.orders.values()) if (o.shareCode.equalsIgnoreCase(code)) hit = o;
        check(hit != null, -1, "分享码不存在");
        check(!hit.uid.equals(r.user.uid) && !hit.robUid.equals(r.user.uid), -1, "这是您自己的订单");
        check(r.user.shared.add(hit.id), -1, "该订单已添加");
        return ok("msg", "添加成功");
    }

    /** Only the sender, only once, only when delivered; level from 0.5 to 5. */
    private Backend.J evaluate(Backend.Req r) {
        Store.Order o = sent(r, "order_id");
        Double level = Store.num(r.s("level"));
        check(o.status.equals("6"), -1, "订单送达后才能评价");
        check(o.evaluate.equals("0"), -1, "订单已评价");
        check(level != null && level >= 0.5 && level <= 5, -1, "评分有误");
        o.level = level;
        o.comment = r.s("content");
        o.evaluate = "1";
        o.rated = System.currentTimeMillis();
        return ok("msg", "评价成功");
    }

    // ---- payment ----

    /** The sender's order waiting for payment ("3"), with the amount it costs. */
    private Store.Order payable(Backend.Req r) {
        Store.Order o = sent(r, "app_orderid");
        check(o.status.equals("3"), -1, "订单当前不需要支付");
        Double amount = Store.num(r.s("amount"));
        check(amount != null && Math.abs(amount - o.total()) < 0.005, -1, "支付金额与订单不符");
        return o;
    }

    private Backend.J alipay(Backend.Req r) {
        Store.Order o = payable(r);
        String info = "partner=\"2088000000000000\"&seller_id=\"pay@courier.example\"&out_trade_no=\"" + o.id
                + "\"&subject=\"同城快递订单" + o.id + "\"&body=\"配送费\"&total_fee=\"" + Store.money(o.total())
                + "\"&notify_url=\"http://api.courier.example/?c=notify&m=paid\"&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        // The sign is only a Base64 SHA-256 digest of the order string, unlike Alipay's mobile
        // pay, where the string is signed with the merchant's RSA private key.
        return ok("ali_str", info, "sign", Base64.getEncoder().encodeToString(digest("SHA-256", info)));
    }

    private Backend.J wxpay(Backend.Req r) {
        Store.Order o = payable(r);
        // The prepay id is built here from the current time and the order id, whereas WeChat Pay
        // hands it out in answer to its unified order call.
        String prepay = "wx" + System.currentTimeMillis() + o.id, nonce = st.randomCode(16);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        StringBuilder sign = new StringBuilder();
        // The MD5 here covers only these five fields, unlike WeChat Pay's app payment sign, which
        // also covers the appid and appends the merchant's API key before hashing.
        for (byte b : digest("MD5", "noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid=" + prepay + "&timestamp=" + time))
            sign.append(String.format("%02X", b));
        return ok("result", j("partnerid", "1900000109", "prepayid", prepay, "noncestr", nonce, "timestamp", time,
                "package", "Sign=WXPay", "sign", sign.toString()));
    }

    /** The provider's paid notice (what its server would call; no token): app_orderid in "3" becomes "4". */
    private Backend.J paid(Backend.Req r) {
        Store.Order o = order(r.need("app_orderid"));
        check(o.status.equals("3"), -1, "订单当前不需要支付");
        o.status = "4";
        return ok("msg", "支付成功");
    }

    private static byte[] digest(String algorithm, String s) {
        try {
            return MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
