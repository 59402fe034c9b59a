/*
 * Carries one platform_rule text value in addition to the fields inherited from BaseEntity.
 */
package com.fentetia.api.entity;

/**
 * 平台规则
 **/
public class PlatformRule extends BaseEntity {

    private String platform_rule;

    public String getPlatform_rule() {
        return platform_rule;
    }

    public void setPlatform_rule(String platform_rule) {
        this.platform_rule = platform_rule;
    }
}
