/*
 * Holds one repayment row as six text fields with plain getters and setters and no logic. Nothing
 * parses or checks the values, so null or badly formed text is stored and returned as given.
 */
package com.taldazo.app.ui.entity;

public class Repayment {

    private String type;
    private String money;
    /**
     * paydate and spaydate are independent fields; nothing here keeps them in any order or
     * relation.
     */
    private String paydate;
    private String spaydate;
    private String ws;
    private String ys;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPaydate() {
        return paydate;
    }

    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }

    public String getSpaydate() {
        return spaydate;
    }

    public void setSpaydate(String spaydate) {
        this.spaydate = spaydate;
    }

    public String getWs() {
        return ws;
    }

    public void setWs(String ws) {
        this.ws = ws;
    }

    public String getYs() {
        return ys;
    }

    public void setYs(String ys) {
        this.ys = ys;
    }
}
