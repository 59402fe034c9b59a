/*
 * Builds and sends the HTTP requests of a courier and delivery client, one method per server
 * action, by turning call arguments into form fields or multipart uploads and handing them, with a
 * typed result callback, to the static OkHttpClientManager helpers. Apart from login, getCode,
 * home_Get_user_rule and downloadApp, every request carries the session token kept in this object,
 * so setToken has to run before those calls or they go out with a null token. Calls without
 * pictures go through postAsyn with a string map. Calls with pictures switch to the upload
 * delegate, which takes parallel arrays of part names and files plus a Param array. The
 * constructor passes its context to the manager's static setter, so that setting is not tied to
 * one instance.
 */
package com.fentetia.api.apicore;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.fentetia.api.entity.AliPay;
import com.fentetia.api.entity.Balance;
import com.fentetia.api.entity.BankList;
import com.fentetia.api.entity.BaseEntity;
import com.fentetia.api.entity.CardInfo;
import com.fentetia.api.entity.CityInfo;
import com.fentetia.api.entity.EXPRESS_INFO;
import com.fentetia.api.entity.EXPRESS_LIST;
import com.fentetia.api.entity.Express;
import com.fentetia.api.entity.Expresser_rule;
import com.fentetia.api.entity.GetOption;
import com.fentetia.api.entity.GetPay;
import com.fentetia.api.entity.IdCardInfo;
import com.fentetia.api.entity.Index;
import com.fentetia.api.entity.InsuranceInfo;
import com.fentetia.api.entity.Invite;
import com.fentetia.api.entity.Login;
import com.fentetia.api.entity.MyOrderSend;
import com.fentetia.api.entity.Order_List;
import com.fentetia.api.entity.PersonInfo;
import com.fentetia.api.entity.PlatformRule;
import com.fentetia.api.entity.Point;
import com.fentetia.api.entity.PointState;
import com.fentetia.api.entity.Rob_Order_List;
import com.fentetia.api.entity.SendExpress;
import com.fentetia.api.entity.ServiceExplain;
import com.fentetia.api.entity.UserRule;
import com.fentetia.api.entity.WXPay;
import com.fentetia.api.util.OkHttpClientManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every request method returns void and only hands its callback to the helper, so a caller learns
 * the outcome through that callback and never through a return value.
 */
public class ApiImpl implements IApi {
    /**
     * Evaluated once when the class loads: the external storage root, an apk folder and the
     * current time in milliseconds. Each process start therefore gets its own subfolder; a load at
     * millisecond value 123 gives <storage root>/apk/123/. downloadApp writes into this folder.
     */
    public static final String FILE_DIR = Environment.getExternalStorageDirectory() + "/apk/" + System.currentTimeMillis() + "/";
    private Context context;
    /**
     * Session token copied into almost every request; it stays null until setToken runs, and
     * requests built before that carry the null.
     */
    private String token;

    public String getToken() {
        return token;
    }

    /**
     * Later requests read the field when they are built, so a new token only affects requests made
     * after this call.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Sets up the shared HTTP helper; the request methods only work with the helper's static
     * members and never read the stored context.
     */
    public ApiImpl(Context context) {
        this.context = context;
        // The setter is static, so its effect is class-level and not bound to this ApiImpl.
        OkHttpClientManager.setContext(context);
    }

    /**
     * Only forwards the flag to the manager's static setter; this class keeps no copy of it.
     */
    public void setIsConnected(boolean isConnected) {
        OkHttpClientManager.setIsNetConnected(isConnected);
    }

