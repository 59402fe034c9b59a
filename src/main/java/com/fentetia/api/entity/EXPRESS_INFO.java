/*
 * Carries the full details of one delivery order: sender and receiver names, phones, places,
 * coordinates and times, pricing values, the rob_ fields, goods and status text, and lists of
 * demand tags, pay modes and image strings. The outer class wraps a single ListEntity under the
 * name list, not a collection, so callers read getList() and then its getters. Every member is a
 * plain accessor; nothing computes, validates or converts, and several fields are declared after
 * the accessors that use them.
 */
package com.fentetia.api.entity;

import java.util.List;

public class EXPRESS_INFO extends BaseEntity {
    /**
     * Holds a single ListEntity despite its name. It is null until setList runs, so
     * getList().getId() on an unset instance throws NullPointerException.
     */
    private ListEntity list;

    public void setList(ListEntity list) {
        this.list = list;
    }

    public ListEntity getList() {
        return list;
    }

    /**
     * Static nested, so it can be built without an EXPRESS_INFO and attached later through
     * setList.
     */
    public static class ListEntity {
        private String id;
        /**
         * price, service_money, tip, courier_tip, insurance_money and pay_price are all strings.
         * Summing them needs parsing first, and new BigDecimal or Double.parseDouble throws on
         * null or non-numeric text. Nothing here relates pay_price to the other amounts.
         */
        private String price;
        private String service_money;
        private String tip;
        private String courier_tip;
        private String insurance_money;
        private String pay_price;
        private String uid;
        private String photo_50;
        /**
         * rob_uid, rob_mobile, rob_lng and rob_lat describe a party separate from the uid field.
         * They are independent strings, and no link between them is enforced.
         */
        private String rob_uid;

        private String evaluate;
        private String rob_mobile;
        private String goods_type;
        private String weight;
        private String traffic_mode;
        /**
         * status is a string, so any state check compares text; this class lists no allowed
         * values.
         */
        private String status;
        /**
         * send_distance and get_distance are strings with no unit fixed here; nothing computes
         * them from the coordinates.
         */
        private String send_distance;
        private String get_distance;
        private String prompt;
        private String remark;
        private String safe_code;
        private String share_code;
        /**
         * goods, remark, evaluate, safe_code and share_code are free strings stored exactly as
         * set, empty or null included.
         */
        private String goods;

