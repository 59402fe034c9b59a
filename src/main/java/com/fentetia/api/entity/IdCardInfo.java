/*
 * Gson maps list to a single ListEntity object, not an array, so an answer carrying a JSON array
 * under list fails to parse and reaches the callback's onError.
 */
package com.fentetia.api.entity;

/**
 * member/get_identity_info: the courier's stored identity; list is one object.
 */
public class IdCardInfo extends BaseEntity {
    private ListEntity list;

    public ListEntity getList() {
        return list;
    }

    /**
     * Every field is a string, including the identity and mobile numbers, so leading zeros and
     * long digit runs stay intact.
     */
    public static class ListEntity {
        private String name;
        private String identity;
        private String mobile;
        private String urgent_name;
        private String urgent_mobile;
        private String back_photo;
        private String just_photo;
        private String just_id_photo;
        private String back_id_photo;

        public String getName() {
            return name;
        }

        public String getIdentity() {
            return identity;
        }

        public String getMobile() {
            return mobile;
        }

        public String getUrgent_name() {
            return urgent_name;
        }

        public String getUrgent_mobile() {
            return urgent_mobile;
        }

        public String getBack_photo() {
            return back_photo;
        }

        public String getJust_photo() {
            return just_photo;
        }

        public String getJust_id_photo() {
            return just_id_photo;
        }

        public String getBack_id_photo() {
            return back_id_photo;
        }
    }
}
