/*
 * Collects everything one delivery request carries: pickup (send_*) and destination (get_*) names,
 * phones, addresses, city ids and coordinates, plus goods type, weight, times, remark, tip,
 * insurance choice and a list of file strings. It is a plain holder: setters store values
 * unchecked and getters return them, with coordinates, weight and tip kept as text. Unlike the
 * other entities here it does not extend BaseEntity.
 */
package com.fentetia.api.entity;

import java.util.List;

/**
 * 寄件提交信息类
 **/
public class SendExpress {
    /**
     * Kept separate from demandList; setting one never updates the other.
     */
    private String demand;
    /**
     * Both times, this and send_dateline, are plain strings with no format enforced here.
     */
    private String get_dateline;
    /**
     * Stored by reference via setFiles, so later changes to the caller's list show up here, and
     * the getter hands back that same list.
     */
    private List<String> files;
    private String traffic_mode;
    private String weight;//快件重量
    private String goods_type;
    private String send_dateline;
    private String remark;//留言
    private String tip;//小费
    /**
     * All four coordinates are strings and need parsing before use as numbers; no range check is
     * made, and an unset value stays null.
     */
    private String get_place_lat;//送达地址地图定位-纬度
    private String get_place_lng;//送达地址地图定位-经度
    private String send_place_lng;//上门地址地图定位-经度
    private String send_place_lat;//上门地址地图定位-纬度
    private String send_mobile;//上门地址电话号码
    private String send_place;//上门地址
    private String get_name;//送达地址负责人姓名
    private String send_name;//上门地址负责人姓名
    private String get_place;//送达地址
    private String get_mobile;//送达地址电话号码
    /**
     * Each end has its own city id, and nothing here requires the two to match.
     */
    private String get_cityid;//城市代号
    private String send_cityid;//城市代号
    private String insurance_id;//保险服务标识
    /**
     * Ints default to 0, so an unset amount reads the same as a zero amount; the same holds for
     * select_insurance_position.
     */
    private int insurance_amount;//保险金额
    /**
     * Stays 0 until set; no bound against any list is checked here.
     */
    private int select_insurance_position;
    /**
     * Held by reference like files, with IndustryArrEntity elements stored as given.
     */
    private List<IndustryArrEntity> demandList;

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public String getGet_dateline() {
        return get_dateline;
    }

    public void setGet_dateline(String get_dateline) {
        this.get_dateline = get_dateline;
    }

    public String getSend_place() {
        return send_place;
    }

    public void setSend_place(String send_place) {
        this.send_place = send_place;
    }

    public String getSend_cityid() {
        return send_cityid;
    }

    public void setSend_cityid(String send_cityid) {
        this.send_cityid = send_cityid;
    }

    public String getSend_place_lng() {
        return send_place_lng;
    }

    public void setSend_place_lng(String send_place_lng) {
        this.send_place_lng = send_place_lng;
    }

    public String getSend_place_lat() {
        return send_place_lat;
    }

    public void setSend_place_lat(String send_place_lat) {
        this.send_place_lat = send_place_lat;
    }

    public String getSend_mobile() {
        return send_mobile;
    }

    public void setSend_mobile(String send_mobile) {
        this.send_mobile = send_mobile;
    }

    public String getGet_place() {
        return get_place;
    }

    public void setGet_place(String get_place) {
        this.get_place = get_place;
    }

    public String getGet_cityid() {
        return get_cityid;
    }

    public void setGet_cityid(String get_cityid) {
        this.get_cityid = get_cityid;
    }

    public String getGet_place_lng() {
        return get_place_lng;
    }

    public void setGet_place_lng(String get_place_lng) {
        this.get_place_lng = get_place_lng;
    }

    public String getGet_place_lat() {
        return get_place_lat;
    }

    public void setGet_place_lat(String get_place_lat) {
        this.get_place_lat = get_place_lat;
    }

    public String getGet_mobile() {
        return get_mobile;
    }

    public void setGet_mobile(String get_mobile) {
        this.get_mobile = get_mobile;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * Stored as the given text; no number parsing or unit check happens here.
     */
    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getTraffic_mode() {
        return traffic_mode;
    }

    public void setTraffic_mode(String traffic_mode) {
        this.traffic_mode = traffic_mode;
    }

    public String getDemand() {
        return demand;
    }

    public void setDemand(String demand) {
        this.demand = demand;
    }

    public String getSend_dateline() {
        return send_dateline;
    }

    public void setSend_dateline(String send_dateline) {
        this.send_dateline = send_dateline;
    }

    public String getSend_name() {
        return send_name;
    }

    public void setSend_name(String send_name) {
        this.send_name = send_name;
    }

    public String getGet_name() {
        return get_name;
    }

    public void setGet_name(String get_name) {
        this.get_name = get_name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getInsurance_id() {
        return insurance_id;
    }

    public void setInsurance_id(String insurance_id) {
        this.insurance_id = insurance_id;
    }

    public int getInsurance_amount() {
        return insurance_amount;
    }

    public void setInsurance_amount(int insurance_amount) {
        this.insurance_amount = insurance_amount;
    }

    public List<IndustryArrEntity> getDemandList() {
        return demandList;
    }

    /**
     * Replaces the list reference; passing null clears it, and getDemandList then returns null.
     */
    public void setDemandList(List<IndustryArrEntity> demandList) {
        this.demandList = demandList;
    }

    public int getSelect_insurance_position() {
        return select_insurance_position;
    }

    public void setSelect_insurance_position(int select_insurance_position) {
        this.select_insurance_position = select_insurance_position;
    }
}
