/*
 * Holds one bank card's details as five strings with plain accessors and no checks, so each getter
 * returns exactly what was set, or null.
 */
package com.taldazo.app.ui.entity;

public class BankCard {
    private String bank;
    private String bankname;
    /**
     * Kept as a string, so leading zeros and the full length of the number are preserved as given.
     */
    private String cardno;
    private String cusid;
    private String name;

    public String getBank() {
        return bank;
    }

    public String getBankname() {
        return bankname;
    }

    public String getCardno() {
        return cardno;
    }

    public String getCusid() {
        return cusid;
    }

    public String getName() {
        return name;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public void setCusid(String cusid) {
        this.cusid = cusid;
    }

    public void setName(String name) {
        this.name = name;
    }
}
