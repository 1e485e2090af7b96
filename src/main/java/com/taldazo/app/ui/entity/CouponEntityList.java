package com.taldazo.app.ui.entity;

import java.util.List;

/**
 * Holds red packets under the data key.
 */
public class CouponEntityList extends BaseEntity {
    /**
     * Null until set, not an empty list.
     */
    private List<CouponEntity> data;

    public List<CouponEntity> getData() {
        return data;
    }

    public void setData(List<CouponEntity> data) {
        this.data = data;
    }
}
