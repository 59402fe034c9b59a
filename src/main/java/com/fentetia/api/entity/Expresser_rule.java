/*
 * Holds one courier_rule string, null until set, through a plain getter and setter.
 */
package com.fentetia.api.entity;

public class Expresser_rule extends BaseEntity {
    private String courier_rule;

    public void setCourier_rule(String courier_rule) {
        this.courier_rule = courier_rule;
    }

    public String getCourier_rule() {
        return courier_rule;
    }
}
