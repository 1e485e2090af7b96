/*
 * Keeps one shared transaction state for the SDK: the card data, PIN block, keys, ICC data, and
 * the trace and batch numbers. handleResponse fills this state from data parsed out of the POS
 * device's replies and then starts a PosTransactionThread or a PosQueryThread; PosMessageFactory
 * reads the same fields to build the messages. It also checks MACs in both directions, with
 * waitForMacResponse comparing against the device and verifyResponseMac computing locally, and
 * turns two-character response codes into text.
 */
package com.syberex.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存发送报文
 * @see TcpClient
 * @see PosTransactionThread
 * @see PosQueryThread
 * @see PosMessageFactory
 */
public class PosSession
{
  byte[] amount;
  public byte[] pinBlock;
  byte[] pan;
  byte[] workKey;
  public byte[] batchNumber = new byte[3];
  public Context context;
  IsoMessage outgoingMessage = new IsoMessage();
  public byte[] track2;
  public byte[] track3;
  byte[] reservedBuffer;
  byte[] expiry;      //卡有效期(5F24)
  byte[] cardSequence;   //卡序列号(5F34)
  byte[] macKey = ServerConfig.defaultKey;
  byte[] iccData;
  byte cardType;
  byte pinMode;
  public int traceNumber;
  public static String tag;
  private static PosSession instance = null;

  /**
   * Created on the first call; later calls return the same object, so the builders and threads all
   * read the same fields.
   */
  public static PosSession getInstance()
  {
    if (instance == null)
      instance = new PosSession();
    return instance;
  }

  final boolean sendNetworkTest()
  {
	  boolean answered = false;
	  IsoMessage request = PosMessageFactory.buildNetworkTest();
	  IsoMessage response = new IsoMessage();
	  // Makes up to 3 attempts with the same request and stops at the first one TcpClient reports
	  // as answered; the reply content is not examined.
	  for (int k = 0; k < 3; k++)
	  {
		  if (TcpClient.sendAndReceive(request, response))
		  {
			  answered = true;
			  break;
		  }
	  }
	  return answered;
  }

  public void queueMessage(byte[] data)
  {
    // The data is parsed into the one shared outgoingMessage that PosSendThread reads, so calling
    // again before that thread sends replaces the pending message.
    outgoingMessage.parseHeader(data, 2);
    new PosSendThread(this).start();
  }

  /**
   * Returns true only when, within 10000 ms, a device reply whose second byte is 39 carries an
   * 8583 MAC whose 8 bytes equal the last 8 bytes of the built request. A missing MAC, a mismatch
   * or a timeout all return false.
   */
  public boolean waitForMacResponse(IsoMessage request)
  {
    long startTime = System.currentTimeMillis();
    BluetoothHelper.getInstance().dataReceived = false;
    while (true)
    {
      if (System.currentTimeMillis() - startTime <= 10000L)
      {
        if (!BluetoothHelper.getInstance().dataReceived)
          continue;

        byte[] recs = BluetoothHelper.getInstance().getReceivedData();
        // Replies with any other second byte are skipped and polling continues.
        if (recs[1] != 39)
          continue;
        //响应
        ApduResponse response = PosManager.parsePosData(recs);
        //发送请求
        byte[] requestBytes = request.buildMessage();
        if (response.mac8583 != null){
        	//比对
        	for (int i2 = 0; i2 < 8; i2++)
        		if (response.mac8583[i2] != requestBytes[(requestBytes.length - 8 + i2)])
        		{
        			PosManager.logDebug("响应与请求mac值不一致");
        			return false;
        		}
          return true;
        }
        PosManager.logDebug("8583响应报文缺少mac字段");
        return false;
      }
      PosManager.logDebug("获取mac返回值超时");
      return false;
    }
  }

  public void handleResponse(byte[] data)
  {
    ApduResponse response = PosManager.parsePosData(data);
    if (response != null)
    {
      track2 = response.track2;
      track3 = response.track3;
      if (response.keyHex != null)
        this.workKey = HexUtil.hexToBytes(HexUtil.decodeGbk(response.keyHex));

      this.pinBlock = response.pin;
      // PIN mode 0 only when the PIN block is a single zero byte; anything else means a PIN was entered.
      if ((this.pinBlock.length == 1) && (this.pinBlock[0] == 0)){
    	  pinMode=0;
      }
      else
      {
    	  pinMode=1;
      }
      this.pan = HexUtil.hexToBytes(HexUtil.decodeGbk(response.cardPlainText));
      if (response.cardType != null)
        cardType=response.cardType[0];

      // Byte 0x22 ('"') starts a purchase and byte 1 starts an inquiry, both with no ICC data; any
      // other value, or no trade type, starts nothing.
      if (response.tradeType != null)
        switch (response.tradeType[0]){
	      case '"':
	    	  startPurchase(null);
	    	  return;
	      case 1:
	    	  startInquiry(null);
	    	  return;
        }
      
    }
  }
  
