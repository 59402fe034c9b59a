/*
 * Holds a service_tel string and a list of InsuranceInfo.InsuranceInfoEntity items under
 * cancel_reason_list, both stored as given through plain accessors.
 */
package com.fentetia.api.entity;

import java.util.List;

public class Order_List extends BaseEntity {

    private String service_tel;
    /**
     * Null until set; the setter keeps the caller's list without copying it.
     */
    private List<InsuranceInfo.InsuranceInfoEntity> cancel_reason_list;

    public void setService_tel(String service_tel) {
        this.service_tel = service_tel;
    }

    public void setCancel_reason_list(List<InsuranceInfo.InsuranceInfoEntity> cancel_reason_list) {
        this.cancel_reason_list = cancel_reason_list;
    }

    public String getService_tel() {
        return service_tel;
    }

    public List<InsuranceInfo.InsuranceInfoEntity> getCancel_reason_list() {
        return cancel_reason_list;
    }
}
