package com.fentetia.api.entity;

/**
 * alipay/create_alipay_order: the signed order string and its signature.
 */
public class AliPay extends BaseEntity {
    private String ali_str;
    private String sign;

    public String getAli_str() {
        return ali_str;
    }

    public String getSign() {
        return sign;
    }
}
