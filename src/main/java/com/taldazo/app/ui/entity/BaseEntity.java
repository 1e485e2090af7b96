package com.taldazo.app.ui.entity;

import com.garvotia.entity.base.BaseResponse;

/**
 * Reply of the app's server: the shared envelope; subclasses add their payload.
 */
public class BaseEntity extends BaseResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Written as CODE_OK.equals(code), so a null code gives false rather than throwing.
     */
    public boolean isOk() {
        return CODE_OK.equals(code);
    }

    public String getRespDesc() {
        return message;
    }
}
