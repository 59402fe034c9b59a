/*
 * Gathers profile values (uid, name, photo_100, integral, is_courier, VIP name and level,
 * counters) together with app and service settings: version strings, service contact fields,
 * string lists and a list of PriceRuleEntity. Every member is a plain getter or setter, nothing is
 * derived or validated, and several fields are declared after the accessors that use them.
 */
package com.fentetia.api.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Home and profile data. It is Serializable, so every field type must stay serializable, the
 * nested PriceRuleEntity too.
 */
public class Index extends BaseEntity implements Serializable {
    /**
     * integral is declared below these accessors; Java field order does not matter for access.
     */
    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    private String integral;

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding,
     * removing or retyping a field changes it, and streams written before the change then fail to
     * read with InvalidClassException. BaseEntity fields are written only if BaseEntity is itself
     * Serializable. If it is not, its fields are not saved, and it needs an accessible no-arg
     * constructor for reading to succeed.
     */
    private String uid;
    private String name;
    private String extension_code;
    private String photo_100;
    private String is_courier;
    private String service_tel;
    private String app_version;
    private String ios_app_version;
    private String ios_app_url;
    private String ios_verify;
    private String invitation_sms;
    private String my_mobile;
    /**
     * roll_time, prompt, grab_order_num and rob_num are ints and read 0 when never set; the other
     * scalars are strings and read null.
     */
    private int roll_time;
    /**
     * prompt is an int here but a string in EXPRESS_INFO, so values do not carry across between
     * them unchanged.
     */
    private int prompt;
    private String vip_name;
    private String vip_level;
    private int grab_order_num;
    private int rob_num;
    private String instruction;
    /**
     * Declared as List, so serializing works only when the list set here is a serializable
     * implementation such as ArrayList. The setters store the given reference, not a copy.
     */
    private List<String> list;
    private List<String> recruit;
    /**
     * The elements are PriceRuleEntity, which implements Serializable itself. Any element type put
     * here must do the same, or serialization fails with NotSerializableException.
     */
    private List<PriceRuleEntity> service_explain;
    private String service_address;
    private String service_email;
    private String service_url;


    public String getService_address() {
        return service_address;
    }

    public void setService_address(String service_address) {
        this.service_address = service_address;
    }

    public String getService_email() {
        return service_email;
    }

    public void setService_email(String service_email) {
        this.service_email = service_email;
    }

    public String getService_url() {
        return service_url;
    }

    public void setService_url(String service_url) {
        this.service_url = service_url;
    }

    public int getPrompt() {
        return prompt;
    }

    public void setPrompt(int prompt) {
        this.prompt = prompt;
    }

    public String getVip_name() {
        return vip_name;
    }

    public void setVip_name(String vip_name) {
        this.vip_name = vip_name;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public int getGrab_order_num() {
        return grab_order_num;
    }

    public void setGrab_order_num(int grab_order_num) {
        this.grab_order_num = grab_order_num;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExtension_code(String extension_code) {
        this.extension_code = extension_code;
    }

    public void setPhoto_100(String photo_100) {
        this.photo_100 = photo_100;
    }

    public void setIs_courier(String is_courier) {
        this.is_courier = is_courier;
    }

    public void setService_tel(String service_tel) {
        this.service_tel = service_tel;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setIos_app_version(String ios_app_version) {
        this.ios_app_version = ios_app_version;
    }

    public void setIos_app_url(String ios_app_url) {
        this.ios_app_url = ios_app_url;
    }

    public void setIos_verify(String ios_verify) {
        this.ios_verify = ios_verify;
    }

    public void setInvitation_sms(String invitation_sms) {
        this.invitation_sms = invitation_sms;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getExtension_code() {
        return extension_code;
    }

    public String getPhoto_100() {
        return photo_100;
    }

    public String getIs_courier() {
        return is_courier;
    }

    public String getService_tel() {
        return service_tel;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getIos_app_version() {
        return ios_app_version;
    }

    public String getIos_app_url() {
        return ios_app_url;
    }

    public String getIos_verify() {
        return ios_verify;
    }

    public String getInvitation_sms() {
        return invitation_sms;
    }

    public List<String> getList() {
        return list;
    }

    public void setRob_num(int rob_num) {
        this.rob_num = rob_num;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public int getRob_num() {
        return rob_num;
    }

    public String getInstruction() {
        return instruction;
    }

    public List<PriceRuleEntity> getService_explain() {
        return service_explain;
    }

    public void setService_explain(List<PriceRuleEntity> service_explain) {
        this.service_explain = service_explain;
    }

    public void setMy_mobile(String my_mobile) {
        this.my_mobile = my_mobile;
    }

    public void setRoll_time(int roll_time) {
        this.roll_time = roll_time;
    }

    public String getMy_mobile() {
        return my_mobile;
    }

    public int getRoll_time() {
        return roll_time;
    }

    public void setRecruit(List<String> recruit) {
        this.recruit = recruit;
    }

    public List<String> getRecruit() {
        return recruit;
    }

    /**
     * Id, name and value as strings.
     */
    public static class PriceRuleEntity implements Serializable {
        /**
         * Static nested, so serializing a PriceRuleEntity does not drag in an enclosing Index.
         * value is a string like the others, so any numeric use needs parsing by the caller.
         */
        private String id;
        private String name;
        private String value;

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
