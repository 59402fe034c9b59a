/*
 * Gson fills each field from the JSON key of the same name. ListEntity is static, so Gson can
 * create its instances without an outer object.
 */
package com.fentetia.api.entity;

import java.util.List;

/**
 * money/money_list: the courier's balance, grade, order count, stars and one page of statement rows.
 */
public class Balance extends BaseEntity {
    private String money;
    private String grade;
    private int order_num;
    private String star;
    private int pages;
    /**
     * Holds one ListEntity per statement row, and is null when the key is absent from the answer.
     */
    private List<ListEntity> list;

    public String getMoney() {
        return money;
    }

    public String getGrade() {
        return grade;
    }

    public int getOrder_num() {
        return order_num;
    }

    public String getStar() {
        return star;
    }

    public int getPages() {
        return pages;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * Every field is a plain string, the price and date included, with no parsing here.
     */
    public static class ListEntity {
        private String type;
        private String send_place;
        private String get_place;
        private String label_name;
        private String status;
        private String pay_price;
        private String dateline;

        public String getType() {
            return type;
        }

        public String getSend_place() {
            return send_place;
        }

        public String getGet_place() {
            return get_place;
        }

        public String getLabel_name() {
            return label_name;
        }

        public String getStatus() {
            return status;
        }

        public String getPay_price() {
            return pay_price;
        }

        public String getDateline() {
            return dateline;
        }
    }
}
