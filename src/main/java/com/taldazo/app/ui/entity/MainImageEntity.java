/*
 * Holds a list of MainPic items in a field named list rather than data, read through getList and
 * setList.
 */
package com.taldazo.app.ui.entity;

import java.util.List;

public class MainImageEntity extends BaseEntity {

    private List<MainPic> list;

    public List<MainPic> getList() {
        return list;
    }

    public void setList(List<MainPic> list) {
        this.list = list;
    }
}
