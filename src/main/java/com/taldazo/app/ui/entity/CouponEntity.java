/*
 * Holds one coupon's fields as six strings with plain accessors, so the dates, amount and status
 * stay unparsed text.
 */
package com.taldazo.app.ui.entity;

public class CouponEntity {
    private String deadline;
    private String grantdate;
    private String money;
    /**
     * Status and type are raw codes with no mapping here, unlike ProjectEntity's getStatusText.
     * typename is separate text beside type, and nothing keeps the two in step.
     */
    private String status;
    private String type;
    private String typename;

    public String getDeadline() {
        return deadline;
    }

    public String getGrantdate() {
        return grantdate;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getTypename() {
        return typename;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setGrantdate(String grantdate) {
        this.grantdate = grantdate;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }
}
