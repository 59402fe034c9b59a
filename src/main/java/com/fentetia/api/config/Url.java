/*
 * Builds every server address from two base strings: COM for API calls and PIC for images and
 * other files. Each API endpoint appends a query string to COM with its own c and m values, so the
 * endpoints differ only in those two values. Some constants hold a %s placeholder and are meant
 * for String.format. BANK_IMG and USER_LEVEL_IMG take an icon number, and GETBALANCE takes a page.
 * All fields are compile-time constants, so Java copies their values into the classes that use
 * them, and those classes must be recompiled after any change here.
 */
package com.fentetia.api.config;

/**
 * API 接口
 *
 */
public class Url {

    /**
     * Base of every API endpoint below; changing it moves all calls to another host at once.
     */
    public static final String COM = "http://api.courier.example";

    /**
     * Base for the fixed files and image folders below; it ends with a slash, and each path added
     * to it starts with one too.
     */
    public static final String PIC = "http://img.courier.example/";

    /**
     * Fixed file path under PIC; it is used as is, with nothing to format or append.
     */
    public static final String URL_LOGO = PIC + "/others/logo.png";

    public static final String URL_QR_CODE = PIC + "/others/ddkd.png";

    public static final String URL_PRICE_RULE = PIC + "/others/rule.png";

    public static final String URL_UPDATE_VERSION = PIC + "/others/update.png";

    /**
     * A package file under PIC rather than an image, next to the image paths.
     */
    public static final String URL_DOWNLOAD_APP = PIC + "/others/ddkd.apk";

    /**
     * Folder prefix that ends with a slash, so a caller appends a file name to form the full path.
     */
    public static final String HEAD_IMG = PIC + "/pic/";

    /**
     * Format with the bank icon number; String.format(BANK_IMG, "3") ends in icon_bank_3.png.
     */
    public static final String BANK_IMG = PIC + "/bank_icon/icon_bank_%s.png";

    /**
     * Folder prefix like HEAD_IMG; a file name is appended to it.
     */
    public static final String IDENTITY_IMG = PIC + "/identity/";

    /**
     * Format with the level; String.format(USER_LEVEL_IMG, 2) ends in icon_vip_2.png.
     */
    public static final String USER_LEVEL_IMG = PIC + "/vip_icon/icon_vip_%s.png";

    /**
     * Folder prefix for goods pictures; a file name is appended to it.
     */
    public static final String GOODS_IMG = PIC + "/goods/";

