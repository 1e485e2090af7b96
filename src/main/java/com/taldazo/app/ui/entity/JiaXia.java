/*
 * Holds seven strings with plain accessors: an apr rate, a create and end time, three in-card
 * fields and nstatus. None of them is parsed or checked.
 */
package com.taldazo.app.ui.entity;

public class JiaXia {
    /**
     * apr stays text, so a value such as "8.5" is not a number here and must be parsed before any
     * arithmetic.
     */
    private String apr;
    private String createTime;
    private String endTime;
    private String inCardId;
    private String inCardName;
    private String inCardNum;
    /**
     * nstatus is an unmapped raw code; the class attaches no meaning to its values.
     */
    private String nstatus;

    public String getApr() {
        return apr;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getInCardId() {
        return inCardId;
    }

    public String getInCardName() {
        return inCardName;
    }

    public String getInCardNum() {
        return inCardNum;
    }

    public String getNstatus() {
        return nstatus;
    }

    public void setApr(String apr) {
        this.apr = apr;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setInCardId(String inCardId) {
        this.inCardId = inCardId;
    }

    public void setInCardName(String inCardName) {
        this.inCardName = inCardName;
    }

    public void setInCardNum(String inCardNum) {
        this.inCardNum = inCardNum;
    }

    public void setNstatus(String nstatus) {
        this.nstatus = nstatus;
    }
}
