/*
 * Holds one page of order summaries: page, pages and perpage describe the paging, and list carries
 * the ListEntity rows. Each row is a reduced order with places, coordinates, price, tip,
 * pay_price, a distance, a get_dateline and demand tags typed as IndustryArrEntity. Everything is
 * plain get/set storage with no checks or derived values.
 */
package com.fentetia.api.entity;

import java.util.List;

public class EXPRESS_LIST extends BaseEntity {

    /**
     * The int paging fields read 0 when never set, so a loop running while page < pages does no
     * iterations on an unset instance. Nothing checks page against pages.
     */
    private int page;
    private int pages;
    private int perpage;
    /**
     * Null, not empty, until setList runs; the setter keeps the caller's reference without copying
     * it.
     */
    private List<ListEntity> list;

    public void setPage(int page) {
        this.page = page;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setPerpage(int perpage) {
        this.perpage = perpage;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public int getPage() {
        return page;
    }

    public int getPages() {
        return pages;
    }

    public int getPerpage() {
        return perpage;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * Static nested, so rows can be built on their own. This ListEntity is a different type from
     * EXPRESS_INFO.ListEntity, with fewer fields; the two share a simple name but are not
     * assignable to each other.
     */
    public static class ListEntity {

        private String id;
        private String send_place_lng;
        private String send_place_lat;
        private String get_place_lng;
        private String get_place_lat;
        private String price;
        private String tip;
        private String pay_price;
        private String uid;
        /**
         * distance is a single string stored as given. Unlike EXPRESS_INFO, it has no send_ and
         * get_ split, and nothing here computes it from the coordinates.
         */
        private String distance;
        private String send_place;
        private String get_place;
        private String get_dateline;
        /**
         * Uses the same IndustryArrEntity element type as CardInfo and the MyOrderSend rows, not
         * EXPRESS_INFO's DemandEntity. Demand lists therefore cannot pass between those types
         * without conversion.
         */
        private List<IndustryArrEntity> demand;

        public String getGet_dateline() {
            return get_dateline;
        }

        public void setGet_dateline(String get_dateline) {
            this.get_dateline = get_dateline;
        }

        public String getPay_price() {
            return pay_price;
        }

        public void setPay_price(String pay_price) {
            this.pay_price = pay_price;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setSend_place(String send_place) {
            this.send_place = send_place;
        }

        public void setGet_place(String get_place) {
            this.get_place = get_place;
        }

        public void setSend_place_lng(String send_place_lng) {
            this.send_place_lng = send_place_lng;
        }

        public void setSend_place_lat(String send_place_lat) {
            this.send_place_lat = send_place_lat;
        }

        public void setGet_place_lng(String get_place_lng) {
            this.get_place_lng = get_place_lng;
        }

        public void setGet_place_lat(String get_place_lat) {
            this.get_place_lat = get_place_lat;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setDemand(List<IndustryArrEntity> demand) {
            this.demand = demand;
        }

        public String getId() {
            return id;
        }

        public String getDistance() {
            return distance;
        }

        public String getSend_place() {
            return send_place;
        }

        public String getGet_place() {
            return get_place;
        }

        public String getSend_place_lng() {
            return send_place_lng;
        }

        public String getSend_place_lat() {
            return send_place_lat;
        }

        public String getGet_place_lng() {
            return get_place_lng;
        }

        public String getGet_place_lat() {
            return get_place_lat;
        }

        public String getPrice() {
            return price;
        }

        public String getTip() {
            return tip;
        }

        public String getUid() {
            return uid;
        }

        public List<IndustryArrEntity> getDemand() {
            return demand;
        }

    }
}
