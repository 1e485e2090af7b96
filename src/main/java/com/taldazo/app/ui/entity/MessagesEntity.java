package com.taldazo.app.ui.entity;

import java.util.List;

/**
 * Holds messages or news under the data key.
 */
public class MessagesEntity extends BaseEntity {
    /**
     * Null until set; the same holder serves messages and news.
     */
    private List<Message> data;

    public List<Message> getData() {
        return data;
    }

    public void setData(List<Message> data) {
        this.data = data;
    }
}
