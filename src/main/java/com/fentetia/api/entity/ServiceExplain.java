/*
 * Gson fills service_explain by key name; each ServiceExplainEntity carries an id, a name and a
 * value, all strings.
 */
package com.fentetia.api.entity;

import java.util.List;

/**
 * home/get_service_explain and bank/get_cash_detail: numbered explanation items.
 */
public class ServiceExplain extends BaseEntity {
    private List<ServiceExplainEntity> service_explain;

    public List<ServiceExplainEntity> getService_explain() {
        return service_explain;
    }

    public static class ServiceExplainEntity {
        private String id;
        private String name;
        private String value;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