    /**
     * Sends the identity check as a multipart upload with four pictures and six text fields, token
     * included.
     */
    @Override
    public void verification(String name, String identity, String mobile, String urgentName, String urgentMobile, File img1, File img2, File img3, File img4, OkHttpClientManager.ResultCallback<BaseEntity> callback) {
        // Part names and files are paired by index, so img1 goes with the first file and img4 with
        // the fourth; reordering one array without the other would attach pictures under the wrong
        // names.
        String[] filekeys = new String[]{"img1", "img2", "img3", "img4"};
        File[] files = new File[]{img1, img2, img3, img4};
        // The two emergency-contact arguments are sent under the underscore keys urgent_name and
        // urgent_mobile. No field is checked for emptiness here.
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("name", name),
                new OkHttpClientManager.Param("identity", identity),
                new OkHttpClientManager.Param("mobile", mobile),
                new OkHttpClientManager.Param("urgent_name", urgentName),
                new OkHttpClientManager.Param("urgent_mobile", urgentMobile),
                new OkHttpClientManager.Param("token", token)
        };
        // Passes this instance as the last argument to the upload delegate, the same pattern every
        // multipart call in this class uses.
        OkHttpClientManager.getUploadDelegate().postAsyn("http://api.courier.example?c=member&m=add_courier", filekeys, files, param, callback, this);
    }

    /**
     * Sign-in sends no token; mobile, code and client_type are put even when null or empty.
     */
    @Override
    public void login(String phone, String code, String client_type, String extension_code, OkHttpClientManager.ResultCallback<Login> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("code", code);
        map.put("client_type", client_type);
        // TextUtils.isEmpty is true for null and for length zero, so a missing or blank extension
        // code leaves the key out instead of sending an empty value.
        if (!TextUtils.isEmpty(extension_code)) {
            map.put("extension_code", extension_code);
        }
        OkHttpClientManager.postAsyn("http://api.courier.example?c=user&m=user_login", map, callback);
    }

    /**
     * Requests the text-message code used by login; the phone goes out under the key mobile and no
     * token is sent.
     */
    @Override
    public void getCode(String phone, OkHttpClientManager.ResultCallback<BaseEntity> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=user&m=send_sms", map, callback);
    }

    /**
     * The token is always put; the coordinates and push id are added only when they have text.
     */
    @Override
    public void index(String lng, String lat, String getui_id, OkHttpClientManager.ResultCallback<Index> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        // A caller with no location fix can pass null or "" for lng and lat, and the request then
        // simply lacks those keys.
        if (!TextUtils.isEmpty(lng)) {
            map.put("lng", lng);
        }
        if (!TextUtils.isEmpty(lat)) {
            map.put("lat", lat);
        }
        if (!TextUtils.isEmpty(getui_id)) {
            map.put("getui_id", getui_id);
        }
        OkHttpClientManager.postAsyn("http://api.courier.example?c=home&m=index", map, callback);
    }

    /**
     * Token-only request whose reply is parsed into PlatformRule; the rule and explain calls below
     * follow the same token-only shape.
     */
    @Override
    public void homeGetPlatformRule(OkHttpClientManager.ResultCallback<PlatformRule> callback) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", token);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=home&m=get_platform_rule", hashMap, callback);
    }

    /**
     * The only request here sent with getAsyn: it has no body and no token, so it can run before
     * sign-in.
     */
    @Override
    public void home_Get_user_rule(OkHttpClientManager.ResultCallback<UserRule> callback) {
        OkHttpClientManager.getAsyn("http://api.courier.example?c=user&m=get_user_rule", callback);
    }

    @Override
    public void home_get_courier_rule(OkHttpClientManager.ResultCallback<Expresser_rule> callback) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", token);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=home&m=get_courier_rule", hashMap, callback);
    }

    @Override
    public void homeGetServiceExplain(OkHttpClientManager.ResultCallback<ServiceExplain> callback) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", token);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=home&m=get_service_explain", hashMap, callback);
    }

    /**
     * Posts to the bank cash-detail action but parses the reply into ServiceExplain, the same
     * result type homeGetServiceExplain uses.
     */
    @Override
    public void homeGetCashDetail(OkHttpClientManager.ResultCallback<ServiceExplain> callback) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", token);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=bank&m=get_cash_detail", hashMap, callback);
    }

    /**
     * Token-only fetch of the signed-in member's profile into PersonInfo.
     */
    @Override
    public void getPersonInfo(OkHttpClientManager.ResultCallback<PersonInfo> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=member&m=get_member_info", map, callback);
    }

    /**
     * The page number is passed through as text unchanged, unlike mypoint, which takes an int and
     * converts it.
     */
    @Override
    public void invite(String page, OkHttpClientManager.ResultCallback<Invite> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("page", page);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=invite&m=get_invite_record", map, callback);
    }

    /**
     * One server action with two request shapes, chosen by whether a new photo is given; the text
     * fields follow the same rule in both.
     */
    @Override
    public void updatePersonInfo(File photo, String name, String gender, String age, String industry_id, String profession, String company_name, OkHttpClientManager.ResultCallback<BaseEntity> callback) {
        // A null photo picks the plain form post; any other File picks multipart with the picture
        // under the part name "photo". In both branches empty fields are left out, so changing
        // only the name sends just token and name.
        if (photo == null)//不带图片的请求
        {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", token);
            if (!TextUtils.isEmpty(name)) {
                map.put("name", name);
            }
            if (!TextUtils.isEmpty(gender)) {
                map.put("gender", gender);
            }
            if (!TextUtils.isEmpty(age)) {
                map.put("age", age);
            }
            if (!TextUtils.isEmpty(industry_id)) {
                map.put("industry_id", industry_id);
            }
            if (!TextUtils.isEmpty(profession)) {
                map.put("profession", profession);
            }
            if (!TextUtils.isEmpty(company_name)) {
                map.put("company_name", company_name);
            }
            // The map is a HashMap, so field order in the form follows hashing, not the order of
            // the put calls.
            OkHttpClientManager.postAsyn("http://api.courier.example?c=member&m=update_member_info", map, callback);
        } else { //带图片请求
            // A list is used because the number of fields depends on how many optional arguments
            // have text; the token is always its first entry.
            ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
            params.add(new OkHttpClientManager.Param("token", token));
            if (!TextUtils.isEmpty(name)) {
                params.add(new OkHttpClientManager.Param("name", name));
            }
            if (!TextUtils.isEmpty(gender)) {
                params.add(new OkHttpClientManager.Param("gender", gender));
            }
            if (!TextUtils.isEmpty(age)) {
                params.add(new OkHttpClientManager.Param("age", age));
            }
            if (!TextUtils.isEmpty(industry_id)) {
                params.add(new OkHttpClientManager.Param("industry_id", industry_id));
            }
            if (!TextUtils.isEmpty(profession)) {
                params.add(new OkHttpClientManager.Param("profession", profession));
            }
            if (!TextUtils.isEmpty(company_name)) {
                params.add(new OkHttpClientManager.Param("company_name", company_name));
            }
            // The upload delegate takes a Param array; with token, name and age filled the array
            // holds three entries.
            OkHttpClientManager.Param[] params1 = params.toArray(new OkHttpClientManager.Param[params.size()]);
            // A single file is sent under one fixed part name, using the delegate overload that
            // takes one key and one File instead of arrays.
            OkHttpClientManager.getUploadDelegate().postAsyn("http://api.courier.example?c=member&m=update_member_info", "photo", photo, params1, callback, this);
        }
    }

    /**
     * Sends only the token; this method leaves the token field as it is, so clearing it is up to
     * the caller through setToken.
     */
    @Override
    public void logout(OkHttpClientManager.ResultCallback<BaseEntity> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=user&m=logout", map, callback);
    }

    /**
     * Token-only fetch of the selectable banks into BankList.
     */
    @Override
    public void getBankList(OkHttpClientManager.ResultCallback<BankList> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=bank&m=get_bank_list", map, callback);
    }

    /**
     * All four card fields are put without any emptiness check, so validation is left to the
     * caller and the server.
     */
    @Override
    public void addBankCard(String name, String bank_id, String bank_name, String card_id, OkHttpClientManager.ResultCallback<BaseEntity> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("name", name);
        map.put("bank_id", bank_id);
        map.put("bank_name", bank_name);
        map.put("card_id", card_id);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=bank&m=add_bank_card", map, callback);
    }

    @Override
    public void getBankCardInfo(OkHttpClientManager.ResultCallback<CardInfo> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=bank&m=get_bank_card_info", map, callback);
    }

    /**
     * Same fields as addBankCard plus id, sent to the update action.
     */
    @Override
    public void chageBankCardInfo(String id, String name, String bank_id, String bank_name, String card_id, OkHttpClientManager.ResultCallback<BaseEntity> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("name", name);
        map.put("bank_id", bank_id);
        map.put("bank_name", bank_name);
        map.put("id", id);
        map.put("card_id", card_id);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=bank&m=update_bank_card", map, callback);
    }

    /**
     * Page-based history of points; the token is sent in the body.
     */
    @Override
    public void mypoint(int page, OkHttpClientManager.ResultCallback<Point> callback) {
        HashMap<String, String> map = new HashMap<>();
        // Concatenating with "" turns the int into decimal text, so page 3 becomes "3".
        map.put("page", page + "");
        map.put("token", token);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=point&m=index", map, callback);
    }

    /**
     * Token-only fetch of the points description into PointState.
     */
    @Override
    public void getPointState(OkHttpClientManager.ResultCallback<PointState> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=point&m=get_point_describe", map, callback);
    }

    @Override
    public void getOption(OkHttpClientManager.ResultCallback<GetOption> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=member&m=get_option_question", map, callback);
    }

    /**
     * Uses the plain form when files is null or empty; otherwise it uploads under the caller's
     * part names.
     */
    @Override
    public void submitOption(String type, String content, ArrayList<String> keys, ArrayList<File> files, OkHttpClientManager.ResultCallback<BaseEntity> callback) {
        // With files present, keys must be non-null and hold one name per file in the same order,
        // because both lists are turned into arrays and paired by index.
        if (files != null && files.size() > 0) {
            ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
            params.add(new OkHttpClientManager.Param("token", token));
            params.add(new OkHttpClientManager.Param("type", type));
            params.add(new OkHttpClientManager.Param("content", content));
            // toArray with a presized array copies the names in list order, which keeps each name
            // next to its file.
            String[] keyes = keys.toArray(new String[keys.size()]);
            File[] filees = files.toArray(new File[files.size()]);
            OkHttpClientManager.Param[] params1 = params.toArray(new OkHttpClientManager.Param[params.size()]);
            OkHttpClientManager.getUploadDelegate().postAsyn("http://api.courier.example?c=member&m=submit_question", keyes, filees, params1, callback, this);
        } else {
            // The fallback map carries the same three text fields as the multipart branch, so the
            // server gets identical text data either way.
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("type", type);
            map.put("content", content);
            OkHttpClientManager.postAsyn("http://api.courier.example?c=member&m=submit_question", map, callback);
        }
    }

    /**
     * Token-only fetch of the express home data into Express.
     */
    @Override
    public void getExpress(OkHttpClientManager.ResultCallback<Express> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=express&m=index", map, callback);
    }

    /**
     * Creates a delivery order from separate arguments: fourteen order fields are always sent, and
     * demand, send_dateline, send_name, get_name, remark, tip and insurance_id only when
     * non-empty.
     */
    @Override
    public void sendexpress(String get_dateline, String send_place, String send_cityid, String send_place_lng, String send_place_lat, String send_mobile, String get_place, String get_cityid, String get_place_lng, String get_place_lat, String get_mobile, String goods_type, String weight, String traffic_mode, String demand, String send_dateline, String send_name, String get_name, String remark, String tip, String insurance_id, File[] files, String[] keys, OkHttpClientManager.ResultCallback<BaseEntity> callback) {
        // files.length is read directly, so files must be non-null; an empty array picks the plain
        // form post, anything longer picks multipart.
        if (files.length == 0)//不带图片的请求
        {
            HashMap<String, String> map = new HashMap<>();
            map.put("get_dateline", get_dateline);
            map.put("token", token);
            map.put("send_place", send_place);
            map.put("send_cityid", send_cityid);
            map.put("send_place_lng", send_place_lng);
            map.put("send_place_lat", send_place_lat);
            map.put("send_mobile", send_mobile);
            map.put("get_place", get_place);
            map.put("get_cityid", get_cityid);
            map.put("get_place_lat", get_place_lat);
            map.put("get_place_lng", get_place_lng);
            map.put("get_mobile", get_mobile);
            map.put("goods_type", goods_type);
            map.put("weight", weight);
            map.put("traffic_mode", traffic_mode);
            // Each optional field below follows the same rule: null or "" leaves the key out of
            // the request.
            if (!TextUtils.isEmpty(demand)) {
                map.put("demand", demand);
            }
            if (!TextUtils.isEmpty(send_dateline)) {
                map.put("send_dateline", send_dateline);
            }
            if (!TextUtils.isEmpty(send_name)) {
                map.put("send_name", send_name);
            }
            if (!TextUtils.isEmpty(get_name)) {
                map.put("get_name", get_name);
            }
            if (!TextUtils.isEmpty(remark)) {
                map.put("remark", remark);
            }
            if (!TextUtils.isEmpty(tip)) {
                map.put("tip", tip);
            }
            if (!TextUtils.isEmpty(insurance_id)) {
                map.put("insurance_id", insurance_id);
            }
            OkHttpClientManager.postAsyn("http://api.courier.example?c=express&m=create_express_order", map, callback);
        } else { //带图片请求
            // The multipart branch builds the same field set in a list; the list keeps insertion
            // order, so the token sits between get_cityid and get_place_lat in the request.
            ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
            params.add(new OkHttpClientManager.Param("get_dateline", get_dateline));
            params.add(new OkHttpClientManager.Param("send_place", send_place));
            params.add(new OkHttpClientManager.Param("send_cityid", send_cityid));
            params.add(new OkHttpClientManager.Param("send_place_lng", send_place_lng));
            params.add(new OkHttpClientManager.Param("send_place_lat", send_place_lat));
            params.add(new OkHttpClientManager.Param("send_mobile", send_mobile));
            params.add(new OkHttpClientManager.Param("get_place", get_place));
            params.add(new OkHttpClientManager.Param("get_cityid", get_cityid));
            params.add(new OkHttpClientManager.Param("token", token));
            params.add(new OkHttpClientManager.Param("get_place_lat", get_place_lat));
            params.add(new OkHttpClientManager.Param("get_place_lng", get_place_lng));
            params.add(new OkHttpClientManager.Param("get_mobile", get_mobile));
            params.add(new OkHttpClientManager.Param("goods_type", goods_type));
            params.add(new OkHttpClientManager.Param("weight", weight));
            params.add(new OkHttpClientManager.Param("traffic_mode", traffic_mode));
            if (!TextUtils.isEmpty(demand)) {
                params.add(new OkHttpClientManager.Param("demand", demand));
            }
            if (!TextUtils.isEmpty(send_dateline)) {
                params.add(new OkHttpClientManager.Param("send_dateline", send_dateline));
            }
            if (!TextUtils.isEmpty(send_name)) {
                params.add(new OkHttpClientManager.Param("send_name", send_name));
            }
            if (!TextUtils.isEmpty(get_name)) {
                params.add(new OkHttpClientManager.Param("get_name", get_name));
            }
            if (!TextUtils.isEmpty(remark)) {
                params.add(new OkHttpClientManager.Param("remark", remark));
            }
            if (!TextUtils.isEmpty(tip)) {
                params.add(new OkHttpClientManager.Param("tip", tip));
            }
            if (!TextUtils.isEmpty(insurance_id)) {
                params.add(new OkHttpClientManager.Param("insurance_id", insurance_id));
            }
            // With no optional fields filled the array holds fifteen entries: the fourteen order
            // fields plus the token.
            OkHttpClientManager.Param[] params1 = params.toArray(new OkHttpClientManager.Param[params.size()]);
            // keys come from the caller unchanged and must line up by index with files.
            OkHttpClientManager.getUploadDelegate().postAsyn("http://api.courier.example?c=express&m=create_express_order", keys, files, params1, callback, this);
        }
    }

    /**
     * Same order creation as the overload above, but read from a SendExpress whose pictures are
     * path strings and whose file list may be null.
     */
    @Override
    public void sendexpress(SendExpress info, OkHttpClientManager.ResultCallback<BaseEntity> callback) {
        // A null list and an empty list both pick the plain form post, so callers without pictures
        // need not build an empty list.
        if (info.getFiles() == null || info.getFiles().size() == 0)//不带图片的请求
        {
            HashMap<String, String> map = new HashMap<>();
            map.put("get_dateline", info.getGet_dateline());
            map.put("token", token);
            map.put("send_place", info.getSend_place());
            map.put("send_cityid", info.getSend_cityid());
            map.put("send_place_lng", info.getSend_place_lng());
            map.put("send_place_lat", info.getSend_place_lat());
            map.put("send_mobile", info.getSend_mobile());
            map.put("get_place", info.getGet_place());
            map.put("get_cityid", info.getGet_cityid());
            map.put("get_place_lat", info.getGet_place_lat());
            map.put("get_place_lng", info.getGet_place_lng());
            map.put("get_mobile", info.getGet_mobile());
            map.put("goods_type", info.getGoods_type());
            map.put("weight", info.getWeight());
            map.put("traffic_mode", info.getTraffic_mode());
            if (!TextUtils.isEmpty(info.getDemand())) {
                map.put("demand", info.getDemand());
            }
            if (!TextUtils.isEmpty(info.getSend_dateline())) {
                map.put("send_dateline", info.getSend_dateline());
            }
            if (!TextUtils.isEmpty(info.getSend_name())) {
                map.put("send_name", info.getSend_name());
            }
            if (!TextUtils.isEmpty(info.getGet_name())) {
                map.put("get_name", info.getGet_name());
            }
            if (!TextUtils.isEmpty(info.getRemark())) {
                map.put("remark", info.getRemark());
            }
            if (!TextUtils.isEmpty(info.getTip())) {
                map.put("tip", info.getTip());
            }
            if (!TextUtils.isEmpty(info.getInsurance_id())) {
                map.put("insurance_id", info.getInsurance_id());
            }
            OkHttpClientManager.postAsyn("http://api.courier.example?c=express&m=create_express_order", map, callback);
        } else { //带图片请求
            // Text fields mirror the plain branch exactly; only the transport differs.
            ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
            params.add(new OkHttpClientManager.Param("get_dateline", info.getGet_dateline()));
            params.add(new OkHttpClientManager.Param("send_place", info.getSend_place()));
            params.add(new OkHttpClientManager.Param("send_cityid", info.getSend_cityid()));
            params.add(new OkHttpClientManager.Param("send_place_lng", info.getSend_place_lng()));
            params.add(new OkHttpClientManager.Param("send_place_lat", info.getSend_place_lat()));
            params.add(new OkHttpClientManager.Param("send_mobile", info.getSend_mobile()));
            params.add(new OkHttpClientManager.Param("get_place", info.getGet_place()));
            params.add(new OkHttpClientManager.Param("get_cityid", info.getGet_cityid()));
            params.add(new OkHttpClientManager.Param("token", token));
            params.add(new OkHttpClientManager.Param("get_place_lat", info.getGet_place_lat()));
            params.add(new OkHttpClientManager.Param("get_place_lng", info.getGet_place_lng()));
            params.add(new OkHttpClientManager.Param("get_mobile", info.getGet_mobile()));
            params.add(new OkHttpClientManager.Param("goods_type", info.getGoods_type()));
            params.add(new OkHttpClientManager.Param("weight", info.getWeight()));
            params.add(new OkHttpClientManager.Param("traffic_mode", info.getTraffic_mode()));
            if (!TextUtils.isEmpty(info.getDemand())) {
                params.add(new OkHttpClientManager.Param("demand", info.getDemand()));
            }
            if (!TextUtils.isEmpty(info.getSend_dateline())) {
                params.add(new OkHttpClientManager.Param("send_dateline", info.getSend_dateline()));
            }
            if (!TextUtils.isEmpty(info.getSend_name())) {
                params.add(new OkHttpClientManager.Param("send_name", info.getSend_name()));
            }
            if (!TextUtils.isEmpty(info.getGet_name())) {
                params.add(new OkHttpClientManager.Param("get_name", info.getGet_name()));
            }
            if (!TextUtils.isEmpty(info.getRemark())) {
                params.add(new OkHttpClientManager.Param("remark", info.getRemark()));
            }
            if (!TextUtils.isEmpty(info.getTip())) {
                params.add(new OkHttpClientManager.Param("tip", info.getTip()));
            }
            if (!TextUtils.isEmpty(info.getInsurance_id())) {
                params.add(new OkHttpClientManager.Param("insurance_id", info.getInsurance_id()));
            }
            OkHttpClientManager.Param[] params1 = params.toArray(new OkHttpClientManager.Param[params.size()]);
            // Part names are generated from 1, not 0: three paths give img1, img2 and img3.
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < info.getFiles().size(); i++) {
                list.add("img" + (i + 1));
            }
            // The names array has one entry per path, the same length as the files array built
            // next.
            String[] keys = list.toArray(new String[list.size()]);  //从1----
            // Each path is wrapped in a File in list order, so the File at index i travels under
            // the name img(i+1). Whether the path exists is not checked here.
            ArrayList<File> fileArrayList = new ArrayList<>();
            for (String path : info.getFiles()) {
                fileArrayList.add(new File(path));
            }
            File[] files = fileArrayList.toArray(new File[fileArrayList.size()]);
            OkHttpClientManager.getUploadDelegate().postAsyn("http://api.courier.example?c=express&m=create_express_order", keys, files, params1, callback, this);
        }

    }

    /**
     * Page of balance history; unlike most calls, the page goes into the query string, not the
     * body.
     */
    @Override
    public void getBalance(String page, OkHttpClientManager.ResultCallback<Balance> callback) {
        // %s formats the page text as it is, so page "2" gives ...&page=2 and a null page gives
        // the text "null".
        String url = String.format("http://api.courier.example?c=money&m=money_list&page=%s", page);
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        OkHttpClientManager.postAsyn(url, map, callback);
    }

    /**
     * The amount goes out as amount and the app's order id as app_orderid; the reply is parsed
     * into AliPay.
     */
    @Override
    public void aliPay(String money, String orderid, OkHttpClientManager.ResultCallback<AliPay> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("app_orderid", orderid);
        map.put("amount", money);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=alipay&m=create_alipay_order", map, callback);
    }

    /**
     * Same fields as aliPay, posted to the WeChat Pay action with a WXPay result.
     */
    @Override
    public void wxPay(String money, String orderid, OkHttpClientManager.ResultCallback<WXPay> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("app_orderid", orderid);
        map.put("amount", money);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=wxpay&m=create_wxpay_order", map, callback);
    }

    /**
     * id names the order and cancel_id is sent as given; neither is checked for emptiness.
     */
    @Override
    public void express_Cancel_express_order(String id, String cancel_id, OkHttpClientManager.ResultCallback<BaseEntity> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("id", id);
        map.put("cancel_id", cancel_id);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=express&m=cancel_express_order", map, callback);
    }

    /**
     * Token-only fetch into Order_List.
     */
    @Override
    public void express_Get_cancel_express_order_list(OkHttpClientManager.ResultCallback<Order_List> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=express&m=get_cancel_express_order_list", map, callback);
    }

    /**
     * type and page are both put unchecked, so null values go into the map as they are.
     */
    @Override
    public void express_Get_express_order_list(String type, String page, OkHttpClientManager.ResultCallback<MyOrderSend> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("type", type);
        map.put("page", page);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=express&m=get_express_order_list", map, callback);
    }

    /**
     * The express id is sent under the plain key id.
     */
    @Override
    public void express_Rob_order(String expressId, OkHttpClientManager.ResultCallback<BaseEntity> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("id", expressId);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=express&m=rob_order", map, callback);
    }

    /**
     * Token-only fetch of the insurance options into InsuranceInfo.
     */
    @Override
    public void express_Get_insurance_info(OkHttpClientManager.ResultCallback<InsuranceInfo> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=express&m=get_insurance_info", map, callback);
    }

    /**
     * The tip is sent under courier_tip, not tip as in express_Add_order_tip.
     */
    @Override
    public void express_Add_order_rob(String id, String tip, OkHttpClientManager.ResultCallback<BaseEntity> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("id", id);
        map.put("courier_tip", tip);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=express&m=add_order_rob", map, callback);
    }

    /**
     * The order id argument is sent under the key order_id.
     */
    @Override
    public void express_Rob_order_list(String id, OkHttpClientManager.ResultCallback<Rob_Order_List> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("order_id", id);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=express&m=rob_order_list", map, callback);
    }

    /**
     * Sends the order id, the chosen courier's uid and that courier's tip.
     */
    @Override
    public void express_Confirm_courier(String id, String uid, String courier_tip, OkHttpClientManager.ResultCallback<BaseEntity> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("id", id);
        map.put("uid", uid);
        map.put("courier_tip", courier_tip);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=express&m=confirm_courier", map, callback);
    }

    /**
     * Same choice as submitOption: non-empty files go as multipart with the caller's part names,
     * otherwise the plain form with token and id.
     */
    @Override
    public void express_Confirm_get_goods(String id, ArrayList<String> keys, ArrayList<File> files, OkHttpClientManager.ResultCallback<BaseEntity> callback) {
        if (files != null && files.size() > 0) {
            ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
            params.add(new OkHttpClientManager.Param("token", token));
            params.add(new OkHttpClientManager.Param("id", id));
            String[] keyes = keys.toArray(new String[keys.size()]);
            File[] filees = files.toArray(new File[files.size()]);
            OkHttpClientManager.Param[] params1 = params.toArray(new OkHttpClientManager.Param[params.size()]);
            // Inside this method ApiImpl.this is the same object as this; it is just the qualified
            // form.
            OkHttpClientManager.getUploadDelegate().postAsyn("http://api.courier.example?c=express&m=confirm_get_goods", keyes, filees, params1, callback, ApiImpl.this);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("id", id);
            OkHttpClientManager.postAsyn("http://api.courier.example?c=express&m=confirm_get_goods", map, callback);
        }
    }

    /**
     * Delivery confirmation follows the two-branch shape of express_Confirm_get_goods and adds a
     * code.
     */
    @Override
    public void express_Confirm_delivery(String id, ArrayList<String> keys, ArrayList<File> files, String code, OkHttpClientManager.ResultCallback<BaseEntity> callback) {
        if (files != null && files.size() > 0) {
            ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
            params.add(new OkHttpClientManager.Param("token", token));
            // The code argument is sent as safe_code in both branches, so both branches carry the
            // same text fields.
            params.add(new OkHttpClientManager.Param("safe_code", code));
            params.add(new OkHttpClientManager.Param("id", id));
            String[] keyes = keys.toArray(new String[keys.size()]);
            File[] filees = files.toArray(new File[files.size()]);
            OkHttpClientManager.Param[] params1 = params.toArray(new OkHttpClientManager.Param[params.size()]);
            OkHttpClientManager.getUploadDelegate().postAsyn("http://api.courier.example?c=express&m=confirm_delivery", keyes, filees, params1, callback, ApiImpl.this);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("id", id);
            map.put("safe_code", code);
            OkHttpClientManager.postAsyn("http://api.courier.example?c=express&m=confirm_delivery", map, callback);
        }
    }

    /**
     * Token-only fetch of the city list into CityInfo.
     */
    @Override
    public void express_Get_city_info(OkHttpClientManager.ResultCallback<CityInfo> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=express&m=get_city_info", map, callback);
    }

    /**
     * Fetches one order's details by id into EXPRESS_INFO.
     */
    @Override
    public void express_Get_give_express_info(String id, OkHttpClientManager.ResultCallback<EXPRESS_INFO> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("id", id);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=express&m=get_give_express_info", map, callback);
    }

    /**
     * Every filter is optional: a call with only a page sends just token and page, and passing
     * null for everything asks with the token alone.
     */
    @Override
    public void express_Get_give_express_list(String page, String pick_up_lng, String pick_up_lat, String delivery_lng, String delivery_lat, String weight, String goods_type, String traffic_mode, String type, OkHttpClientManager.ResultCallback<EXPRESS_LIST> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // An empty page leaves the key out rather than sending "", so paging falls to whatever the
        // server uses when the key is absent.
        if (!TextUtils.isEmpty(page)) {
            map.put("page", page);
        }
        if (!TextUtils.isEmpty(pick_up_lng)) {
            map.put("pick_up_lng", pick_up_lng);
        }
        if (!TextUtils.isEmpty(pick_up_lat)) {
            map.put("pick_up_lat", pick_up_lat);
        }
        if (!TextUtils.isEmpty(delivery_lng)) {
            map.put("delivery_lng", delivery_lng);
        }
        if (!TextUtils.isEmpty(delivery_lat)) {
            map.put("delivery_lat", delivery_lat);
        }
        if (!TextUtils.isEmpty(weight)) {
            map.put("weight", weight);
        }
        if (!TextUtils.isEmpty(goods_type)) {
            map.put("goods_type", goods_type);
        }
        if (!TextUtils.isEmpty(traffic_mode)) {
            map.put("traffic_mode", traffic_mode);
        }
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        OkHttpClientManager.postAsyn("http://api.courier.example?c=express&m=get_give_express_list", map, callback);
    }

    /**
     * order_id and level are always put; content only when it has text.
     */
    @Override
    public void evaluate_Add_evaluate(String order_id, String level, String content, OkHttpClientManager.ResultCallback<BaseEntity> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("order_id", order_id);
        map.put("level", level);
        // A rating with no written text therefore sends three keys: token, order_id and level.
        if (!TextUtils.isEmpty(content)) {
            map.put("content", content);
        }
        OkHttpClientManager.postAsyn("http://api.courier.example?c=evaluate&m=add_evaluate", map, callback);
    }

    /**
     * The code argument is sent as is under code.
     */
    @Override
    public void express_Add_share_order(String code, OkHttpClientManager.ResultCallback<BaseEntity> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("code", code);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=express&m=add_share_order", map, callback);
    }

    /**
     * The argument names differ from the sent keys: gettime becomes get_dateline and sendtime
     * becomes send_dateline.
     */
    @Override
    public void express_Get_pay_info(String send_place_lng, String send_place_lat, String get_place_lng, String get_place_lat, String weight, String gettime, String sendtime, OkHttpClientManager.ResultCallback<GetPay> callback) {
        Map<String, String> map = new HashMap<>();
        // The two times are optional and left out when empty, while the four coordinates and the
        // weight are put even when null.
        if (!TextUtils.isEmpty(gettime)) {
            map.put("get_dateline", gettime);
        }
        if (!TextUtils.isEmpty(sendtime)) {
            map.put("send_dateline", sendtime);
        }
        map.put("token", token);
        map.put("send_place_lng", send_place_lng);
        map.put("send_place_lat", send_place_lat);
        map.put("get_place_lng", get_place_lng);
        map.put("get_place_lat", get_place_lat);
        map.put("weight", weight);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=express&m=get_pay_info", map, callback);
    }

    /**
     * Takes a status listener instead of a ResultCallback, because it reports a file download, not
     * a parsed reply.
     */
    @Override
    public void downloadApp(OkHttpClientManager.DownloadStatusListener statusListener) {
        // Saves into FILE_DIR, whose timestamped path is fixed for the life of the process, so
        // repeated downloads in one run target the same folder.
        OkHttpClientManager.getDownloadDelegate().downloadAsyn("http://img.courier.example//others/app.apk", FILE_DIR, statusListener);
    }

    /**
     * Token-only request whose reply is parsed into Express, the same type getExpress uses.
     */
    @Override
    public void express_express_screen(OkHttpClientManager.ResultCallback<Express> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=express&m=express_screen", map, callback);
    }

    /**
     * Raises the tip on an existing order by sending its id and the new tip.
     */
    @Override
    public void express_Add_order_tip(String orderId, String tip, OkHttpClientManager.ResultCallback<BaseEntity> callback) {
        // When either argument is null or empty no request is made and the callback is never
        // invoked, so a caller waiting on it hears nothing back.
        if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(tip)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("id", orderId);
            map.put("tip", tip);
            OkHttpClientManager.postAsyn("http://api.courier.example?c=express&m=add_order_tip", map, callback);
        }
    }

    /**
     * Unlike the other calls, the callback's type is String rather than an entity class.
     */
    @Override
    public void express_Notice_consignee(String orderId, OkHttpClientManager.ResultCallback<String> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        // The order id goes under orderid, with no underscore, unlike the id or order_id keys used
        // elsewhere.
        map.put("orderid", orderId);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=express&m=notice_consignee", map, callback);
    }

    /**
     * Token-only fetch of the stored identity data into IdCardInfo.
     */
    @Override
    public void member_Get_identity_info(OkHttpClientManager.ResultCallback<IdCardInfo> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        OkHttpClientManager.postAsyn("http://api.courier.example?c=member&m=get_identity_info", map, callback);
    }
}
