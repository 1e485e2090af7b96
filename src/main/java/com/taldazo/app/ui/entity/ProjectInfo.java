/*
 * Holds the data for one project view: a base record, four lists of row objects, a user block and
 * a deadline, each kept in a field with a getter and setter pair. Each row type is a nested static
 * class. No method parses, checks or converts anything: every amount, date and rate stays the
 * String it was given, so callers that need numbers or dates must parse them and handle null or
 * bad text. Any field left unset stays null, including the lists.
 */
package com.taldazo.app.ui.entity;

import java.util.List;

public class ProjectInfo {

    /**
     * Null until setBase is called; nothing here builds a default instance.
     */
    private Base base;
    /**
     * The list getters and setters hand over the same list object, not a copy, so changes a caller
     * makes through a returned list show up in this object.
     */
    private List<ModelItem> hkmodel;
    private List<Toubiao> bidlist;
    private List<Estate> estateList;
    /**
     * Lists may be empty or hold null elements; nothing here checks either.
     */
    private List<Enterprice> enterpriceList;
    /**
     * User is nested under ProjectInfo, so code elsewhere names it as ProjectInfo.User or imports
     * it.
     */
    private User user;
    /**
     * Stored as raw text with no format check, and it is separate from the date-like fields inside
     * Base.
     */
    private String deadline;

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public Base getBase() {
        return base;
    }

    public void setBase(Base base) {
        this.base = base;
    }

    public List<ModelItem> getHkmodel() {
        return hkmodel;
    }

    public void setHkmodel(List<ModelItem> hkmodel) {
        this.hkmodel = hkmodel;
    }

    public List<Toubiao> getBidlist() {
        return bidlist;
    }

    public void setBidlist(List<Toubiao> bidlist) {
        this.bidlist = bidlist;
    }

    public List<Estate> getEstateList() {
        return estateList;
    }

    public void setEstateList(List<Estate> estateList) {
        this.estateList = estateList;
    }

    public List<Enterprice> getEnterpriceList() {
        return enterpriceList;
    }

