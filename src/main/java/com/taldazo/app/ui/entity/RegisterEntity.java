package com.taldazo.app.ui.entity;

/**
 * Reply to a registration; only the envelope.
 */
public class RegisterEntity extends BaseEntity {
}
