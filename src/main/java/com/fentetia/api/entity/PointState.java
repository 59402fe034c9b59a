package com.fentetia.api.entity;

import java.util.List;

/**
 * point/get_point_describe: the point rules, each a title with a content text or a list of lines.
 */
public class PointState extends BaseEntity {
    private List<RuleEntity> rule;

    public List<RuleEntity> getRule() {
        return rule;
    }

    public static class RuleEntity {
        private String title;
        private String content;
        private List<String> list;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public List<String> getList() {
            return list;
        }
    }
}
