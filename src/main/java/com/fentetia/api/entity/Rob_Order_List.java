/*
 * Gson fills list by key name, with one static ListEntity per courier. Every field of an entry,
 * counts and tip included, is a string, so any numeric use needs parsing first.
 */
package com.fentetia.api.entity;

import java.util.List;

/**
 * express/rob_order_list: the couriers who asked for a higher fee on one order.
 */
public class Rob_Order_List extends BaseEntity {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String uid;
        private String name;
        private String photo_100;
        /**
         * gender is a string here, while PersonInfo holds its gender as an int.
         */
        private String gender;
        private String star;
        private String rob_num;
        private String courier_tip;
        private String send_address;
        private String get_address;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getPhoto_100() {
            return photo_100;
        }

        public String getGender() {
            return gender;
        }

        public String getStar() {
            return star;
        }

        public String getRob_num() {
            return rob_num;
        }

        public String getCourier_tip() {
            return courier_tip;
        }

        public String getSend_address() {
            return send_address;
        }

        public String getGet_address() {
            return get_address;
        }
    }
}
