package com.taldazo.app.ui.entity;

import java.util.List;

/**
 * Holds trade records under the data key.
 */
public class BusinessListEntity extends BaseEntity {
    /**
     * Null until set; an empty list and a missing one differ here.
     */
    private List<Business> data;

    public List<Business> getData() {
        return data;
    }

    public void setData(List<Business> data) {
        this.data = data;
    }
}
