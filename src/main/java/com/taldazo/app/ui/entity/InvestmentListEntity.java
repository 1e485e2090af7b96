package com.taldazo.app.ui.entity;

import java.util.List;

/**
 * Carries a list of InvestmentEntity records as its data; the list is null until setData runs.
 */
public class InvestmentListEntity extends BaseEntity {

    private List<InvestmentEntity> data;

    public List<InvestmentEntity> getData() {
        return data;
    }

    public void setData(List<InvestmentEntity> data) {
        this.data = data;
    }
}
