/*
 * Gson fills insurance_info and tips by key name, with each choice as an InsuranceInfoEntity.
 */
package com.fentetia.api.entity;

import java.util.List;

/**
 * express/get_insurance_info: the insurance choices (amount in whole yuan) and the tips text.
 */
public class InsuranceInfo extends BaseEntity {
    private List<InsuranceInfoEntity> insurance_info;
    private String tips;

    public List<InsuranceInfoEntity> getInsurance_info() {
        return insurance_info;
    }

    public String getTips() {
        return tips;
    }

    public static class InsuranceInfoEntity {
        private String id;
        private String name;
        /**
         * Held as a string, so it must be parsed before any arithmetic.
         */
        private String amount;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAmount() {
            return amount;
        }
    }
}