    //登录
    public static final String LOGIN = COM + "?c=user&m=user_login";
    //注销登录
    public static final String LOGOUT = COM + "?c=user&m=logout";
    //个人信息
    public static final String INFO = COM + "?c=member&m=get_member_info";
    //发验证码
    public static final String CODE = COM + "?c=user&m=send_sms";
    //修改信息
    public static final String CHANGEINFO = COM + "?c=member&m=update_member_info";
    //快递柜
    public static final String EXPRESS = COM + "?c=express&m=index";
    //快递员认证
    public static final String IDENTITY = COM + "?c=member&m=add_courier";
    //获取问卷调查
    public static final String GETOPTEION = COM + "?c=member&m=get_option_question";
    //提交问卷
    public static final String SUBMITOPTEION = COM + "?c=member&m=submit_question";
    //银行列表
    public static final String GETBANKLIST = COM + "?c=bank&m=get_bank_list";
    //获取银行卡信息
    public static final String GETBANKCARDINFO = COM + "?c=bank&m=get_bank_card_info";
    //修改银行卡信息
    public static final String UPDATEBANKCARD = COM + "?c=bank&m=update_bank_card";
    //添加银行卡
    public static final String ADDBANKCARD = COM + "?c=bank&m=add_bank_card";
    //微信支付
    public static final String WXPay = COM + "?c=wxpay&m=create_wxpay_order";
    //微信查单
    public static final String WXPAY_ORDER_QUERY = COM + "?c=wxpay&m=order_query";
    //支付宝支付
    public static final String ALIPAY = COM + "?c=alipay&m=create_alipay_order";
    //支付宝查单
    public static final String ALIPAY_ORDER_QUERY = COM + "?c=alipay&m=order_query";
    //获取余额记录
    public static final String GETBALANCE = COM + "?c=money&m=money_list&page=%s";
    //获取身份信息
    public static final String CARDINFO = COM + "?c=member&m=get_identity_info";
    //获取首页的东西
    public static final String INDEX = COM + "?c=home&m=index";
    //积分说明
    public static final String POINT_STATE = COM + "?c=point&m=get_point_describe";
    //我的积分
    public static final String MYPOINT = COM + "?c=point&m=index";
    //邀请记录
    public static final String INVITE = COM + "?c=invite&m=get_invite_record";
    //服务说明
    public static final String GET_SERVICE_EXPLAIN = COM + "?c=home&m=get_service_explain";
    //平台规则
    public static final String GET_PLATFORM_RULE = COM + "?c=home&m=get_platform_rule";
    //提现说明
    public static final String GET_CASH_DETAIL = COM + "?c=bank&m=get_cash_detail";
    //获取寄件价格
    public static final String EXPRESS_GET_PAY_INFO = COM + "?c=express&m=get_pay_info";
    //取消订单
    public static final String CANCEL_EXPRESS_ORDER = COM + "?c=express&m=cancel_express_order";
    //获取保价金额
    public static final String GET_INSURANCE_INFO = COM + "?c=express&m=get_insurance_info";
    //获取寄件列表
    public static final String GET_EXPRESS_ORDER_LIST = COM + "?c=express&m=get_express_order_list";
    //取消列表
    public static final String GET_CANCEL_EXPRESS_ORDER_LIST = COM + "?c=express&m=get_cancel_express_order_list";
    //创建寄件订单
    public static final String SENDEXPRESS = COM + "?c=express&m=create_express_order";
    //获取附近订单列表
    public static final String GET_GET_GIVE_EXPRESS_LIST = COM + "?c=express&m=get_give_express_list";
    //获取附近订单 详细信息
    public static final String GET_GIVE_EXPRESS_INFO = COM + "?c=express&m=get_give_express_info";
    //抢单列表
    public static final String EXPRESS_ROB_ORDER_LIST = COM + "?c=express&m=rob_order_list";
    //获取城市
    public static final String EXPRESS_GET_CITY_INFO = COM + "?c=express&m=get_city_info";
    //用户规则
    public static final String GET_USER_RULE = COM + "?c=user&m=get_user_rule";
    //快递筛选
    public static final String EXPRESS_EXPRESS_SCREEN = COM + "?c=express&m=express_screen";
    //快递员规则
    public static final String GET_COURIER_RULE = COM + "?c=home&m=get_courier_rule";
    //分享
    public static final String EXPRESS_ADD_SHARE_ORDER = COM + "?c=express&m=add_share_order";
    //抢单
    public static final String EXPRESS_ROB_ORDER = COM + "?c=express&m=rob_order";
    //添加抢单
    public static final String EXPRESS_ADD_ORDER_ROB = COM + "?c=express&m=add_order_rob";
    //确认快递员
    public static final String EXPRESS_CONFIRM_COURIER = COM + "?c=express&m=confirm_courier";
    //小费
    public static final String EXPRESS_ADD_ORDER_TIP = COM + "?c=express&m=add_order_tip";
    //确认送达
    public static final String EXPRESS_CONFIRM_DELIVERY = COM + "?c=express&m=confirm_delivery";
    //确认取件
    public static final String EXPRESS_CONFIRM_GET_GOODS = COM + "?c=express&m=confirm_get_goods";
    //通知收件人
    public static final String EXPRESS_NOTICE_CONSIGNEE = COM + "?c=express&m=notice_consignee";
    //增加评价
    public static final String EVALUATE_ADD_EVALUATE = COM + "?c=evaluate&m=add_evaluate";
}
