/*
 * Extra keys AliPayActivity reads; SIGN also labels the signature inside the pay string.
 */
package com.fentetia.pay;

/**
 * 功能:支付宝配置类
 */
public class PayConfig {
    public static final String ORDERINFO = "orderInfo";
    public static final String SIGN = "sign";
}
