/*
 * Holds a bank-card record: an InfoEntity with the card's details, a tips string and a list of
 * IndustryArrEntity items, each read and written through plain getters and setters. No method
 * checks or converts anything, so every field stays null until its setter runs.
 */
package com.fentetia.api.entity;

import java.util.List;

public class CardInfo extends BaseEntity {

    private InfoEntity info;
    private String tips;
    /**
     * The setter stores the caller's list reference, not a copy, so later changes to that list
     * show through getList.
     */
    private List<IndustryArrEntity> list;

    public void setInfo(InfoEntity info) {
        this.info = info;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setList(List<IndustryArrEntity> list) {
        this.list = list;
    }

    public InfoEntity getInfo() {
        return info;
    }

    public String getTips() {
        return tips;
    }

    public List<IndustryArrEntity> getList() {
        return list;
    }

    /**
     * Static nested, so an InfoEntity can exist apart from any CardInfo. card_id and card_id_fake
     * are two independent fields; nothing here derives one from the other.
     */
    public static class InfoEntity {
        private String id;
        private String uid;
        private String name;
        private String bank_id;
        private String bank_name;
        private String card_id;
        private String card_id_fake;

        public String getCard_id_fake() {
            return card_id_fake;
        }

        public void setCard_id_fake(String card_id_fake) {
            this.card_id_fake = card_id_fake;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setBank_id(String bank_id) {
            this.bank_id = bank_id;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public void setCard_id(String card_id) {
            this.card_id = card_id;
        }

        public void setBname(String bname) {
            this.bname = bname;
        }

        /**
         * Declared below its setter; Java field order does not affect access, so the setter above
         * already works on it.
         */
        private String bname;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getBank_id() {
            return bank_id;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getCard_id() {
            return card_id;
        }

        public String getBname() {
            return bname;
        }
    }
}
