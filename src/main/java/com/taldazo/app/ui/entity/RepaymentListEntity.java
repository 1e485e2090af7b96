/*
 * A server reply whose data key holds a list of Repayment entries.
 */
package com.taldazo.app.ui.entity;

import java.util.List;

/**
 * Holds repayments under the data key.
 */
public class RepaymentListEntity extends BaseEntity {
    private List<Repayment> data;

    public List<Repayment> getData() {
        return data;
    }

    public void setData(List<Repayment> data) {
        this.data = data;
    }
}
