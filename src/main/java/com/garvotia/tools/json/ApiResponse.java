/*
 * Jackson-mapped response whose five string fields bind to the short JSON keys "s", "e", "Code",
 * "ErrorMsg" and "m_sMessage". Each field has only a setter; the @JsonProperty on the private
 * field is what names its JSON key.
 */
package com.garvotia.tools.json;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ApiResponse {
    @JsonProperty("s")
    private String status;
    public void setStatus(String status) {
        this.status = status;
    }
    @JsonProperty("e")
    private String error;
    public void setError(String error) {
        this.error = error;
    }
    @JsonProperty("Code")
    private String code;
    public void setCode(String code) {
        this.code = code;
    }
    @JsonProperty("ErrorMsg")
    private String errorMsg;
    public void setErrorMsg(String msg) {
        this.errorMsg = msg;
    }
    @JsonProperty("m_sMessage")
    private String message;
    public void setMessage(String message) {
        this.message = message;
    }
}
