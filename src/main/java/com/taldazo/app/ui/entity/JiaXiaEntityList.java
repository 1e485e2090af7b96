/*
 * Carries a list of JiaXia records as its data, null until setData stores one.
 */
package com.taldazo.app.ui.entity;

import java.util.List;

public class JiaXiaEntityList extends  BaseEntity {

    private List<JiaXia> data;

    public List<JiaXia> getData() {
        return data;
    }

    public void setData(List<JiaXia> data) {
        this.data = data;
    }
}
