package com.fentetia.api.entity;

import java.util.List;

/**
 * express/index and express/express_screen: weight limit (kg), max tip and the goods, traffic and
 * demand choices.
 */
public class Express extends BaseEntity {
    private int weight;
    private int max_tip;
    private List<IndustryArrEntity> goods_info;
    private List<IndustryArrEntity> traffic_info;
    private List<IndustryArrEntity> demand_mode;

    public int getWeight() {
        return weight;
    }

    public int getMax_tip() {
        return max_tip;
    }

    public List<IndustryArrEntity> getGoods_info() {
        return goods_info;
    }

    public List<IndustryArrEntity> getTraffic_info() {
        return traffic_info;
    }

    public List<IndustryArrEntity> getDemand_mode() {
        return demand_mode;
    }
}
