/*
 * Wraps a Deposit payload on top of BaseEntity. Deposit is an inner class carrying card data,
 * device and dealer ids, message codes, amounts and a status, all passed through plain accessors
 * with no checking or conversion. Because Deposit is not static, each instance is tied to an
 * enclosing DepositEntity and can only be built from one, as in entity.new Deposit().
 */
package com.taldazo.app.ui.entity;

public class DepositEntity extends BaseEntity {
    private Deposit data;

    public Deposit getData() {
        return data;
    }

    public void setData(Deposit data) {
        this.data = data;
    }

    /**
     * As an inner class, each Deposit holds a hidden reference to the DepositEntity it was made
     * from and cannot be constructed without one.
     */
    public class Deposit {

        /**
         * Every field except pan is a String stored exactly as set, with null meaning it was never
         * set.
         */
        private String batchNo;
        private String cardMingWen;
        private String cardType;
        private String cardValidDate;
        private String cd2;
        private String cd3;
        private String chargeFee;
        private String dealerID;
        /**
         * The deposit, tradeMoney and chargeFee amounts are all strings and nothing here relates
         * them, so any check that they agree must be done by whoever fills them.
         */
        private String deposit;
        private String deviceID;
        private String entryMode;
        private String field55;
        private String msgCode;
        private String msgType;
        private String netManageCode;
        /**
         * The only binary field, held as a byte array rather than a string; it is null until
         * setPan is called.
         */
        private byte[] pan;
        private String seqNo;
        private String systemNO;
        private String t5f34;
        private String tradeMoney;
        private String tradeSatus;

        public String getBatchNo() {
            return batchNo;
        }

        public String getCardMingWen() {
            return cardMingWen;
        }

        public String getCardType() {
            return cardType;
        }

        public String getCardValidDate() {
            return cardValidDate;
        }

        public String getCd2() {
            return cd2;
        }

        public String getCd3() {
            return cd3;
        }

        public String getChargeFee() {
            return chargeFee;
        }

        public String getDealerID() {
            return dealerID;
        }

        public String getDeposit() {
            return deposit;
        }

        public String getDeviceID() {
            return deviceID;
        }

        public String getEntryMode() {
            return entryMode;
        }

        public String getField55() {

            return field55;
        }

        public String getMsgCode() {
            return msgCode;
        }

        public String getMsgType() {
            return msgType;
        }

        public String getNetManageCode() {
            return netManageCode;
        }

        /**
         * Returns the stored array itself rather than a copy, so writing into it also changes this
         * Deposit's value.
         */
        public byte[] getPan() {
            return pan;
        }

        public String getSeqNo() {
            return seqNo;
        }

        public String getSystemNO() {
            return systemNO;
        }

        public String getT5f34() {
            return t5f34;
        }

        public String getTradeMoney() {
            return tradeMoney;
        }

        public String getTradeSatus() {
            return tradeSatus;
        }

        public void setBatchNo(String batchNo) {
            this.batchNo = batchNo;
        }

        public void setCardMingWen(String cardMingWen) {
            this.cardMingWen = cardMingWen;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public void setCardValidDate(String cardValidDate) {
            this.cardValidDate = cardValidDate;
        }

        public void setCd2(String cd2) {
            this.cd2 = cd2;
        }

        public void setCd3(String cd3) {
            this.cd3 = cd3;
        }

        public void setChargeFee(String chargeFee) {
            this.chargeFee = chargeFee;
        }

        public void setDealerID(String dealerID) {
            this.dealerID = dealerID;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public void setDeviceID(String deviceID) {
            this.deviceID = deviceID;
        }

        public void setEntryMode(String entryMode) {
            this.entryMode = entryMode;
        }

        public void setField55(String field55) {
            this.field55 = field55;
        }

        public void setMsgCode(String msgCode) {
            this.msgCode = msgCode;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public void setNetManageCode(String netManageCode) {
            this.netManageCode = netManageCode;
        }

        /**
         * Keeps the caller's array reference, so later changes the caller makes to that array show
         * up here.
         */
        public void setPan(byte[] pan) {
            this.pan = pan;
        }

        public void setSeqNo(String seqNo) {
            this.seqNo = seqNo;
        }

        public void setSystemNO(String systemNO) {
            this.systemNO = systemNO;
        }

        public void setT5f34(String t5f34) {
            this.t5f34 = t5f34;
        }

        public void setTradeMoney(String tradeMoney) {
            this.tradeMoney = tradeMoney;
        }

        public void setTradeSatus(String tradeSatus) {
            this.tradeSatus = tradeSatus;
        }
    }
}
