/*
 * Holds one trade record as seven strings with plain accessors. Nothing is parsed, so the date and
 * the income amount stay in whatever text form they were set with.
 */
package com.taldazo.app.ui.entity;

public class Business {

    private String billno;
    private String borrid;
    /**
     * Kept as text, so a value such as "100.00" keeps its formatting. Any arithmetic needs parsing
     * by whoever reads it, and null means the value was never set.
     */
    private String income;
    private String remark;
    private String tradedate;
    private String tradetype;
    private String uname;

    public String getBillno() {
        return billno;
    }

    public String getBorrid() {
        return borrid;
    }

    public String getIncome() {
        return income;
    }

    public String getRemark() {
        return remark;
    }

    public String getTradedate() {
        return tradedate;
    }

    public String getTradetype() {
        return tradetype;
    }

    public String getUname() {
        return uname;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public void setBorrid(String borrid) {
        this.borrid = borrid;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTradedate(String tradedate) {
        this.tradedate = tradedate;
    }

    public void setTradetype(String tradetype) {
        this.tradetype = tradetype;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

}
