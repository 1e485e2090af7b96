package com.taldazo.app.ui.entity;

/**
 * Holds the current version under the data key.
 */
public class CheckUpdateEntity extends BaseEntity {
    /**
     * Null until set, so read the version only after checking it.
     */
    private VersionInfo data;

    public VersionInfo getData() {
        return data;
    }

    public void setData(VersionInfo data) {
        this.data = data;
    }
}
