/*
 * Carries one card-reader reply split into fields: the whole reply in data, the control code and
 * command as single bytes, and every other field as a raw byte array. Array fields that a reply
 * does not fill stay null, so check each one before use.
 */
package com.syberex.sdk;

/**
 * 刷卡器应答的常规字段(parsePosData 填写)
 */
public class ApduResponse {
	public byte[] data;          //整个应答
	/**
	 * The two single-byte fields read as 0, not null, when unset.
	 */
	public byte posControlCode;
	public byte command;
	public byte[] keyHex;        //工作密钥(十六进制文本)
	public byte[] bigData;
	public byte[] cardPlainText;
	public byte[] pin;
	public byte[] amount;
	public byte[] track2;
	public byte[] track3;
	public byte[] random;
	public byte[] hardwareNo;
	public byte[] psamNo;
	public byte[] userInput;
	public byte[] cardValidDate;
	public byte[] functionKey;
	public byte[] mac;
	public byte[] termNo;
	public byte[] merchNo;
	public byte[] icReturnData;
	public byte[] mac2;
	public byte[] updateTmkRandom;
	public byte[] generateAcRetData;
	public byte[] field55;
	public byte[] genAc2RetData;
	public byte[] pan;
	public byte[] tradeType;
	public byte[] cardType;
	public byte[] pak8583;
	public byte[] mac8583;
	public byte[] posPara;
	public byte[] memory;
	public byte[] termNo2;
	public byte[] merchNo2;
	public byte[] missPakNo;
	public byte[] bigDataId;
	public byte[] bigDataCrc;
	public byte[] batLeft;
	public byte[] userPdNo;
	public byte[] pboc9f1e;
	public byte[] pboc9f4e;
	public byte[] aids;
	public byte[] t5f34;
	public byte[] pinRandom;
	public byte[] desData;
}
