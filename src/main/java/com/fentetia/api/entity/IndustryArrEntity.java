package com.fentetia.api.entity;

/**
 * An {id, name} choice: industries, ages, banks, goods types, traffic modes and demands.
 */
public class IndustryArrEntity {
    private String id;
    private String name;

    public IndustryArrEntity() {
    }

    public IndustryArrEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
