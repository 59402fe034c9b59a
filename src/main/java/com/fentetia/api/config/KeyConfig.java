/*
 * Collects the string names used as request and form field keys, so callers share one spelling for
 * each name. Most values are the constant's own name in lowercase. The exceptions are noted beside
 * them below.
 */
package com.fentetia.api.config;

/**
 * 键值配置
 *
 */
public class KeyConfig {
    //TOKEN token
    public static final String TOKEN = "token";
    /**
     * Paging key; IApi passes page numbers as strings, and mypoint passes an int.
     */
    public static final String PAGE = "page";
    public static final String ID = "id";
    //会员ID
    public static final String UID = "uid";
    /**
     * The four image keys line up with the img1 to img4 File parameters of verification.
     */
    public static final String IMG1 = "img1";
    public static final String IMG2 = "img2";
    public static final String IMG3 = "img3";
    public static final String IMG4 = "img4";
    //身份信息
    public static final String IDENTITY = "identity";
    //年龄
    public static final String AGE = "age";
    //姓名
    public static final String NAME = "name";
    //取消ID
    public static final String CANCEL_ID = "cancel_id";
    public static final String CLIENT_TYPE = "client_type";
    //级别
    public static final String LEVEL = "level";
    public static final String CONTENT = "content";
    public static final String SEND_NAME = "send_name";
    public static final String PROFESSION = "profession";
    public static final String SEND_MOBILE = "send_mobile";
    public static final String PHOTO = "photo";
    public static final String GET_NAME = "get_name";
    /**
     * LAT and LNG form a coordinate pair, as in the lng and lat arguments of index.
     */
    public static final String LAT = "lat";
    public static final String GET_MOBILE = "get_mobile";
    public static final String ERROR_CODE = "error_code";
    public static final String SEND_PLACE = "send_place";
    public static final String SAFE_CODE = "safe_code";
    /**
     * Sender position; its coordinate pair is matched by GET_PLACE_LAT and GET_PLACE_LNG for the
     * receiver.
     */
    public static final String SEND_PLACE_LAT = "send_place_lat";
    public static final String SEND_PLACE_LNG = "send_place_lng";
    public static final String GET_PLACE = "get_place";
    public static final String GET_PLACE_LAT = "get_place_lat";
    public static final String GET_PLACE_LNG = "get_place_lng";
    public static final String SEND_CITYID = "send_cityid";
    public static final String GET_CITYID = "get_cityid";
    public static final String SEND_DATELINE = "send_dateline";
    public static final String GET_DATELINE = "get_dateline";
    public static final String WEIGHT = "weight";
    public static final String GOODS_TYPE = "goods_type";
    public static final String TIP = "tip";
    public static final String TRAFFIC_MODE = "traffic_mode";
    public static final String INSURANCE_ID = "insurance_id";
    public static final String EXTENSION_CODE = "extension_code";
    public static final String LNG = "lng";
    public static final String COMPANY_NAME = "company_name";
    public static final String DEMAND = "demand";
    public static final String REMARK = "remark";
    public static final String URGENT_NAME = "urgent_name";
    public static final String URGENT_MOBILE = "urgent_mobile";
    public static final String AMOUNT = "amount";
    public static final String GENDER = "gender";
    /**
     * ORDERID and ORDER_ID are different keys, orderid and order_id, so swapping them sends a
     * parameter with the other name.
     */
    public static final String ORDERID = "orderid";
    public static final String MOBILE = "mobile";
    public static final String BANK_ID = "bank_id";
    public static final String ORDER_ID = "order_id";
    public static final String INDUSTRY_ID = "industry_id";
    public static final String BANK_NAME = "bank_name";
    public static final String CARD_ID = "card_id";
    public static final String CODE = "code";
    /**
     * Holds the same text as ID, so both constants produce the key id.
     */
    public static final String EXPRESS_ID = "id";
    /**
     * Its text is "1" rather than a lowercase name like the other constants.
     */
    public static final String ANDROID = "1";
    public static final String GETUI_ID = "getui_id";
    public static final String COURIER_TIP = "courier_tip";
    public static final String TYPE = "type";
    /**
     * The delivery and pick-up coordinate keys share their names with the parameters of
     * express_Get_give_express_list.
     */
    public static final String DELIVERY_LAT = "delivery_lat";
    public static final String DELIVERY_LNG = "delivery_lng";
    public static final String GUIDE = "guide";
    public static final String PICK_UP_LAT = "pick_up_lat";
    public static final String PICK_UP_LNG = "pick_up_lng";
    public static final String APP_ORDERID = "app_orderid";
}
