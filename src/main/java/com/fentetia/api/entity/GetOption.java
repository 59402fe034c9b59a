/*
 * Gson fills option from the JSON key of that name; each OptionEntity pairs an id string with the
 * name to show.
 */
package com.fentetia.api.entity;

import java.util.List;

/**
 * member/get_option_question: the feedback question types.
 */
public class GetOption extends BaseEntity {
    private List<OptionEntity> option;

    public List<OptionEntity> getOption() {
        return option;
    }

    public static class OptionEntity {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
