/*
 * Carries a list of BankArea items as its data, null until setData stores one.
 */
package com.taldazo.app.ui.entity;

import java.util.List;

public class BankAreaEntity extends BaseEntity {
    private List<BankArea> data;

    public List<BankArea> getData() {
        return data;
    }

    public void setData(List<BankArea> data) {
        this.data = data;
    }
}
