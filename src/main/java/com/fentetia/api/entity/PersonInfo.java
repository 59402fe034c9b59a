/*
 * Gson fills the fields by key name; industry_arr and age_list reuse IndustryArrEntity for their
 * choices.
 */
package com.fentetia.api.entity;

import java.util.List;

/**
 * member/get_member_info: the user's profile and the industry and age choices.
 */
public class PersonInfo extends BaseEntity {
    private String photo_100;
    private String name;
    private int gender;
    /**
     * age is a plain string, while the age choices come as IndustryArrEntity items in age_list.
     */
    private String age;
    private String mobile;
    /**
     * Held as a string, the same type as the IndustryArrEntity ids.
     */
    private String industry_id;
    private List<IndustryArrEntity> industry_arr;
    private List<IndustryArrEntity> age_list;
    private String company_name;
    private String profession;

    public String getPhoto_100() {
        return photo_100;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIndustry_id() {
        return industry_id;
    }

    public List<IndustryArrEntity> getIndustry_arr() {
        return industry_arr;
    }

    public List<IndustryArrEntity> getAge_list() {
        return age_list;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getProfession() {
        return profession;
    }
}
