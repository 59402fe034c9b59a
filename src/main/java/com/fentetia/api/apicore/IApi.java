/*
 * Declares every server call the app can make, one method per endpoint, each taking its request
 * fields and receiving the reply through an OkHttpClientManager.ResultCallback typed with the
 * entity class that call expects. All methods return void, so a caller gets results only through
 * that callback or, for downloadApp, through a DownloadStatusListener. Nearly every argument is a
 * String, including coordinates, weights, tips and page numbers, so callers format numbers
 * themselves; mypoint is the one call that takes its page as an int. Uploads pass File objects
 * singly, as an array, or as an ArrayList beside a list of key names.
 */
package com.fentetia.api.apicore;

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

/**
 * api的接口，所有的请求并且返回数据都写在这
 *
 */
public interface IApi {

    //登录
    void login(String phone, String code, String client_type, String extension_code, OkHttpClientManager.ResultCallback<Login> callback);

    //个人信息
    void getPersonInfo(OkHttpClientManager.ResultCallback<PersonInfo> callback);

    //注销登录
    void logout(OkHttpClientManager.ResultCallback<BaseEntity> callback);

    //获取验证码
    void getCode(String mobile, OkHttpClientManager.ResultCallback<BaseEntity> callback);

    //订单列表
    void express_Get_express_order_list(String type, String page, OkHttpClientManager.ResultCallback<MyOrderSend> callback);

    //取消列表
    void express_Get_cancel_express_order_list(OkHttpClientManager.ResultCallback<Order_List> callback);

    //附近订单列表
    void express_Get_give_express_list(String page, String pick_up_lng, String pick_up_lat, String delivery_lng, String delivery_lat,
                                              String weight, String goods_type, String traffic_mode, String type,
                                              OkHttpClientManager.ResultCallback<EXPRESS_LIST> callback);

    //抢单列表
    void express_Rob_order_list(String id, OkHttpClientManager.ResultCallback<Rob_Order_List> callback);

    //附近订单详情
    void express_Get_give_express_info(String id, OkHttpClientManager.ResultCallback<EXPRESS_INFO> callback);

    //取消订单
    void express_Cancel_express_order(String id, String cancel_id, OkHttpClientManager.ResultCallback<BaseEntity> callback);

    //获取保价金额
    void express_Get_insurance_info(OkHttpClientManager.ResultCallback<InsuranceInfo> callback);

    //寄件
    void sendexpress(SendExpress sendExpress, OkHttpClientManager.ResultCallback<BaseEntity> callback);

    /**
     * Overload of sendexpress that takes each order field as its own String instead of a
     * SendExpress object, plus the files to upload and a separate keys array. The two arrays are
     * independent parameters, so the caller should keep them the same length and in the same order
     * to pair each file with its key. Argument order matters here: many neighbouring parameters
     * share the String type, so swapping two of them still compiles.
     */
    void sendexpress(String get_dateline, String send_place, String send_cityid, String send_place_lng, String send_place_lat,
                     String send_mobile, String get_place, String get_cityid, String get_place_lng, String get_place_lat, String get_mobile,
                     String goods_type, String weight, String traffic_mode, String demand, String send_dateline, String send_name, String get_name,
                     String remark, String tip, String insurance_id, File[] files, String[] keys, OkHttpClientManager.ResultCallback<BaseEntity> callback);

    //获取寄件价格
    void express_Get_pay_info(String send_place_lng, String send_place_lat, String get_place_lng, String get_place_lat, String weight, String gettime, String sendtime, OkHttpClientManager.ResultCallback<GetPay> callback);

    //获取问卷调查
    void getOption(OkHttpClientManager.ResultCallback<GetOption> callback);

    //余额
    void getBalance(String page, OkHttpClientManager.ResultCallback<Balance> callback);

    //积分说明
    void getPointState(OkHttpClientManager.ResultCallback<PointState> callback);

    //我的积分
    void mypoint(int page, OkHttpClientManager.ResultCallback<Point> callback);

    //获取邀请记录
    void invite(String page, OkHttpClientManager.ResultCallback<Invite> callback);

    //快递柜
    void getExpress(OkHttpClientManager.ResultCallback<Express> callback);

    /**
     * Delivers the same Express entity type as getExpress but takes no arguments, so any filtering
     * is not chosen by the caller through this signature.
     */
    void express_express_screen(OkHttpClientManager.ResultCallback<Express> callback);

    //修改个人信息
    void updatePersonInfo(File photo, String name, String gender, String age, String industry_id, String profession,
                          String company_name, OkHttpClientManager.ResultCallback<BaseEntity> callback);

    //身份认证
    void verification(String name, String identity, String mobile, String urgentName, String urgentMobile, File img1, File img2,
                      File img3, File img4, OkHttpClientManager.ResultCallback<BaseEntity> callback);

