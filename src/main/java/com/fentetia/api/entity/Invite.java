/*
 * Holds one page of invite records: totals, page, pages and perpage give the count and paging, and
 * list carries ListEntity rows with uid, invite_uid, invite_mobile, dateline and integral fields.
 * Members are plain accessors with no checks, so the int counts read 0 and the rest read null
 * until set.
 */
package com.fentetia.api.entity;

import java.util.List;

/**
 * 邀请记录
 */

public class Invite extends BaseEntity {

    /**
     * totals is stored apart from the list. Nothing ties it to list.size() or to pages times
     * perpage, so a page of 10 rows can sit beside a totals of 0 if totals was never set.
     */
    private int totals;
    private int page;
    private int pages;
    private int perpage;
    private List<ListEntity> list;

    public void setTotals(int totals) {
        this.totals = totals;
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

    public int getTotals() {
        return totals;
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

        private String uid;
        private String invite_uid;
        /**
         * integral_value and integral_content are both strings; any arithmetic on integral_value
         * needs parsing first.
         */
        private String integral_value;

        public String getIntegral_value() {
            return integral_value;
        }

        public void setIntegral_value(String integral_value) {
            this.integral_value = integral_value;
        }

        private String invite_mobile;
        private String dateline;
        private String integral_content;

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setInvite_uid(String invite_uid) {
            this.invite_uid = invite_uid;
        }

        public void setInvite_mobile(String invite_mobile) {
            this.invite_mobile = invite_mobile;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }

        public void setIntegral_content(String integral_content) {
            this.integral_content = integral_content;
        }

        public String getUid() {
            return uid;
        }

        public String getInvite_uid() {
            return invite_uid;
        }

        public String getInvite_mobile() {
            return invite_mobile;
        }

        public String getDateline() {
            return dateline;
        }

        public String getIntegral_content() {
            return integral_content;
        }
    }
}
