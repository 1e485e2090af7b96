/*
 * Describes one version record as six text fields, plus three String constants for update types.
 */
package com.taldazo.app.ui.entity;

public class VersionInfo {
    /**
     * The constants are strings, not numbers, so a match needs equals on the text; this class
     * never compares isforce or any other field against them itself.
     */
    public static final String UPDATE_TYPE_SOFT = "0";
    public static final String UPDATE_TYPE_HARD = "1";
    public static final String UPDATE_TYPE_NO = "2";

    private String date;
    private String client;
    private String verno;
    /**
     * isforce stores any text given; values outside the three constants are not rejected.
     */
    private String isforce;
    private String desc;
    private String verurl;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getVerno() {
        return verno;
    }

    public void setVerno(String verno) {
        this.verno = verno;
    }

    public String getIsforce() {
        return isforce;
    }

    public void setIsforce(String isforce) {
        this.isforce = isforce;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getVerurl() {
        return verurl;
    }

    public void setVerurl(String verurl) {
        this.verurl = verurl;
    }
}