    public void setEnterpriceList(List<Enterprice> enterpriceList) {
        this.enterpriceList = enterpriceList;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Flat record of the project's main values, all Strings; because it is static, it can be
     * created without a ProjectInfo instance.
     */
    public static class Base {

        /**
         * Reached only through the ewardtype_id accessors further down, so code that finds
         * properties by accessor name sees this value under that name and not as rewardtypeId.
         */
        private String rewardtypeId;

        private String id;
        private String xmbh;
        private String authdesc;
        private String xmlb;
        private String cusid;
        /**
         * rate, money, ytje, ktje and the other amount fields are plain text, so no sum,
         * comparison or range check between them happens here.
         */
        private String rate;
        private String money;
        private String period;
        private String memos;
        /**
         * Time fields such as collecttime, checkedtime, overtime, jzsj and paydate keep the given
         * text, with no time zone or format applied.
         */
        private String collecttime;
        private String checkedtime;
        private String overtime;
        private String status;
        private String reward;
        private String timeunit;
        private String jzsj;
        private String borrowtype;
        private String title;
        private String uname;
        private String jd;
        private String ytje;
        private String ktje;
        private String paydate;
        private String paytype;
        private String borrowertype;

        public String getBorrowtype() {
            return borrowtype;
        }

        public void setBorrowtype(String borrowtype) {
            this.borrowtype = borrowtype;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getXmbh() {
            return xmbh;
        }

        public void setXmbh(String xmbh) {
            this.xmbh = xmbh;
        }

        public String getAuthdesc() {
            return authdesc;
        }

        public void setAuthdesc(String authdesc) {
            this.authdesc = authdesc;
        }

        public String getXmlb() {
            return xmlb;
        }

        public void setXmlb(String xmlb) {
            this.xmlb = xmlb;
        }

        public String getCusid() {
            return cusid;
        }

        public void setCusid(String cusid) {
            this.cusid = cusid;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public String getMemos() {
            return memos;
        }

        public void setMemos(String memos) {
            this.memos = memos;
        }

        public String getCollecttime() {
            return collecttime;
        }

        public void setCollecttime(String collecttime) {
            this.collecttime = collecttime;
        }

        public String getCheckedtime() {
            return checkedtime;
        }

        public void setCheckedtime(String checkedtime) {
            this.checkedtime = checkedtime;
        }

        public String getOvertime() {
            return overtime;
        }

        public void setOvertime(String overtime) {
            this.overtime = overtime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getReward() {
            return reward;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        public String getTimeunit() {
            return timeunit;
        }

        public void setTimeunit(String timeunit) {
            this.timeunit = timeunit;
        }

        public String getJzsj() {
            return jzsj;
        }

        public void setJzsj(String jzsj) {
            this.jzsj = jzsj;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getJd() {
            return jd;
        }

        public void setJd(String jd) {
            this.jd = jd;
        }

        public String getYtje() {
            return ytje;
        }

        public void setYtje(String ytje) {
            this.ytje = ytje;
        }

        public String getKtje() {
            return ktje;
        }

        public void setKtje(String ktje) {
            this.ktje = ktje;
        }

        public String getBorrowertype() {
            return borrowertype;
        }

        public void setBorrowertype(String borrowertype) {
            this.borrowertype = borrowertype;
        }

        /**
         * The accessor name differs from the field it wraps: getEwardtype_id returns rewardtypeId
         * and setEwardtype_id assigns it.
         */
        public String getEwardtype_id() {
            return rewardtypeId;
        }

        public void setEwardtype_id(String ewardtype_id) {
            this.rewardtypeId = ewardtype_id;
        }

        public String getPaydate() {
            return paydate;
        }

        public void setPaydate(String paydate) {
            this.paydate = paydate;
        }

        public String getPaytype() {
            return paytype;
        }

        public void setPaytype(String paytype) {
            this.paytype = paytype;
        }
    }

    /**
     * One row of the hkmodel list: a type, an amount and a pay date, all as text.
     */
    public static class ModelItem {

        private String type;
        private String money;
        private String paydate;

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
    }


    /**
     * One row of bidlist, with a user name, an amount, a date and a packmoney value, all as
     * unchecked text.
     */
    public static class Toubiao {

        private String uname;
        private String bidmoney;
        private String biddate;
        private String packmoney;

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getBidmoney() {
            return bidmoney;
        }

        public void setBidmoney(String bidmoney) {
            this.bidmoney = bidmoney;
        }

        public String getBiddate() {
            return biddate;
        }

        public void setBiddate(String biddate) {
            this.biddate = biddate;
        }

        public String getPackmoney() {
            return packmoney;
        }

        public void setPackmoney(String packmoney) {
            this.packmoney = packmoney;
        }
    }

    /**
     * Name and value pair used for estateList rows; the value stays text even when it looks
     * numeric.
     */
    public static class Estate {

        private String itemname;
        private String itemvalue;

        public String getItemname() {
            return itemname;
        }

        public void setItemname(String itemname) {
            this.itemname = itemname;
        }

        public String getItemvalue() {
            return itemvalue;
        }

        public void setItemvalue(String itemvalue) {
            this.itemvalue = itemvalue;
        }
    }

    /**
     * Has the same two fields as Estate but is a separate type, so an Estate row cannot go into
     * enterpriceList without conversion.
     */
    public static class Enterprice {

        private String itemname;
        private String itemvalue;

        public String getItemname() {
            return itemname;
        }

        public void setItemname(String itemname) {
            this.itemname = itemname;
        }

        public String getItemvalue() {
            return itemvalue;
        }

        public void setItemvalue(String itemvalue) {
            this.itemvalue = itemvalue;
        }
    }

    /**
     * Two text values for the current user, read and written only through the accessors below.
     */
    public static class User {
        private String avaibalance;
        private String avaipack;

        public String getAvaibalance() {
            return avaibalance;
        }

        public void setAvaibalance(String avaibalance) {
            this.avaibalance = avaibalance;
        }

        public String getAvaipack() {
            return avaipack;
        }

        public void setAvaipack(String avaipack) {
            this.avaipack = avaipack;
        }
    }
}
