package com.fentetia.api.entity;

import java.util.List;

/**
 * Price rule lines (name and value), as shown by PricingRuleAdapter.
 */
public class PriceRule extends BaseEntity {
    private List<PriceRuleEntity> list;

    public List<PriceRuleEntity> getList() {
        return list;
    }

    public static class PriceRuleEntity {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