        public String getPrompt() {
            return prompt;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        /**
         * Sender and receiver fields come in parallel send_ and get_ pairs for name, mobile,
         * place, dateline and place coordinates. Each member of a pair is set and read on its own.
         */
        private String send_name;
        private String send_mobile;
        private String get_name;
        private String get_mobile;


        private String send_place;
        private String get_place;
        /**
         * The datelines are strings with no enforced time format, so any parsing rule lies with
         * the code that reads them.
         */
        private String send_dateline;
        private String get_dateline;


        /**
         * Coordinates are strings, and each setter stores its value alone, so a lat can be set
         * without its lng. A point is complete only when both of its strings are set. The
         * declaration order lists lat before lng for the get place.
         */
        private String send_place_lng;
        private String send_place_lat;
        private String get_place_lat;
        private String get_place_lng;
        /**
         * These lists start null, not empty, until their setters run. Iterating getPay_mode,
         * getDemand or getImg on an unset instance throws NullPointerException.
         */
        private List<PayModeEntity> pay_mode;
        private List<DemandEntity> demand;
        private List<String> img;

        public void setId(String id) {
            this.id = id;
        }

        public String getService_money() {
            return service_money;
        }

        public void setService_money(String service_money) {
            this.service_money = service_money;
        }

        public void setSend_name(String send_name) {
            this.send_name = send_name;
        }

        public void setSend_mobile(String send_mobile) {
            this.send_mobile = send_mobile;
        }

        public void setGet_name(String get_name) {
            this.get_name = get_name;
        }

        public void setGet_mobile(String get_mobile) {
            this.get_mobile = get_mobile;
        }

        public void setSend_place(String send_place) {
            this.send_place = send_place;
        }

        public void setGet_place(String get_place) {
            this.get_place = get_place;
        }

        /**
         * Unlike the money strings, min_tip and max_tip are ints, so they read 0 when never set.
         * Nothing keeps min_tip at or below max_tip.
         */
        private int min_tip;
        private int max_tip;

        public String getRob_lng() {
            return rob_lng;
        }

        public void setRob_lng(String rob_lng) {
            this.rob_lng = rob_lng;
        }

        public String getRob_lat() {
            return rob_lat;
        }

        public void setRob_lat(String rob_lat) {
            this.rob_lat = rob_lat;
        }

        /**
         * Declared after their accessors, which Java allows. These are the only coordinates here
         * without a place_ prefix.
         */
        private String rob_lng;
        private String rob_lat;


        public void setSend_dateline(String send_dateline) {
            this.send_dateline = send_dateline;
        }

        public void setGet_dateline(String get_dateline) {
            this.get_dateline = get_dateline;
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

        public void setCourier_tip(String courier_tip) {
            this.courier_tip = courier_tip;
        }

        public void setInsurance_money(String insurance_money) {
            this.insurance_money = insurance_money;
        }

        public void setPay_price(String pay_price) {
            this.pay_price = pay_price;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setRob_uid(String rob_uid) {
            this.rob_uid = rob_uid;
        }

        public void setRob_mobile(String rob_mobile) {
            this.rob_mobile = rob_mobile;
        }

        public void setGoods_type(String goods_type) {
            this.goods_type = goods_type;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public void setTraffic_mode(String traffic_mode) {
            this.traffic_mode = traffic_mode;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSend_distance(String send_distance) {
            this.send_distance = send_distance;
        }

        public void setGet_distance(String get_distance) {
            this.get_distance = get_distance;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setEvaluate(String evaluate) {
            this.evaluate = evaluate;
        }

        public void setSafe_code(String safe_code) {
            this.safe_code = safe_code;
        }

        public void setShare_code(String share_code) {
            this.share_code = share_code;
        }

        public void setGoods(String goods) {
            this.goods = goods;
        }

        public void setDemand(List<DemandEntity> demand) {
            this.demand = demand;
        }

        /**
         * Stores the reference as given, not a copy, so later edits to the caller's list are
         * visible through getPay_mode. setDemand and setImg behave the same way.
         */
        public void setPay_mode(List<PayModeEntity> pay_mode) {
            this.pay_mode = pay_mode;
        }

        public void setImg(List<String> img) {
            this.img = img;
        }

        public String getId() {
            return id;
        }

        public String getPhoto_50() {
            return photo_50;
        }

        public void setPhoto_50(String photo_50) {
            this.photo_50 = photo_50;
        }

        public String getSend_name() {
            return send_name;
        }

        public String getSend_mobile() {
            return send_mobile;
        }

        public String getGet_name() {
            return get_name;
        }

        public String getGet_mobile() {
            return get_mobile;
        }

        public int getMin_tip() {
            return min_tip;
        }

        public void setMin_tip(int min_tip) {
            this.min_tip = min_tip;
        }

        public int getMax_tip() {
            return max_tip;
        }

        public void setMax_tip(int max_tip) {
            this.max_tip = max_tip;
        }

        public String getSend_place() {
            return send_place;
        }

        public String getGet_place() {
            return get_place;
        }

        public String getSend_dateline() {
            return send_dateline;
        }

        public String getGet_dateline() {
            return get_dateline;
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

        public String getCourier_tip() {
            return courier_tip;
        }

        public String getInsurance_money() {
            return insurance_money;
        }

        public String getPay_price() {
            return pay_price;
        }

        public String getUid() {
            return uid;
        }

        public String getRob_uid() {
            return rob_uid;
        }

        public String getRob_mobile() {
            return rob_mobile;
        }

        public String getGoods_type() {
            return goods_type;
        }

        public String getWeight() {
            return weight;
        }

        public String getTraffic_mode() {
            return traffic_mode;
        }

        public String getStatus() {
            return status;
        }

        public String getSend_distance() {
            return send_distance;
        }

        public String getGet_distance() {
            return get_distance;
        }

        public String getRemark() {
            return remark;
        }

        public String getEvaluate() {
            return evaluate;
        }

        public String getSafe_code() {
            return safe_code;
        }

        public String getShare_code() {
            return share_code;
        }

        public String getGoods() {
            return goods;
        }

        public List<DemandEntity> getDemand() {
            return demand;
        }

        public List<PayModeEntity> getPay_mode() {
            return pay_mode;
        }

        public List<String> getImg() {
            return img;
        }

        /**
         * DemandEntity and PayModeEntity have the same shape, an id string and a name string, but
         * they are separate types, so one cannot be assigned where the other is expected.
         */
        public static class DemandEntity {
            private String id;
            private String name;

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * id and name stay null until set. id is a string, so comparisons need equals, not ==.
         */
        public static class PayModeEntity {
            private String id;
            private String name;

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
