/*
 * Adds one chargeFee string to BaseEntity, stored and returned unchanged, and null until set.
 */
package com.taldazo.app.ui.entity;

public class ChargeFeeEntity extends BaseEntity{
    private String chargeFee;

    public String getChargeFee() {
        return chargeFee;
    }

    public void setChargeFee(String chargeFee) {
        this.chargeFee = chargeFee;
    }
}
