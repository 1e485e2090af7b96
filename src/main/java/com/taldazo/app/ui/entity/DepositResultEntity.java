/*
 * Wraps a DepositResult payload on top of BaseEntity. DepositResult holds eight strings (several
 * balance figures, credit, points, the deposit amount and a trade status), all passed through
 * plain accessors unchanged. As an inner class it can only be created from an enclosing
 * DepositResultEntity.
 */
package com.taldazo.app.ui.entity;

public class DepositResultEntity extends BaseEntity {
    private DepositResult data;

    public DepositResult getData() {
        return data;
    }

    public void setData(DepositResult data) {
        this.data = data;
    }

    /**
     * Holds a hidden reference to its enclosing DepositResultEntity, so it is built as entity.new
     * DepositResult().
     */
    public class DepositResult {
        /**
         * Several of these names also appear in AcountInfo, but the two classes share no code, so
         * a value set here does not change an AcountInfo, and the reverse holds too.
         */
        private String avaibalance;
        private String avarate;
        private String balance;
        private String credit;
        private String deposit;
        private String freeze;
        private String mempoints;
        private String tradeSatus;

        public String getAvaibalance() {
            return avaibalance;
        }

        public String getAvarate() {
            return avarate;
        }

        public String getBalance() {
            return balance;
        }

        public String getCredit() {
            return credit;
        }

        public String getDeposit() {
            return deposit;
        }

        public String getFreeze() {
            return freeze;
        }

        public String getMempoints() {
            return mempoints;
        }

        public String getTradeSatus() {
            return tradeSatus;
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

        public void setCredit(String credit) {
            this.credit = credit;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public void setFreeze(String freeze) {
            this.freeze = freeze;
        }

        public void setMempoints(String mempoints) {
            this.mempoints = mempoints;
        }

        public void setTradeSatus(String tradeSatus) {
            this.tradeSatus = tradeSatus;
        }
    }
}
