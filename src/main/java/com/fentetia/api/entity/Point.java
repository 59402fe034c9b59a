/*
 * Holds one page of entries together with a point string and paging counters, on top of
 * BaseEntity's fields; each ListEntity row carries a type code, a num string, a dateline string
 * and an event string.
 */
package com.fentetia.api.entity;

import java.util.List;

public class Point extends BaseEntity {

    private String point;
    /**
     * page, pages and perpage are stored as given; nothing checks that page lies within pages, and
     * all three read 0 until set.
     */
    private int page;
    private int pages;
    private int perpage;

    /**
     * The list is kept by reference and stays null if never set.
     */
    private List<ListEntity> list;

    public void setPoint(String point) {
        this.point = point;
    }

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

    public String getPoint() {
        return point;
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
        private int type;
        /**
         * num is text rather than a number, so any arithmetic on it needs parsing first.
         */
        private String num;
        private String dateline;
        private String event;

        public void setType(int type) {
            this.type = type;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public int getType() {
            return type;
        }

        public String getNum() {
            return num;
        }

        public String getDateline() {
            return dateline;
        }

        public String getEvent() {
            return event;
        }
    }
}
