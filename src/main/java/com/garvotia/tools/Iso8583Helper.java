package com.garvotia.tools;

import com.garvotia.entity.base.BaseEntity;
import com.garvotia.entity.base.KSCustomISO8583;
import com.garvotia.tools.json.JsonUtil;

/**
 * Reads a payment host reply: the envelope with the ISO 8583 fields under "Detail".
 */
public class Iso8583Helper {

    @SuppressWarnings("unchecked")
    public static BaseEntity<KSCustomISO8583> parseEntity(String json) {
        return JsonUtil.parseGeneric(json, BaseEntity.class, KSCustomISO8583.class.getName());
    }
}
