package com.taldazo.app.ui.entity;

/**
 * Reply to a request for an SMS code; only the envelope.
 */
public class MobileCodeEntity extends BaseEntity {
}
