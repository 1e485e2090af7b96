package com.taldazo.app.ui.entity;

import java.util.List;

/**
 * Holds cities of a province under the data key.
 */
public class CityEntity extends BaseEntity {
    /**
     * Null until set; a province with no cities may come as empty or as null.
     */
    private List<City> data;

    public List<City> getData() {
        return data;
    }

    public void setData(List<City> data) {
        this.data = data;
    }
}
