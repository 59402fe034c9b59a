/*
 * Holds two strings, price and night_fee, with plain accessors; neither is parsed, checked or
 * combined with the other.
 */
package com.fentetia.api.entity;

public class GetPay extends BaseEntity {

    private String price;
    private String night_fee;

    public String getNight_fee() {
        return night_fee;
    }

    public void setNight_fee(String night_fee) {
        this.night_fee = night_fee;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
