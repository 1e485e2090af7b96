package com.garvotia.entity.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 响应数据的基类: the envelope every reply carries, "Code" ("0000" is success) and "m_sMessage".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String CODE_OK = "0000";

    @JsonProperty("Code")
    public String code;

    @JsonProperty("m_sMessage")
    public String message;
}
