package com.taldazo.app.ui.entity;

import java.util.List;

/**
 * Holds the user's bank cards under the data key.
 */
public class BankCardListEntity extends BaseEntity {
    /**
     * Null until set, which is not the same as an empty list; isOk says nothing about it.
     */
    private List<BankCard> data;

    public List<BankCard> getData() {
        return data;
    }

    public void setData(List<BankCard> data) {
        this.data = data;
    }
}