  public boolean verifyResponseMac(IsoMessage message){
	// The MAC covers bytes 13 to length-8, which excludes the 8-byte MAC at the end. For example,
	// in a 100-byte message the input is bytes 13 to 91 (79 bytes) and the received MAC is bytes
	// 92 to 99.
	byte[] macInput = new byte[message.buildMessage().length - 13 - 8];
    	System.arraycopy(message.buildMessage(), 13, macInput, 0, macInput.length);
    	byte[] res=MacCipher.calcMac(macInput, 0, macInput.length, getInstance().macKey);
	    PosManager.logDebug("res1="+HexUtil.toHexString(res));
	    byte[] res2=new byte[8];
	    byte[]ct=message.buildMessage();
	    System.arraycopy(ct, ct.length-8, res2, 0, 8);
	    // Only the first 8 bytes of the computed result are compared with the received trailer,
	    // and any difference returns false.
	    for(int i=0;i<8;i++){
	    	if(res2[i]!=res[i])
	    		return false;
	    }
	    return true;
  }
  
  //消费交易60域
  byte[] purchaseField60(){
    // The string is hex-decoded, so "22" + 6 batch digits + "000600" gives 7 bytes.
    return HexUtil.hexToBytes("22" + HexUtil.toHexString(batchNumber) + "000600");
  }

  public void startPurchase(byte[] data)
  {
    iccData = data;
    new PosTransactionThread(this).start();
  }
  //查询交易60域
  byte[] inquiryField60()
  {
    // Unlike purchaseField60, this returns the ASCII text itself, 13 characters when the batch hex
    // is 6 characters, and buildInquiry sends its real length.
    return ("01" + HexUtil.toHexString(batchNumber) + "00050").getBytes();
  }
  //POS流水号11域
  void incrementTraceNumber()
  {
    this.traceNumber += 1;
    // context must be set before this is called. The new count is stored under "f11cnt" in the
    // "pospara" preferences, and commit writes it synchronously.
    SharedPreferences.Editor editor = this.context.getSharedPreferences("pospara", 0).edit();
    editor.putInt("f11cnt", this.traceNumber);
    editor.commit();
  }

  public void startInquiry(byte[] data)
  {
    // iccData is stored before the thread starts because the query thread reads it from this
    // shared session.
    iccData = data;
    new PosQueryThread(this).start();
  }

  String buildEntryMode(){
    String card = "02";
    // Card type 1 gives "05" and anything else "02"; PIN mode 1 adds "1", else "2", e.g.
    // "051".
    if (cardType == 1)
    {
      card = "05";
    }

    String pin = "2";
    if (pinMode == 1)
      pin = "1";

    return card + pin;
  }

  String formatError(byte[] code){
    // The raw code, decoded as GBK, is followed by a newline and the description from
    // describeResponseCode.
    return "   错误代码:" + HexUtil.decodeGbk(code) + "\n" + describeResponseCode(code);
  }

