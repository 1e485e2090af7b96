/*
 * Builds outgoing ISO 8583 messages: a network test (0820) and, for type 0200, a balance inquiry
 * and a purchase, using the terminal and merchant IDs from ServerConfig and the trace and batch
 * numbers of the PosSession singleton. For the inquiry and purchase, field 64 is not computed
 * locally. The bytes after offset 13 are XOR-folded and sent to the POS device, BluetoothHelper is
 * polled for up to 10 seconds, and the returned MAC is appended. Either builder returns null on a
 * timeout or a short expiry date.
 */
package com.syberex.sdk;

import java.nio.ByteBuffer;

public class PosMessageFactory
{
  // 网络管理报文（0820）
  static IsoMessage buildNetworkTest()
  {
    IsoMessage message = new IsoMessage();
    // The bytes 8 and 32 are 0x08 and 0x20, which the message type stores as 0820.
    message.messageType[0] = 8;
    message.messageType[1] = 32;
    message.setField(41, ServerConfig.terminalId.getBytes());
    message.setField(42, ServerConfig.merchantId.getBytes());
    message.startField(60);
    // The text is "00", then the hex of the 3-byte batchNumber, then "301". The length written
    // below is fixed at 11, so it matches only while that hex is 6 characters, e.g. "00" +
    // "000001" + "301".
    byte[] field60 = ("00" + HexUtil.toHexString(PosSession.getInstance().batchNumber) + "301").getBytes();
    message.writeLength(11, 2);
    message.appendData(field60);
    
    return message;
  }

  // 余额查询（0200，处理码310000）
  static IsoMessage buildInquiry(byte[] pan, String entryMode, byte[] track2,
	      byte[] track3, byte[] iccData, byte[] pinBlock,
	      byte[] expiry, byte[] cardSequence)
  {
    IsoMessage message = new IsoMessage();
    message.messageType[0] = 2;
    message.messageType[1] = 0;
    if (pan != null)
    {
      message.startField(2);
      byte[] panBytes = TlvParser.encodeField(pan);
      // The length is one byte holding the size of the encoded PAN, not the size of the raw pan
      // argument.
      message.writeLength(panBytes.length, 1);
      message.appendData(panBytes);
    }
    message.setTextField(3, "310000");
    message.setTextField(11, String.format("%06d", new Object[] { Integer.valueOf(PosSession.getInstance().traceNumber) }));
    if (expiry != null)
    {
    	//14域 有效期
	    if(expiry.length<2)
	    {
	    	PosManager.logDebug("14域错误");
	    	return null;
	    }
    	byte[]expiryField=new byte[2];
    	System.arraycopy(expiry, 0, expiryField, 0, 2);
      message.setField(14, expiryField);
    }
    message.setTextField(22, entryMode);
    //23
    if(cardSequence!=null)
    {
    	// A one-byte sequence is padded to two bytes with a leading 0 and a two-byte sequence is
    	// used as is; any other length leaves field 23 out.
    	if(cardSequence.length==1)
    	{
    		byte[]sequence=new byte[2];
    		sequence[0]=0;
    		sequence[1]=cardSequence[0];
    		message.setField(23, sequence);
    	}else if(cardSequence.length==2)
    	{
    		message.setField(23, cardSequence);
    	}

    }
    
    message.setTextField(25, "00");
    message.setTextField(26, "12");
    
    // Byte 0 of a track holds its length and the rest is the data, so a non-null track needs at
    // least one byte, and a zero length omits the field.
    if (track2 != null && track2[0] > 0){
    	message.startField(35);
      
    	message.writeLength(track2[0], 1);
    	byte[] track2Data=new byte[track2.length-1];
    	System.arraycopy(track2, 1, track2Data, 0, track2Data.length);
    	message.appendRaw(track2Data);
    }
    if (track3 != null && track3[0] > 0)
    {
    	message.startField(36);
      // Field 36 writes its length with two length bytes, while field 35 uses one.
      message.writeLength(track3[0], 2);
      byte[] track3Data=new byte[track3.length-1];
    	System.arraycopy(track3, 1, track3Data, 0, track3Data.length);
      message.appendRaw(track3Data);
    }
    message.setField(41, ServerConfig.terminalId.getBytes());
    message.setField(42, ServerConfig.merchantId.getBytes());
    message.setField(49, "156".getBytes());
    // The PIN block goes into field 52 only when it is exactly 8 bytes; otherwise the field is
    // left out.
    if ((pinBlock != null) && (pinBlock.length == 8))
      message.setField(52, pinBlock);
    message.setTextField(53, "2610000000000000");
    if (iccData != null)
    {
      message.startField(55);
      message.writeLength(iccData.length, 2);
      message.appendRaw(iccData);
    }
    message.startField(60);
    byte[] field60 = PosSession.getInstance().inquiryField60();
    message.writeLength(field60.length, 2);
    message.appendData(field60);
    message.startField(64);
    // The MAC input is the whole message built so far minus its first 13 bytes, taken after field
    // 64 is started but before its data is added.
    byte[] macInput = new byte[message.buildMessage().length - 13];
    System.arraycopy(message.buildMessage(), 13, macInput, 0, macInput.length);
    // The flag is cleared before sending, so that a reply already received cannot be read as the
    // answer to this request.
    BluetoothHelper.getInstance().dataReceived = false;
    // The header and the folded value must fit in the 9 bytes allocated; ByteBuffer.put throws
    // BufferOverflowException past that, and any unused bytes stay zero.
    PosManager.getInstance().sendWithParams(ByteBuffer.allocate(9).put(PosManager.packHeader(2, 0, 2)).put(MacCipher.xorFold(macInput, 0, macInput.length)).array(), null);
    long startTime = System.currentTimeMillis();
    // Polls without sleeping: a reply is used only when its second byte is 0x16 and
    // PosManager.parsePosData returns a response, and after 10000 ms the message becomes null.
    while (true){
    	if (System.currentTimeMillis() - startTime > 10000L)
    	{
    		PosManager.logDebug("获取mac返回值超时");
    		message = null;
    		break;
    	}
    	if (BluetoothHelper.getInstance().dataReceived){
    		byte[]reply=BluetoothHelper.getInstance().getReceivedData();
    		if(reply[1]==0x16)
    		{
    			ApduResponse response = PosManager.parsePosData(reply);
				if (response != null)
				{
					PosManager.logDebug("res="+HexUtil.toHexString(response.mac));
					message.appendRaw(response.mac);
	                break;
				}	
    		}
    	}
    }
    
    return message;
  }

