package com.taldazo.app.ui.entity;

import java.util.List;

/**
 * Holds an account snapshot as plain state: balances, rates and other figures as strings, a list
 * of BankCard entries, and two flags that their getters turn into booleans. Nothing here parses,
 * validates or copies a value, so each getter returns exactly what its setter last stored, except
 * getIfauthiden and getIsbindcard, which derive a boolean.
 */
public class AcountInfo {
    /**
     * The money and rate fields below are raw strings, so any parsing must happen outside this
     * class, and an unset field reads as null.
     */
    private String avaibalance;
    private String avarate;
    private String balance;
    /**
     * Stored by reference: setCards keeps the caller's list and getCards hands back that same
     * list, so a change made through either side is seen by both.
     */
    private List<BankCard> cards;
    private String credit;
    private String dsbj;
    private String dssy;
    private String freeze;
    private String gradename;
    private String ifauthemail;
    private String ifauthiden;
    private String ifauthphone;
    /**
     * Kept as an int while its getter reports a boolean, so the default 0 reads as false.
     */
    private int isbindcard;
    private String kyhb;
    private String ljsy;
    private String ljtz;
    private String mempoints;
    private String phone;
    private String uname;

    public String getAvaibalance() {
        return avaibalance;
    }

    public String getAvarate() {
        return avarate;
    }

    public String getBalance() {
        return balance;
    }

    public List<BankCard> getCards() {
        return cards;
    }

    public String getCredit() {
        return credit;
    }

    public String getDsbj() {
        return dsbj;
    }

    public String getDssy() {
        return dssy;
    }

    public String getFreeze() {
        return freeze;
    }

    public String getGradename() {
        return gradename;
    }

    public String getIfauthemail() {
        return ifauthemail;
    }

    /**
     * True only when the stored string is exactly "1", so null, "0", " 1" or any other value gives
     * false. Calling equals on the literal keeps a null field from throwing. The setter takes a
     * String, so the raw value itself has no getter.
     */
    public boolean getIfauthiden() {
        return "1".equals(ifauthiden);
    }

    public String getIfauthphone() {
        return ifauthphone;
    }

    /**
     * True only for exactly 1, so 0, 2 or -1 all read as false.
     */
    public boolean getIsbindcard() {
        return isbindcard == 1;
    }

    public String getKyhb() {
        return kyhb;
    }

    public String getLjsy() {
        return ljsy;
    }

    public String getLjtz() {
        return ljtz;
    }

    public String getMempoints() {
        return mempoints;
    }

    public String getPhone() {
        return phone;
    }

    public String getUname() {
        return uname;
    }

    public void setAvaibalance(String avaibalance) {
        this.avaibalance = avaibalance;
    }

    public void setAvarate(String avarate) {
        this.avarate = avarate;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCards(List<BankCard> cards) {
        this.cards = cards;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setDsbj(String dsbj) {
        this.dsbj = dsbj;
    }

    public void setDssy(String dssy) {
        this.dssy = dssy;
    }

    public void setFreeze(String freeze) {
        this.freeze = freeze;
    }

    public void setGradename(String gradename) {
        this.gradename = gradename;
    }

    public void setIfauthemail(String ifauthemail) {
        this.ifauthemail = ifauthemail;
    }

    public void setIfauthiden(String ifauthiden) {
        this.ifauthiden = ifauthiden;
    }

    public void setIfauthphone(String ifauthphone) {
        this.ifauthphone = ifauthphone;
    }

    public void setIsbindcard(int isbindcard) {
        this.isbindcard = isbindcard;
    }

    public void setKyhb(String kyhb) {
        this.kyhb = kyhb;
    }

    public void setLjsy(String ljsy) {
        this.ljsy = ljsy;
    }

    public void setLjtz(String ljtz) {
        this.ljtz = ljtz;
    }

    public void setMempoints(String mempoints) {
        this.mempoints = mempoints;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
