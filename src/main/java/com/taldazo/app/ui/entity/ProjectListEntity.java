package com.taldazo.app.ui.entity;

import java.util.List;

/**
 * Holds a page of projects under the data key.
 */
public class ProjectListEntity extends BaseEntity {
    /**
     * Null until set; one page only, with no paging state kept here.
     */
    private List<ProjectEntity> data;

    public List<ProjectEntity> getData() {
        return data;
    }

    public void setData(List<ProjectEntity> data) {
        this.data = data;
    }
}
