/*
 * Holds the WeChat app id and the key names for WeChat pay extras; WxPayActivity reads six of
 * these keys from its intent and sends extData as the request's extra data.
 */
package com.fentetia.pay;

/**
 * 功能:微信支付
 */
public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String partnerId = "partnerid";
    public static final String prepayId = "prepayid";
    public static final String nonceStr = "noncestr";
    public static final String timeStamp = "timestamp";
    public static final String packageValue = "package";
    public static final String sign = "sign";
    public static final String extData = "app data"; // optional
    public static final String appId = "appid";

    /**
     * Three more key names grouped under a nested class.
     */
    public static class ShowMsgActivity {
        public static final String STitle = "showmsg_title";
        public static final String SMessage = "showmsg_message";
        public static final String BAThumbData = "showmsg_thumb_data";
    }
}
