/*
 * Holds one page of sent-order rows: page, pages and perpage give the paging, and list holds
 * ListEntity rows. Each row has places, city ids, get_dateline, status, type, total_fee, evaluate,
 * rob_num and IndustryArrEntity demand tags. Members are plain accessors; nothing is computed
 * here.
 */
package com.fentetia.api.entity;

import java.util.List;

public class MyOrderSend extends BaseEntity {

    private int page;
    private int pages;
    private int perpage;
    /**
     * Null until setList runs; setList stores the given reference without copying it.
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

    public static class ListEntity {

        private String id;
        private String send_place;
        /**
         * The city ids are strings kept next to the place strings but independent of them.
         */
        private String send_cityid;
        private String get_place;
        private String get_cityid;
        private String get_dateline;
        private String status;
        /**
         * type and rob_num are ints that read 0 when unset; status and evaluate are strings that
         * read null.
         */
        private int type;
        /**
         * Stored as a float, unlike the string money fields elsewhere, so decimal amounts such as
         * 0.1 are held only approximately and sums can drift.
         */
        private float total_fee;//总金额

        public void setTotal_fee(float total_fee) {
            this.total_fee = total_fee;
        }

        private String evaluate;

        public String getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(String evaluate) {
            this.evaluate = evaluate;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSend_place(String send_place) {
            this.send_place = send_place;
        }

        public void setSend_cityid(String send_cityid) {
            this.send_cityid = send_cityid;
        }

        public void setGet_place(String get_place) {
            this.get_place = get_place;
        }

        public void setGet_cityid(String get_cityid) {
            this.get_cityid = get_cityid;
        }


        public void setStatus(String status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Overloads the float setter: an int argument picks this version and widens to float.
         * Widening is exact only up to 16777216, so 16777217 is stored as 16777216.0. Both
         * overloads write the same field.
         */
        public void setTotal_fee(int total_fee) {
            this.total_fee = total_fee;
        }

        public void setRob_num(int rob_num) {
            this.rob_num = rob_num;
        }

        private int rob_num;

        public String getId() {
            return id;
        }

        public String getSend_place() {
            return send_place;
        }

        public String getSend_cityid() {
            return send_cityid;
        }

        public String getGet_place() {
            return get_place;
        }

        public String getGet_cityid() {
            return get_cityid;
        }

        public String getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public float getTotal_fee() {
            return total_fee;
        }

        public int getRob_num() {
            return rob_num;
        }

        public void setGet_dateline(String get_dateline) {
            this.get_dateline = get_dateline;
        }

        public void setDemand(List<IndustryArrEntity> demand) {
            this.demand = demand;
        }

        public String getGet_dateline() {
            return get_dateline;
        }

        /**
         * Declared after its setter. It is null until setDemand runs, and the setter keeps the
         * caller's list without copying it.
         */
        private List<IndustryArrEntity> demand;


        public List<IndustryArrEntity> getDemand() {
            return demand;
        }


    }
}
