package com.taldazo.app.ui.entity;

/**
 * Holds one project's detail under the data key.
 */
public class ProjectDetailEntity extends BaseEntity {
    /**
     * Null until set, so check it before reading the project.
     */
    private ProjectInfo data;

    public ProjectInfo getData() {
        return data;
    }

    public void setData(ProjectInfo data) {
        this.data = data;
    }
}
