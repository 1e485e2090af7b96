/*
 * Holds one project as fifteen strings with plain accessors, plus three status codes and
 * getStatusText, which turns the stored status into a fixed Chinese display label. Only
 * getStatusText adds logic; every other getter returns the stored value unchanged, or null if it
 * was never set.
 */
package com.taldazo.app.ui.entity;

public class ProjectEntity {
    /**
     * These are the status values getStatusText recognises. The match is exact and case-sensitive,
     * so "Ready" or "inprocess" fall through to the empty label.
     */
    public static final String STATUS_READY = "ready";
    public static final String STATUS_INPROCESS = "inProcess";
    public static final String STATUS_FINISH = "finish";

    private String authdesc;
    private String checkedtime;
    private String code;
    private String collecttime;
    private String id;
    private String jd;
    private String money;
    private String paytype;
    /**
     * period and timeunit are separate strings, and nothing here combines or checks them.
     */
    private String period;
    private String rate;
    private String status;
    private String timeunit;
    private String title;
    private String xmlb;
    private String yrje;

    public String getAuthdesc() {
        return authdesc;
    }

    public String getCheckedtime() {
        return checkedtime;
    }

    public String getCode() {
        return code;
    }

    public String getCollecttime() {
        return collecttime;
    }

    public String getId() {
        return id;
    }

    public String getJd() {
        return jd;
    }

    public String getMoney() {
        return money;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getPeriod() {
        return period;
    }

    public String getRate() {
        return rate;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Each branch calls equals on a constant, so a null status does not throw and simply yields
     * the empty string. For example, "inProcess" gives "正在投资", "ready" gives "借款预告", "finish"
     * gives "投资完成", and null or any other value gives "". The label is computed on every call and
     * never stored.
     */
    public String getStatusText() {
        if (STATUS_INPROCESS.equals(status)) {
            return "正在投资";
        } else if (STATUS_READY.equals(status)) {
            return "借款预告";
        } else if (STATUS_FINISH.equals(status)) {
            return "投资完成";
        } else {
            return "";
        }
    }

    public String getTimeunit() {
        return timeunit;
    }

    public String getTitle() {
        return title;
    }

    public String getXmlb() {
        return xmlb;
    }

    public String getYrje() {
        return yrje;
    }

    public void setAuthdesc(String authdesc) {
        this.authdesc = authdesc;
    }

    public void setCheckedtime(String checkedtime) {
        this.checkedtime = checkedtime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCollecttime(String collecttime) {
        this.collecttime = collecttime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJd(String jd) {
        this.jd = jd;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimeunit(String timeunit) {
        this.timeunit = timeunit;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setXmlb(String xmlb) {
        this.xmlb = xmlb;
    }

    public void setYrje(String yrje) {
        this.yrje = yrje;
    }
}
