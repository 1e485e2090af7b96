/*
 * Carries four text values on top of whatever BaseEntity holds; each setter stores its argument as
 * given, so null or non-numeric text passes through unchanged and any parsing falls to the caller.
 */
package com.taldazo.app.ui.entity;

public class ProjectMoneyInfo extends BaseEntity {

    private String kyhb;
    private String ktje;
    private String zhye;
    private String jd;

    public String getKyhb() {
        return kyhb;
    }

    public void setKyhb(String kyhb) {
        this.kyhb = kyhb;
    }

    public String getKtje() {
        return ktje;
    }

    public void setKtje(String ktje) {
        this.ktje = ktje;
    }

    public String getZhye() {
        return zhye;
    }

    public void setZhye(String zhye) {
        this.zhye = zhye;
    }

    public String getJd() {
        return jd;
    }

    public void setJd(String jd) {
        this.jd = jd;
    }
}
