/*
 * Extends BaseEntity with one AcountInfo payload, read through getData and null until setData is
 * called.
 */
package com.taldazo.app.ui.entity;

public class AccountEntity extends BaseEntity {
    private AcountInfo data;

    public AcountInfo getData() {
        return data;
    }

    public void setData(AcountInfo data) {
        this.data = data;
    }
}
