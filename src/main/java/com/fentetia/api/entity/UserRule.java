/*
 * Carries one user_rule text value in addition to BaseEntity's inherited fields.
 */
package com.fentetia.api.entity;

/**
 * 用户规则
 **/
public class UserRule extends BaseEntity {

    private String user_rule;

    public void setUser_rule(String user_rule) {
        this.user_rule = user_rule;
    }

    public String getUser_rule() {
        return user_rule;
    }
}
