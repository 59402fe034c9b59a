// Stands in for the app's server-side database: the in-memory state of the backend replacement, its
// settings, its fixed option lists and its rules (price, points, prompt marks, expiry, answer codes).
package server;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Store {
    // ---- settings ----
    String appVersion = "1.0";
    String serviceTel = "400-800-1234";
    String serviceEmail = "service@courier.example";
    String serviceAddress = "北京市朝阳区建国路88号";
    List<String> recruit = new ArrayList<>(Arrays.asList("诚聘兼职快递员", "顺路接单，轻松赚钱"));
    List<String> news = new ArrayList<>(Arrays.asList("同城快递，一小时送达", "邀请好友注册，双方都得积分", "快递员认证后即可抢单"));
    int rollTime = 30;
    boolean maintenance;

    // ---- fixed lists ({id, name[, extra]}) ----
    static final int WEIGHT_LIMIT = 50, MAX_TIP = 50, PER_PAGE = 10;
    static final double FILTER_KM = 5, EXPIRE_HOURS = 24;
    static final String[][] GOODS = {{"1", "文件"}, {"2", "食品"}, {"3", "数码产品"}, {"4", "鲜花"}, {"5", "衣物"}, {"6", "其他"}};
    static final String[][] TRAFFIC = {{"1", "电动车"}, {"2", "汽车"}, {"3", "步行"}, {"4", "地铁公交"}};
    static final String[][] DEMANDS = {{"1", "保温箱"}, {"2", "轻拿轻放"}, {"3", "当面验货"}, {"4", "防水包装"}, {"5", "需要发票"}};
    static final String[][] INSURANCE = {{"1", "保价500元", "2"}, {"2", "保价2000元", "5"}, {"3", "保价5000元", "10"}};
    static final String[][] CANCEL_REASONS = {{"1", "不想寄了"}, {"2", "信息填写错误"}, {"3", "快递员太久未取件"}, {"4", "其他原因"}};
    static final String[][] OPTIONS = {{"1", "功能建议"}, {"2", "订单问题"}, {"3", "支付问题"}, {"4", "其他"}};
    static final String[][] INDUSTRIES = {{"1", "互联网"}, {"2", "金融"}, {"3", "教育"}, {"4", "医疗"}, {"5", "制造"}, {"6", "服务业"}, {"7", "学生"}, {"8", "其他"}};
    static final String[][] BANKS = {{"1", "中国工商银行"}, {"2", "中国农业银行"}, {"3", "中国银行"}, {"4", "中国建设银行"}, {"5", "招商银行"}};
    static final String[][] CITIES = {{"1", "北京市", "beijing"}, {"2", "上海市", "shanghai"}, {"3", "广州市", "guangzhou"},
            {"4", "深圳市", "shenzhen"}, {"5", "天津市", "tianjin"}, {"6", "杭州市", "hangzhou"}, {"7", "成都市", "chengdu"}};
    static final int AGE_MIN = 16, AGE_MAX = 70;
    /** A new SMS code for a mobile whose last code is unused and younger than this is refused as too frequent (999). */
    static final int SMS_RESEND_SECONDS = 60;

    // Answer codes for an order that can no longer be taken (GrabOrderFragment shows them all as "expired").
    static final int NOT_FOUND = -2, TAKEN = -3, CANCELLED = -4, NOT_COURIER = -5, EXPIRED = -6;

    static class User {
        String uid, mobile, name, code, inviter, lng = "", lat = "", getuiId = "";
        String photo = "", industryId = "0", profession = "", company = "";
        int gender, age;
        long joined = System.currentTimeMillis();
        boolean courier;
        Map<String, String> identity;
        Map<String, String> card;
        Set<String> shared = new LinkedHashSet<>();
    }

    static class Order {
        String id, uid, robUid = "", status = "1", evaluate = "0", safeCode, shareCode, insuranceId = "", cancelId = "", comment = "";
        Map<String, String> f = new HashMap<>();   // the place, people and time fields as sent
        int weight, tip, courierTip;
        double price, night, insurance, level;
        List<String> demand = new ArrayList<>(), img = new ArrayList<>();
        Map<String, Integer> offers = new LinkedHashMap<>();   // courier uid -> asked tip
        long created = System.currentTimeMillis(), pickup, delivered, rated;

        double total() {
            return price + tip + courierTip + insurance;
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, String[]> sms = new HashMap<>();       // mobile -> {code, millis}
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();       // "goods/o1_3.jpg" -> bytes
    final List<Map<String, Object>> questions = new ArrayList<>();
    final Random rnd = new Random();
    int seq;

    User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    User byCode(String code) {
        for (User u : users.values()) if (u.code.equalsIgnoreCase(code)) return u;
        return null;
    }

    User newUser(String mobile, User inviter) {
        User u = new User();
        u.uid = String.valueOf(users.size() + 1);
        u.mobile = mobile;
        u.name = "用户" + mobile.substring(7);
        do u.code = randomCode(6); while (byCode(u.code) != null);
        u.inviter = inviter == null ? null : inviter.uid;
        users.put(u.uid, u);
        return u;
    }

    String randomCode(int n) {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(abc.charAt(rnd.nextInt(abc.length())));
        return b.toString();
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(rnd.nextInt(10));
        return b.toString();
    }

    /** Keeps an uploaded picture under the folder the app loads it from; returns its name in that folder. */
    String saveFile(String folder, String prefix, Backend.Part part) {
        String ext = part.filename.matches(".*\\.[A-Za-z0-9]{1,5}") ? part.filename.substring(part.filename.lastIndexOf('.')) : ".jpg";
        String name = prefix + "_" + (++seq) + ext.toLowerCase();
        files.put(folder + "/" + name, part.data);
        return name;
    }

    // ---- rules ----

    /**
     * The price rule: 10 yuan for the first 3 km of straight-line distance and 2 yuan for each further
     * km begun; 1 yuan for each kg over 5 kg; plus a night fee of 5 yuan when the pickup time is from
     * 22:00 to 06:59. Returns {price including the night fee, night fee}.
     */
    static double[] price(double km, int kg, long pickup) {
        double p = 10 + 2 * Math.max(0, Math.ceil(km - 3)) + Math.max(0, kg - 5);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(pickup);
        int h = c.get(java.util.Calendar.HOUR_OF_DAY);
        double night = h >= 22 || h < 7 ? 5 : 0;
        return new double[]{p + night, night};
    }

    /** The point rule: each order delivered as courier, each order rated as sender and each invited user earn points. */
    static final int PT_DELIVER = 10, PT_RATE = 5, PT_INVITE = 20;

    /** The user's point records, newest first: {type 1 (+), num, dateline, event}. */
    List<Map<String, Object>> pointRecords(User u) {
        List<Object[]> ev = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.robUid.equals(u.uid) && o.status.equals("6")) ev.add(new Object[]{o.delivered, PT_DELIVER, "完成配送订单" + o.id});
            if (o.uid.equals(u.uid) && o.evaluate.equals("1")) ev.add(new Object[]{o.rated, PT_RATE, "评价订单" + o.id});
        }
        for (User v : users.values())
            if (u.uid.equals(v.inviter)) ev.add(new Object[]{v.joined, PT_INVITE, "邀请好友" + mask(v.mobile)});
        ev.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object[] e : ev) out.add(Backend.j("type", 1, "num", String.valueOf(e[1]), "dateline", time((Long) e[0]), "event", e[2]));
        return out;
    }

    int points(User u) {
        int sum = 0;
        for (Map<String, Object> r : pointRecords(u)) sum += Integer.parseInt((String) r.get("num"));
        return sum;
    }

    static int vipLevel(int points) {
        return Math.min(5, 1 + points / 100);
    }

    /**
     * The prompt marks of home/index: 1 when one of my sent orders waits for me (offers to choose in
     * "1", payment in "3", rating in "6"), 10 when one of my deliveries waits for me (pickup in "4",
     * delivery in "5"), 11 for both, 0 for none.
     */
    int prompt(User u) {
        boolean mine = false, deliver = false;
        for (Order o : orders.values()) {
            if (o.uid.equals(u.uid) && (o.status.equals("1") && !o.offers.isEmpty() || o.status.equals("3")
                    || o.status.equals("6") && o.evaluate.equals("0"))) mine = true;
            if (o.robUid.equals(u.uid) && (o.status.equals("4") || o.status.equals("5"))) deliver = true;
        }
        return (mine ? 1 : 0) + (deliver ? 10 : 0);
    }

    /** An order still waiting for a courier EXPIRE_HOURS after its pickup time has expired. */
    static boolean expired(Order o) {
        return o.status.equals("1") && System.currentTimeMillis() > o.pickup + (long) (EXPIRE_HOURS * 3600_000);
    }

    /** Average rating of a courier's rated deliveries, 0 without any. */
    double stars(User u) {
        double sum = 0;
        int n = 0;
        for (Order o : orders.values())
            if (o.robUid.equals(u.uid) && o.evaluate.equals("1")) {
                sum += o.level;
                n++;
            }
        return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
    }

    int delivered(User u) {
        int n = 0;
        for (Order o : orders.values()) if (o.robUid.equals(u.uid) && o.status.equals("6")) n++;
        return n;
    }

    // ---- helpers ----

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        double h = a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b;
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static Double num(String s) {
        try {
            return s == null || s.isEmpty() ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Distance in km with one decimal from (lat, lng) strings to a point, "" when the start is unknown. */
    static String dist(String lat, String lng, double lat2, double lng2) {
        Double a = num(lat), b = num(lng);
        return a == null || b == null ? "" : String.format("%.1f", km(a, b, lat2, lng2));
    }

    static String money(double v) {
        return BigDecimal.valueOf(Math.round(v * 100) / 100.0).stripTrailingZeros().toPlainString();
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(t);
    }

    /** "0" means now; otherwise yyyy-MM-dd HH:mm; null when unreadable. */
    static Long parseTime(String s) {
        if (s.equals("0")) return System.currentTimeMillis();
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            f.setLenient(false);
            return f.parse(s).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    static String mask(String mobile) {
        return mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    static Map<String, String> strs(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    static List<Map<String, Object>> idNames(String[][] table) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (String[] r : table) l.add(Backend.j("id", r[0], "name", r[1]));
        return l;
    }

    static String nameOf(String[][] table, String id) {
        for (String[] r : table) if (r[0].equals(id)) return r[1];
        return null;
    }

    static String[] row(String[][] table, String id) {
        for (String[] r : table) if (r[0].equals(id)) return r;
        return null;
    }

    /** One page of a list: {page, pages, perpage, list}. */
    static Backend.J page(List<?> all, int page) {
        int pages = (all.size() + PER_PAGE - 1) / PER_PAGE, p = Math.max(1, page);
        List<?> l = all.subList(Math.min(all.size(), (p - 1) * PER_PAGE), Math.min(all.size(), p * PER_PAGE));
        return Backend.ok("page", p, "pages", pages, "perpage", PER_PAGE, "list", new ArrayList<>(l));
    }
}
