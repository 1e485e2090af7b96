/*
 * A server reply whose data key holds a list of Province entries.
 */
package com.taldazo.app.ui.entity;

import java.util.List;

/**
 * Holds provinces under the data key.
 */
public class ProvinceEntity extends BaseEntity {
    private List<Province> data;

    public List<Province> getData() {
        return data;
    }

    public void setData(List<Province> data) {
        this.data = data;
    }
}
