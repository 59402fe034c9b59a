package com.fenneren.ddkd.bean;

/**
 * One phone contact: name, number and the index letter it sorts under.
 */
public class MobileContactsEntity {
    private String name;
    private String number;
    private String sortKey;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
