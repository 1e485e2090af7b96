/*
 * Holds one investment entry as eleven strings with plain getters and setters. It does not extend
 * BaseEntity and serves as the element type of InvestmentListEntity's list.
 */
package com.taldazo.app.ui.entity;

public class InvestmentEntity {
    /**
     * Dates, times and money amounts stay raw text, so ordering or summing entries needs parsing
     * outside this class.
     */
    private String biddate;
    private String bidmoney;
    /**
     * borrid also appears in Business, but nothing here connects the two classes; matching them is
     * left to code that reads both.
     */
    private String borrid;
    private String checkedtime;
    private String investid;
    private String packmoney;
    private String sn;
    /**
     * Stored as text with no mapping, unlike ProjectEntity, which turns its status into a label.
     */
    private String status;
    private String title;
    private String ws;
    private String ys;

    public String getBiddate() {
        return biddate;
    }

    public String getBidmoney() {
        return bidmoney;
    }

    public String getBorrid() {
        return borrid;
    }

    public String getCheckedtime() {
        return checkedtime;
    }

    public String getInvestid() {
        return investid;
    }

    public String getPackmoney() {
        return packmoney;
    }

    public String getSn() {
        return sn;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getWs() {
        return ws;
    }

    public String getYs() {
        return ys;
    }

    public void setBiddate(String biddate) {
        this.biddate = biddate;
    }

    public void setBidmoney(String bidmoney) {
        this.bidmoney = bidmoney;
    }

    public void setBorrid(String borrid) {
        this.borrid = borrid;
    }

    public void setCheckedtime(String checkedtime) {
        this.checkedtime = checkedtime;
    }

    public void setInvestid(String investid) {
        this.investid = investid;
    }

    public void setPackmoney(String packmoney) {
        this.packmoney = packmoney;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWs(String ws) {
        this.ws = ws;
    }

    public void setYs(String ys) {
        this.ys = ys;
    }
}
