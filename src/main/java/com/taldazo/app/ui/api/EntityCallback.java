package com.taldazo.app.ui.api;

import com.taldazo.app.ui.entity.BaseEntity;

/**
 * Result of a server call, on the main thread: every parsed reply (check isOk) goes to onSuccess,
 * never null; a network or parse error, or a reply that parses to null, to onFailure.
 */
public interface EntityCallback {
    void onSuccess(BaseEntity result);

    /**
     * errorMessage is the exception's message and may be null.
     */
    void onFailure(Exception e, String errorMessage);
}
