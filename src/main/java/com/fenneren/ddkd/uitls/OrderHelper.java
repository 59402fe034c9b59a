/*
 * Holds one process-wide send-express order: createOrder replaces it with a fresh instance
 * carrying default values, and the other methods read or change that same instance.
 */
package com.fenneren.ddkd.uitls;

import com.fentetia.api.entity.SendExpress;

public class OrderHelper {

    private static SendExpress order;

    public static void createOrder(){
        SendExpress info = new SendExpress();
        info.setSend_dateline("0");
        info.setGet_dateline("0");
        info.setGoods_type("1");
        info.setTraffic_mode("1");
        order = info;
    }

    public static SendExpress getOrder(){
        return order;
    }

    /**
     * createOrder must have run first; otherwise order is null and the setter calls fail.
     */
    public static void clearInsurance(){
        order.setInsurance_id(null);
        order.setInsurance_amount(0);
    }

}
