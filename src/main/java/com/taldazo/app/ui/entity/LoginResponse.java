/*
 * Extends BaseEntity with an AcountInfo and a token string. The token field is declared below its
 * getter, which Java allows, and both values are null until set.
 */
package com.taldazo.app.ui.entity;

public class LoginResponse extends BaseEntity {

    private AcountInfo accountInfo;

    public AcountInfo getAccountInfo() {
        return accountInfo;
    }

    public String getToken() {
        return token;
    }

    private String token;

    public void setAccountInfo(AcountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