    //提交信息
    void submitOption(String type, String content, ArrayList<String> keys, ArrayList<File> files, OkHttpClientManager.ResultCallback<BaseEntity> callback);

    //获取个人身份信息
    void member_Get_identity_info(OkHttpClientManager.ResultCallback<IdCardInfo> callback);

    //银行列表
    void getBankList(OkHttpClientManager.ResultCallback<BankList> callback);

    //获取银行卡信息
    void getBankCardInfo(OkHttpClientManager.ResultCallback<CardInfo> callback);

    //修改银行卡信息
    void chageBankCardInfo(String id, String name, String bank_id, String bank_name, String card_id, OkHttpClientManager.ResultCallback<BaseEntity> callback);

    //添加银行卡
    void addBankCard(String name, String bank_id, String bank_name, String card_id, OkHttpClientManager.ResultCallback<BaseEntity> callback);

    //微信支付
    void wxPay(String money, String orderid, OkHttpClientManager.ResultCallback<WXPay> callback);

    //支付宝支付
    void aliPay(String money, String orderid, OkHttpClientManager.ResultCallback<AliPay> callback);

    //获取首页
    void index(String lng, String lat, String getui_id, OkHttpClientManager.ResultCallback<Index> callback);

    //获取服务说明
    void homeGetServiceExplain(OkHttpClientManager.ResultCallback<ServiceExplain> callback);


    /**
     * Takes only a callback; the reply arrives as a PlatformRule entity.
     */
    void homeGetPlatformRule(OkHttpClientManager.ResultCallback<PlatformRule> callback);

    /**
     * Reuses ServiceExplain, the same entity as homeGetServiceExplain, so both replies must keep
     * the shape that class expects.
     */
    void homeGetCashDetail(OkHttpClientManager.ResultCallback<ServiceExplain> callback);

    /**
     * The order is named by order_id here, while express_Rob_order uses orderid; both argument
     * names match separate keys in KeyConfig.
     */
    void express_Add_order_tip(String order_id, String tip, OkHttpClientManager.ResultCallback<BaseEntity> callback);

    /**
     * The only call with no ResultCallback: it takes no URL or path argument and reports its
     * progress and outcome through the DownloadStatusListener alone.
     */
    void downloadApp(OkHttpClientManager.DownloadStatusListener listener);

    /**
     * Takes no arguments; the reply arrives as a CityInfo entity.
     */
    void express_Get_city_info(OkHttpClientManager.ResultCallback<CityInfo> callback);

    void home_Get_user_rule(OkHttpClientManager.ResultCallback<UserRule> callback);

    /**
     * Counterpart of home_Get_user_rule that delivers an Expresser_rule entity instead of
     * UserRule.
     */
    void home_get_courier_rule(OkHttpClientManager.ResultCallback<Expresser_rule> callback);

    /**
     * The share code is the only input; the reply carries just the BaseEntity fields.
     */
    void express_Add_share_order(String code, OkHttpClientManager.ResultCallback<BaseEntity> callback);

    /**
     * Takes the order as orderid only, unlike express_Add_order_rob below, which also sends a tip.
     */
    void express_Rob_order(String orderid, OkHttpClientManager.ResultCallback<BaseEntity> callback);

    /**
     * Sends an order id together with a tip as a String, so the caller formats the amount.
     */
    void express_Add_order_rob(String id, String tip, OkHttpClientManager.ResultCallback<BaseEntity> callback);

    /**
     * Takes a list of key names beside a list of files, plus a code; keep both lists aligned in
     * length and order so each file pairs with its key.
     */
    void express_Confirm_delivery(String id, ArrayList<String> keys, ArrayList<File> files, String code, OkHttpClientManager.ResultCallback<BaseEntity> callback);

    /**
     * Same key and file list pairing as express_Confirm_delivery, but without the code argument.
     */
    void express_Confirm_get_goods(String id, ArrayList<String> keys, ArrayList<File> files, OkHttpClientManager.ResultCallback<BaseEntity> callback);

    /**
     * The only method whose callback is typed String rather than an entity class, so the handler
     * gets the reply as plain text.
     */
    void express_Notice_consignee(String orderid, OkHttpClientManager.ResultCallback<String> callback);

    /**
     * Names the order by id and the chosen courier by uid, with the courier tip passed as a
     * String.
     */
    void express_Confirm_courier(String id, String uid, String courier_tip, OkHttpClientManager.ResultCallback<BaseEntity> callback);

    /**
     * The rating level is passed as a String together with free text content.
     */
    void evaluate_Add_evaluate(String order_id, String level, String content, OkHttpClientManager.ResultCallback<BaseEntity> callback);

}