  /**
   * The code must hold at least 2 bytes, which are compared as two ASCII characters; for example,
   * 48 and 48 ("00") return the success text. Checks run in order and the first match wins,
   * several codes share the same text, and any unmatched pair falls through to the undefined-code
   * message.
   */
  String describeResponseCode(byte[] code){
    String str = "未定义代码";

    if ((code[0] == 48) && (code[1] == 48))
      return "交易成功";
   
    if ((code[0] == 48) && (code[1] == 49))
      return "请持卡人与发卡银行联系";
   
    if ((code[0] == 48) && (code[1] == 51))
      return "无效商户 ";
   
    if ((code[0] == 48) && (code[1] == 52))
      return "此卡被没收";
   
    if ((code[0] == 48) && (code[1] == 53))
      return "持卡人认证失败";
   
    if ((code[0] == 49) && (code[1] == 48))
      return "显示部分批准金额,提示操作员";
   
    if ((code[0] == 49) && (code[1] == 49))
      return "成功，VIP客户";
   
    if ((code[0] == 49) && (code[1] == 50))
      return "无效交易";
   
    if ((code[0] == 49) && (code[1] == 51))
      return "无效金额";
   
    if ((code[0] == 49) && (code[1] == 52))
      return "无效卡号";
   
    if ((code[0] == 49) && (code[1] == 53))
      return "此卡无对应发卡方";
   
    if ((code[0] == 50) && (code[1] == 49))
      return "该卡未初始化或睡眠卡 ";
   
    if ((code[0] == 50) && (code[1] == 50))
      return "操作有误,或超出交易允许天数 ";
   
    if ((code[0] == 50) && (code[1] == 53))
      return "没有原始交易,请联系发卡方";
   
    if ((code[0] == 51) && (code[1] == 48))
      return "请重试";
   
    if ((code[0] == 51) && (code[1] == 52))
      return "作弊卡,吞卡 ";
   
    if ((code[0] == 51) && (code[1] == 56))
      return "密码错误次数超限,请与发卡方联系";
   
    if ((code[0] == 52) && (code[1] == 48)){
      return "发卡方不支持的交易类型";
    }
    if ((code[0] == 52) && (code[1] == 49)){
    	return "挂失卡,请没收";
    }
    if ((code[0] == 52) && (code[1] == 51)){
    	return "被窃卡,请没收";
    }
    if ((code[0] == 53) && (code[1] == 49)){
    	return "可用余额不足";
    }
    if ((code[0] == 53) && (code[1] == 52)){
    	return "该卡已过期";
    }
    if ((code[0] == 53) && (code[1] == 53)){
    	return "密码错";
    }
    if ((code[0] == 53) && (code[1] == 55)){
    	return "不允许此卡交易";
    }
    if ((code[0] == 53) && (code[1] == 56)){
    	return "发卡方不允许该卡在本终端进行此交易";
    }
    if ((code[0] == 53) && (code[1] == 57)){
    	return "卡片校验错";
    }
    if ((code[0] == 54) && (code[1] == 49)){
    	return "交易金额超限 ";
    }
    if ((code[0] == 54) && (code[1] == 50)){
    	return "受限制的卡";
    }
    if ((code[0] == 54) && (code[1] == 52)){
    	return "交易金额与原交易不匹配";
    }
    if ((code[0] == 54) && (code[1] == 53)){
    	return "超出消费次数限制";
    }
    if ((code[0] == 54) && (code[1] == 56)){
    	return "交易超时，请重试  ";
    }
    if ((code[0] == 55) && (code[1] == 53)){
    	return "密码错误次数超限 ";
    }
    if ((code[0] == 57) && (code[1] == 48)){
    	return "系统日切,请稍后重试";
    }
    if ((code[0] == 57) && (code[1] == 49)){
    	return "发卡方状态不正常,请稍后重试";
    }
    if ((code[0] == 57) && (code[1] == 50)){
    	return "发卡方线路异常,请稍后重试";
    }
    if ((code[0] == 57) && (code[1] == 52)){
    	return "拒绝,重复交易,请稍后重试";
    }
    if ((code[0] == 57) && (code[1] == 54)){
    	return "拒绝,交换中心异常,请稍后重试";
    }
    if ((code[0] == 57) && (code[1] == 55)){
    	return "终端未登记 ";
    }
    if ((code[0] == 57) && (code[1] == 56)){
    	return "发卡方超时 ";
    }
    if ((code[0] == 57) && (code[1] == 57)){
    	return "PIN格式错,请重新签到 ";
    }
  
    if ((code[0] == 65) && (code[1] == 48)){
    	return "MAC校验错,请重新签到 ";
    }
    if ((code[0] == 65) && (code[1] == 49)){
    	return "转账货币不一致";
    }
    if ((code[0] == 65) && (code[1] == 50)){
    	return "交易成功,请向发卡行确认";
    }
    if ((code[0] == 65) && (code[1] == 51)){
    	return "账户不正确";
    }
    if ((code[0] == 65) && (code[1] == 52)){
    	return "交易成功,请向发卡行确认";
    }
    if ((code[0] == 65) && (code[1] == 53)){
    	return "交易成功,请向发卡行确认";
    }
    if ((code[0] == 65) && (code[1] == 54)){
    	return "交易成功,请向发卡行确认";
    }
    if ((code[0] == 65) && (code[1] == 55)){
    	return "拒绝,交换中心异常,请稍后重试";
    }
    if ((code[0] == 90) && (code[1] == 51)){
    	return "连接中心失败";
    }
    return str;
  }
}
