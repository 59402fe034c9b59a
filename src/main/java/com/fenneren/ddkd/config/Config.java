/*
 * Holds shared constants: two broadcast actions prefixed with the app package and two unprefixed
 * action strings, keys for Intent extras and stored values, numeric push message type codes kept
 * as strings, and display arrays for order states, weekdays and index letters. Every field is
 * static and final, so other classes read them directly without creating an instance. The arrays
 * are final references only, so their elements can still be replaced at run time.
 */
package com.fenneren.ddkd.config;

/**
 * 静态常量配置类
 * 存放常量
 *
 */
public class Config {

    /**
     * 程序启动完成广播action
     */
    public final static String APP_START = "com.fenneren.ddkd.app_start";

    public final static String PICS = "pics";
    //较远参数
    public static final String TYPE = "type";
    /**
     * Unlike most keys, its value is the upper-case name itself, as with ADD_TIP and MAX_TIP
     * below. The codes that follow are Strings, so they must be compared with equals. Values also
     * repeat across groups: TYPE_AROUND and TYPE_SPAN use "0" and "1", while NO_PERSON_ROB_ORDER
     * is also "1", so a value alone does not tell which group it belongs to.
     */
    public static final String OPERATE_PERSON_TYPE = "OPERATE_PERSON_TYPE";

    //较远
    public static final String TYPE_AROUND = "0";
    //跨地区
    public static final String TYPE_SPAN = "1";

    //没有跑腿接单
    public static final String NO_PERSON_ROB_ORDER = "1";
    //跑腿增加小费
    public static final String HAS_PERSON_ADD_TIP = "2";
    //选择外送员派单
    public static final String SELECT_PERSON_SEND_ORDER = "3";
    //跑腿接单
    public static final String HAS_PERSON_ROB_ORDER = "4";
    //确定已取商品，发送者通知跑腿
    public static final String CONFIRM_GET_GOODS_SENDER = "5";
    //确定已取商品接单者通知发送
    public static final String CONFIRM_GET_GOODS_OREDER = "6";
    //确定已送达，发送者通知跑腿
    public static final String CONFIRM_SEND_SENDER = "7";
    //确定已送达，跑腿通知发送
    public static final String CONFIRM_SEND_OREDER = "8";
    //阿里支付宝支付
    public static final String ALI_PAY = "9";
    //微信支付一般包裹支付
    public static final String WXPAY_ONE = "10";
    //微信支付大宗包裹支付
    public static final String WXPAY_TWO = "11";
    //取消订单
    public static final String CANCAL_ORDER = "12";

    //订单状态
    public final static String ORDER_STATUS[] = {"待接单", "已取消", "待支付", "待取货", "配送中", "已送达", "已完成"};

    /**
     * 用户uid
     */
    public final static String UID = "uid";
    /**
     * 收货地点
     */
    public final static String GET_PLACE = "get_place";
    /**
     * 收货人
     */
    public final static String GET_PERSON = "get_person";
    /**
     * 收货人电话
     */
    public final static String GET_PHONE = "get_phone";
    /**
     * 发货地点
     */
    public final static String SEND_PLACE = "send_place";
    /**
     * 发货人
     */
    public final static String SEND_PERSON = "send_person";
    /**
     * 发货电话
     */
    public final static String SEND_PHONE = "send_phone";

    //物品类型
    public final static String GOOD_TYPE = "good_type";
    //物品类型名字
    public final static String GOOD_TYPE_NAME = "good_type_name";
    //物品重量
    public final static String GOOD_WEIGHT = "good_weight";
    //送达价格
    public final static String MONEY = "money";
    //交通工具
    public final static String TRAFFIC_TYPE = "traffic_type";
    //交通工具名字
    public final static String TRAFFIC_TYPE_NAME = "traffic_type_name";

    /**
     * intent传送纬度
     */
    public final static String SEND_PLACE_LAT = "send_place_lat";
    /**
     * intent传送经度
     */
    public final static String SEND_PLACE_LNG = "send_place_lng";
    /**
     * intent传送纬度
     */
    public final static String GET_PLACE_LAT = "get_place_lat";
    /**
     * intent传送经度
     */
    public final static String GET_PLACE_LNG = "get_place_lng";
    /**
     * intent传送纬度
     */
    public final static String COURIER_LAT = "courier_lat";
    /**
     * intent传送经度
     */
    public final static String COURIER_LNG = "courier_lng";

    /**
     * intent传送自己lat
     */
    public final static String MY_LOCATION_LAT = "my_location_lat";
    /**
     * intent传送自己lng
     */
    public final static String MY_LOCATION_LNG = "my_location_lng";

    /**
     * 城市 区
     */
    public final static String CITY_DISTRICT = "city_district";
    /**
     * 地址详情
     */
    public final static String ADRESS_DETAIL = "adress_detail";

    //小费
    public final static String ADD_TIP = "ADD_TIP";
    public final static String SHARE_CODE = "share_code";
    //自定义最大小费
    public final static String MAX_TIP = "MAX_TIP";


    //订单Id
    public final static String ORDER_ID = "order_id";
    /**
     * Key with the value confirm_send; it is a separate string from the CONFIRM_SEND_SENDER and
     * CONFIRM_SEND_OREDER codes "7" and "8", so the two cannot be swapped.
     */
    public final static String CONFIRM_SEND = "confirm_send";

    //手机用户姓名
    public final static String MOBILE_USER_NAME = "mobile_user_name";
    //手机用户电话
    public final static String MOBILE_USER_TEL = "mobile_user_tel";

    //推送信息
    public final static String PUSH_MSG = "push_msg";

    //推送广播
    public final static String PUSH = "com.fenneren.ddkd.push";


    //选中派送员
    public final static String EXTRA_DELIVER = "extra_deliver";
    //派单信息
    public final static String EXTRA_SEND_ORDER = "extra_send_order";
    public static final String EXTRA_SEND_LIST = "extra_send_list";

    /**
     * Keys for the start and end place; they are separate strings from SEND_PLACE and GET_PLACE,
     * so a value put under one pair is not found under the other.
     */
    public static final String FROM_PLACE = "from_place";
    public static final String TO_PLACE = "to_place";

    //周
    public static final String[] INWEEK = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};


    /**
     * Holds 27 entries: the letters A to Z at indexes 0 to 25 and "#" at index 26, the last slot.
     */
    public final static String FIRST_NAME[] = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    //刷新数据
    public final static String ACTION_REFRESH = "action_refresh";
    /**
     * Like ACTION_REFRESH, this action string has no package prefix, unlike APP_START and PUSH.
     */
    public final static String ACTION_MAIN = "action_main";

}
