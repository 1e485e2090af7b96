package com.garvotia.tools.json;

import com.fasterxml.jackson.annotation.r;

/**
 * Only setters are present, so instances of this class are meant to be filled by the JSON reader
 * rather than read back through getters.
 */
public class ApiResponse {
    @r(a="s")
    private String status;
    public void setStatus(String status) {
        this.status = status;
    }
    @r(a="e")
    private String error;
    public void setError(String error) {
        this.error = error;
    }
    @r(a="Code")
    private String code;
    public void setCode(String code) {
        this.code = code;
    }
    @r(a="ErrorMsg")
    private String errorMsg;
    public void setErrorMsg(String msg) {
        this.errorMsg = msg;
    }
    @r(a="m_sMessage")
    private String message;
    public void setMessage(String message) {
        this.message = message;
    }
}
