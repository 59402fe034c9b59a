// Stands in for the app's backend account side: login by SMS code, home page data, rules pages,
// member profile, courier application, feedback, bank card, income statement, points and invitations.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Backend.check;
import static server.Backend.j;
import static server.Backend.list;
import static server.Backend.ok;

class Accounts {
    private static final String MOBILE = "1\\d{10}";
    private static final long CODE_MINUTES = 10;

    private final Store st;

    private Accounts(Store st) {
        this.st = st;
    }

    static void register(Backend b) {
        Accounts a = new Accounts(b.store);
        b.route("user/send_sms", a::sendSms);
        b.route("user/user_login", a::login);
        b.route("user/logout", a::logout);
        b.route("home/index", a::index);
        b.route("user/get_user_rule", r -> ok("user_rule", "一、用户须如实填写寄件信息，禁止寄递违禁物品。&二、下单后请保持电话畅通。"
                + "&三、快递员送达时，收件人须提供安全码完成签收。&四、平台按本规则处理争议与投诉。"));
        b.route("home/get_platform_rule", r -> ok("platform_rule", "一、平台撮合寄件人与快递员，按距离、重量和时间计价。"
                + "&二、订单由寄件人支付后方可取件。&三、取件前寄件人可取消订单。&四、严禁寄递违禁品，违者封号。"));
        b.route("home/get_courier_rule", r -> ok("courier_rule", "一、快递员须实名认证并上传身份证照片。&二、抢单后须按时上门取件，"
                + "取件时拍照确认。&三、送达时须核对收件人的安全码。&四、配送费与小费在送达后计入收入。"));
        b.route("home/get_service_explain", r -> ok("service_explain", explain(
                "如何寄件", "在首页点击寄件，填写取件和送达地址、物品信息并确认价格即可下单。",
                "如何计价", "起步价10元含3公里，超出每公里2元；超过5公斤每公斤1元；22点至7点取件加收夜间服务费5元。",
                "如何取消", "快递员取件前可在订单详情中取消订单。")));
        b.route("bank/get_cash_detail", r -> ok("service_explain", explain(
                "收入何时到账", "订单送达后，配送费与小费即计入收入。",
                "如何提现", "绑定银行卡后即可申请提现，3个工作日内到账。&每次提现不少于10元。")));
        b.route("member/get_member_info", a::memberInfo);
        b.route("member/update_member_info", a::updateMember);
        b.route("member/add_courier", a::addCourier);
        b.route("member/get_identity_info", a::identity);
        b.route("member/get_option_question", r -> ok("option", Store.idNames(Store.OPTIONS)));
        b.route("member/submit_question", a::submitQuestion);
        b.route("bank/get_bank_list", r -> ok("list", Store.idNames(Store.BANKS)));
        b.route("bank/get_bank_card_info", a::cardInfo);
        b.route("bank/add_bank_card", r -> a.saveCard(r, false));
        b.route("bank/update_bank_card", r -> a.saveCard(r, true));
        b.route("money/money_list", a::moneyList);
        b.route("point/index", r -> {
            Backend.J page = Store.page(a.st.pointRecords(r.user), r.integer("page", 1));
            page.put("point", String.valueOf(a.st.points(r.user)));
            return page;
        });
        b.route("point/get_point_describe", r -> ok("rule", list(
                j("title", "如何获得积分", "content", "", "list", list("每完成一单配送 +" + Store.PT_DELIVER,
                        "每评价一个订单 +" + Store.PT_RATE, "每邀请一位好友注册 +" + Store.PT_INVITE)),
                j("title", "会员等级", "content", "每100积分升一级，最高5级。", "list", list()))));
        b.route("invite/get_invite_record", a::invites);
    }

