package com.fentetia.api.entity;

import java.util.List;

/**
 * bank/get_bank_list: the banks a card can belong to.
 */
public class BankList extends BaseEntity {
    private List<IndustryArrEntity> list;

    public List<IndustryArrEntity> getList() {
        return list;
    }
}