  // 消费（0200，处理码000000，4域为金额）
  static IsoMessage buildPurchase(byte[] pan, String entryMode, byte[] track2, byte[] track3, byte[] pinBlock, byte[] amount, byte[] iccData, byte[] cardSequence, byte[] expiry){
    IsoMessage message = new IsoMessage();
    message.messageType[0] = 2;
    message.messageType[1] = 0;
    if (pan != null){
    	message.startField(2);
      byte[] panBytes = TlvParser.encodeField(pan);
      message.writeLength(panBytes.length, 1);
      message.appendData(panBytes);
    }
    message.setTextField(3, "000000");
    // The amount bytes go into field 4 exactly as passed in, with no formatting or length check.
    message.setField(4, amount); //4域
    message.setTextField(11, String.format("%06d", new Object[] { Integer.valueOf(PosSession.getInstance().traceNumber) }));
    if (expiry != null){
    	//14域
    	if(expiry.length<2)
    	{
    		PosManager.logDebug("14域错误");
    		return null;
    	}
      byte[]expiryField=new byte[2];
      System.arraycopy(expiry, 0, expiryField, 0, 2);
      message.setField(14, expiryField);
    }
    message.setTextField(22, entryMode);
    // A one-byte card sequence gets a zero byte written before it so field 23 stays two bytes wide.
    if(cardSequence!=null)
    {
    	message.startField(23);
    	if(cardSequence.length==1)
        	message.appendRaw(HexUtil.hexToBytes("00"));	
    	message.appendRaw(cardSequence);
    }
    message.setTextField(25, "00");
    message.setTextField(26, "12");
    if (track2 != null && track2[0] >0){
    	message.startField(35);
      message.writeLength(track2[0], 1);
      byte[] track2Data=new byte[track2.length-1];
    	System.arraycopy(track2, 1, track2Data, 0, track2Data.length);
      message.appendRaw(track2Data);
    }
    if (track3 != null &&track3[0]>0){
    	message.startField(36);
      message.writeLength(track3[0], 2);
      byte[] track3Data=new byte[track3.length-1];
  	  System.arraycopy(track3, 1, track3Data, 0, track3Data.length);
      message.appendRaw(track3Data);
    }
    message.setField(41, ServerConfig.terminalId.getBytes());
    message.setField(42, ServerConfig.merchantId.getBytes());
    message.setField(49, "156".getBytes());
    // Unlike buildInquiry, field 52 is always set with the given pinBlock, whatever its length.
    message.setField(52, pinBlock);
    message.setTextField(53, "2610000000000000");
    if (iccData != null){
    	message.startField(55);
      message.writeLength(iccData.length, 2);
      message.appendRaw(iccData);
    }
    message.startField(60);
    byte[] field60 = PosSession.getInstance().purchaseField60();
    // The length 14 counts digits: purchaseField60 decodes 14 hex digits ("22", 6 for the batch,
    // "000600") into 7 bytes, which appendRaw adds without a length prefix.
    message.writeLength(14, 2);
    message.appendRaw(field60);
    message.startField(64);
    byte[] macInput = new byte[message.buildMessage().length - 13];
    System.arraycopy(message.buildMessage(), 13, macInput, 0, macInput.length);
    PosManager.logMessage("POS", "请求pos计算mac");
    BluetoothHelper.getInstance().dataReceived = false;
    PosManager.getInstance().sendWithParams(ByteBuffer.allocate(9).put(PosManager.packHeader(2, 0, 2)).put(MacCipher.xorFold(macInput, 0, macInput.length)).array(), null);
    long startTime = System.currentTimeMillis();
    // Inside the 10000 ms window, continue keeps polling; only after that window do the timeout
    // log and the null result run.
    while (true){
    	//判断超时
      if (System.currentTimeMillis() - startTime <= 10000L){
        if (BluetoothHelper.getInstance().dataReceived)
        {
        	byte[]reply=BluetoothHelper.getInstance().getReceivedData();
        	PosManager.logMessage("POS", "recved:" + HexUtil.toHexString(reply));
	    		if(reply[1]==0x16)
	    		{
	    			ApduResponse response = PosManager.parsePosData(reply);
	    			if (response != null){
	    				message.appendRaw(response.mac);
	    				break;
	    			}
	    		}
        }
        continue;
      }
      PosManager.logDebug("获取mac返回值超时");
      message = null;
      break;
    }
    return message;
  }
}
