/*
 * Gson fills city_info from the key of the same name. CityInfoEntity is a static nested class, so
 * Gson can build it without an enclosing instance.
 */
package com.fentetia.api.entity;

import java.util.List;

/**
 * express/get_city_info: the open cities with their pinyin and index letter.
 */
public class CityInfo extends BaseEntity {
    private List<CityInfoEntity> city_info;

    public List<CityInfoEntity> getCity_info() {
        return city_info;
    }

    /**
     * All four fields are strings, the id included.
     */
    public static class CityInfoEntity {
        private String id;
        private String name;
        private String name_pinyin;
        private String first_name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getName_pinyin() {
            return name_pinyin;
        }

        public String getFirst_name() {
            return first_name;
        }
    }
}