    private static List<Object> explain(String... nameValue) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < nameValue.length; i += 2) l.add(j("id", String.valueOf(i / 2 + 1), "name", nameValue[i], "value", nameValue[i + 1]));
        return l;
    }

    // ---- user ----

    private Backend.J sendSms(Backend.Req r) {
        String mobile = r.s("mobile");
        check(mobile.matches(MOBILE), -1, "请输入正确的11位手机号");
        String[] last = st.sms.get(mobile);
        check(last == null || System.currentTimeMillis() - Long.parseLong(last[1]) >= Store.SMS_RESEND_SECONDS * 1000L, 999, "请求过于频繁，请稍后再试");
        String code = st.digits(4);
        st.sms.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis())});
        System.out.println("SMS to " + mobile + ": " + code);
        return ok("msg", "验证码已发送");
    }

    private Backend.J login(Backend.Req r) {
        String mobile = r.s("mobile");
        check(mobile.matches(MOBILE), -1, "请输入正确的11位手机号");
        String[] sent = st.sms.get(mobile);
        check(sent != null && sent[0].equals(r.s("code"))
                && System.currentTimeMillis() - Long.parseLong(sent[1]) < CODE_MINUTES * 60_000, -1, "验证码错误或已过期");
        Store.User u = st.byMobile(mobile);
        if (u == null) {
            Store.User inviter = null;
            if (!r.s("extension_code").isEmpty()) {
                inviter = st.byCode(r.s("extension_code"));
                check(inviter != null, -1, "邀请码不存在");
            }
            u = st.newUser(mobile, inviter);
        }
        st.sms.remove(mobile);
        String token = st.randomCode(24);
        st.tokens.put(token, u);
        return ok("msg", "登录成功", "uid", u.uid, "token", token, "app_version", st.appVersion,
                "ios_app_version", st.appVersion, "ios_verify", "0");
    }

    private Backend.J logout(Backend.Req r) {
        st.tokens.remove(r.s("token"));
        return ok("msg", "已退出登录");
    }

    private Backend.J index(Backend.Req r) {
        Store.User u = r.user;
        if (Store.num(r.s("lng")) != null && Store.num(r.s("lat")) != null) {
            u.lng = r.s("lng");
            u.lat = r.s("lat");
        }
        if (!r.s("getui_id").isEmpty()) u.getuiId = r.s("getui_id");
        int robNum = 0, open = 0;
        for (Store.Order o : st.orders.values()) {
            if (o.uid.equals(u.uid) && o.status.equals("1")) robNum += o.offers.size();
            if (!o.uid.equals(u.uid) && o.status.equals("1") && !Store.expired(o)) open++;
        }
        int points = st.points(u), level = Store.vipLevel(points);
        return ok("integral", String.valueOf(points), "uid", u.uid, "name", u.name, "extension_code", u.code,
                "photo_100", u.photo, "is_courier", u.courier ? "1" : "0", "service_tel", st.serviceTel,
                "app_version", st.appVersion, "ios_app_version", st.appVersion, "ios_app_url", "", "ios_verify", "0",
                "invitation_sms", "我在用同城快递寄件、接单赚钱，注册时填写我的邀请码" + u.code + "，立得积分！",
                "my_mobile", u.mobile, "roll_time", st.rollTime, "prompt", st.prompt(u), "vip_name", "V" + level,
                "vip_level", String.valueOf(level), "grab_order_num", open, "rob_num", robNum, "instruction", "0",
                "list", new ArrayList<>(st.news), "recruit", new ArrayList<>(st.recruit), "service_explain", list(),
                "service_address", st.serviceAddress, "service_email", st.serviceEmail, "service_url", "");
    }

    // ---- member ----

    private static List<Object> ages() {
        List<Object> l = new ArrayList<>();
        for (int a = Store.AGE_MIN; a <= Store.AGE_MAX; a++) l.add(j("id", String.valueOf(a), "name", a + "岁"));
        return l;
    }

    private Backend.J memberInfo(Backend.Req r) {
        Store.User u = r.user;
        return ok("photo_100", u.photo, "name", u.name, "gender", u.gender, "age", u.age == 0 ? "" : String.valueOf(u.age), "mobile", u.mobile,
                "industry_id", u.industryId, "industry_arr", Store.idNames(Store.INDUSTRIES), "age_list", ages(),
                "company_name", u.company, "profession", u.profession);
    }

    /** Keeps what is sent; gender 0 means unchanged (1 secret, 2 male, 3 female); age is in years. */
    private Backend.J updateMember(Backend.Req r) {
        Store.User u = r.user;
        int gender = r.integer("gender", 0), age = r.integer("age", 0);
        String industry = r.s("industry_id");
        check(gender >= 0 && gender <= 3, -1, "性别有误");
        check(age == 0 || age >= Store.AGE_MIN && age <= Store.AGE_MAX, -1, "年龄有误");
        check(industry.isEmpty() || Store.nameOf(Store.INDUSTRIES, industry) != null, -1, "行业有误");
        if (!r.s("name").isEmpty()) u.name = r.s("name");
        if (gender > 0) u.gender = gender;
        if (age > 0) u.age = age;
        if (!industry.isEmpty()) u.industryId = industry;
        if (r.p.containsKey("profession")) u.profession = r.s("profession");
        if (r.p.containsKey("company_name")) u.company = r.s("company_name");
        Backend.Part photo = r.files.get("photo");
        if (photo != null && photo.data.length > 0) u.photo = st.saveFile("pic", "u" + u.uid, photo);
        return ok("msg", "修改成功");
    }

    private static final String[] ID_PHOTOS = {"back_photo", "just_photo", "just_id_photo", "back_id_photo"};

    /** Records the identity (img1 upper body, img2 holding the ID, img3 ID front, img4 ID back); the user becomes a courier. */
    private Backend.J addCourier(Backend.Req r) {
        String name = r.need("name"), identity = r.need("identity").toUpperCase(), mobile = r.need("mobile");
        String urgentName = r.need("urgent_name"), urgentMobile = r.need("urgent_mobile");
        check(identity.matches("\\d{17}[\\dX]|\\d{15}"), -1, "身份证号码有误");
        check(mobile.matches(MOBILE) && urgentMobile.matches(MOBILE), -1, "请输入正确的11位手机号");
        check(!urgentMobile.equals(mobile), -1, "紧急联系人电话不能与本人相同");
        Map<String, String> id = Store.strs("name", name, "identity", identity, "mobile", mobile, "urgent_name", urgentName, "urgent_mobile", urgentMobile);
        for (int i = 0; i < 4; i++) {
            Backend.Part p = r.files.get("img" + (i + 1));
            check(p != null && p.data.length > 0, -1, "请上传4张身份照片");
            id.put(ID_PHOTOS[i], st.saveFile("identity", "id" + r.user.uid, p));
        }
        r.user.identity = id;
        r.user.courier = true;
        return ok("msg", "认证成功");
    }

    private Backend.J identity(Backend.Req r) {
        check(r.user.identity != null, -1, "您还没有申请成为快递员");
        return ok("list", r.user.identity);
    }

    private Backend.J submitQuestion(Backend.Req r) {
        String type = r.need("type"), content = r.need("content");
        check(Store.nameOf(Store.OPTIONS, type) != null, -1, "问题类型有误");
        List<String> photos = new ArrayList<>();
        for (Backend.Part p : r.files.values()) photos.add(st.saveFile("question", "q" + r.user.uid, p));
        st.questions.add(j("uid", r.user.uid, "type", type, "content", content, "img", photos, "dateline", Store.time(System.currentTimeMillis())));
        return ok("msg", "感谢您的反馈");
    }

    // ---- bank and money ----

    private Backend.J cardInfo(Backend.Req r) {
        Backend.J a = ok("tips", "提现将在3个工作日内到账，请确认持卡人与实名认证信息一致。", "list", Store.idNames(Store.BANKS));
        Map<String, String> c = r.user.card;
        if (c == null) a.put("msg", "您还没有绑定银行卡");
        else {
            String no = c.get("card_id");
            a.put("info", j("id", c.get("id"), "uid", r.user.uid, "name", c.get("name"), "bank_id", c.get("bank_id"),
                    "bank_name", c.get("bank_name"), "card_id", no, "card_id_fake", "**** **** **** " + no.substring(no.length() - 4),
                    "bname", Store.nameOf(Store.BANKS, c.get("bank_id"))));
        }
        return a;
    }

    /** One card per user: add when there is none, update the user's own card (status -7 when it is not there). */
    private Backend.J saveCard(Backend.Req r, boolean update) {
        Map<String, String> c = r.user.card;
        if (update) check(c != null && c.get("id").equals(r.s("id")), -7, "银行卡不存在");
        else check(c == null, -1, "您已绑定银行卡，请修改");
        String name = r.need("name"), bank = r.need("bank_id"), branch = r.need("bank_name"), no = r.need("card_id").replace(" ", "");
        check(Store.nameOf(Store.BANKS, bank) != null, -1, "请选择银行");
        check(no.matches("\\d{12,19}"), -1, "银行卡号有误");
        r.user.card = Store.strs("id", update ? r.s("id") : "c" + r.user.uid, "name", name, "bank_id", bank, "bank_name", branch, "card_id", no);
        return ok("msg", update ? "修改成功" : "添加成功");
    }

    /** Income statement: one row per delivered order of the courier, earning its price and tips. */
    private Backend.J moneyList(Backend.Req r) {
        List<Object> rows = new ArrayList<>();
        double sum = 0;
        List<Store.Order> done = new ArrayList<>();
        for (Store.Order o : st.orders.values()) if (o.robUid.equals(r.user.uid) && o.status.equals("6")) done.add(o);
        done.sort((a, b) -> Long.compare(b.delivered, a.delivered));
        for (Store.Order o : done) {
            double earn = o.price + o.tip + o.courierTip;
            sum += earn;
            rows.add(j("type", "1", "send_place", o.f.get("send_place"), "get_place", o.f.get("get_place"),
                    "label_name", Store.nameOf(Store.GOODS, o.f.get("goods_type")), "status", "1", "pay_price", Store.money(earn),
                    "dateline", Store.time(o.delivered)));
        }
        String stars = String.valueOf(st.stars(r.user));
        Backend.J page = Store.page(rows, r.integer("page", 1));
        page.putAll(j("money", Store.money(sum), "grade", stars, "order_num", done.size(), "star", stars));
        return page;
    }

    // ---- invitations ----

    private Backend.J invites(Backend.Req r) {
        List<Object> rows = new ArrayList<>();
        for (Store.User v : st.users.values())
            if (r.user.uid.equals(v.inviter))
                rows.add(0, j("uid", r.user.uid, "invite_uid", v.uid, "integral_value", String.valueOf(Store.PT_INVITE),
                        "invite_mobile", Store.mask(v.mobile), "dateline", Store.time(v.joined), "integral_content", "邀请好友注册"));
        Backend.J page = Store.page(rows, r.integer("page", 1));
        page.put("totals", rows.size());
        return page;
    }
}
