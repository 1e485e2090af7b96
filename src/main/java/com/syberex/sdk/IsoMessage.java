/*
 * Builds and reads ISO 8583 packets: a 2-byte big-endian length, 21 header bytes (TPDU id,
 * destination, source, three flags, sub-version, message type, 8-byte bitmap) and the field data.
 * To build, setTextField and setField mark the field's bitmap bit and append its bytes to data,
 * and buildMessage puts the header in front. To read, parseHeader splits a packet into these
 * members and parseFields walks the bitmap, cutting fields with getFieldLength. parseFields reads
 * fields in ascending number, so a built message reads back only when fields are appended in that
 * order.
 */
package com.syberex.sdk;

import java.util.Map;

public class IsoMessage {
	/**
	 * The constructor reads bytes 0 to 10 of its decoded form into the header members.
	 */
	private static String defaultHeader = "6000000004603100311203";
	byte[] messageLength; // 8583长度
	byte tpduId;
	byte[] tpduDestination;
	byte[] tpduSource;
	byte headerFlag; // 0x60
	byte statusFlag;
	byte reserveFlag; // 0x00
	byte[] subVersion;
	byte[] messageType;
	/**
	 * Field n is bit n-1 counted from the high bit of byte 0, the order both startField and
	 * parseFields use.
	 */
	byte[] bitmap;
	/**
	 * 512 bytes when building, with no growth; parseHeader swaps in an array sized to the received
	 * field data.
	 */
	byte[] data;
	/**
	 * Place values for decodeBcd, so it reads at most six digits, i.e. three bytes.
	 */
	int[] digitWeights = { 100000, 10000, 1000, 100, 10, 1 };
	/**
	 * Bytes used in data and the offset of the next append.
	 */
	int dataLength;

	public IsoMessage() {
		// Index 0 is the TPDU id, 1-2 the destination, 3-4 the source, 5-7 the header, status and
		// reserve flags, 8-10 the sub-version; messageType and bitmap start zeroed.
		byte[] header = HexUtil.hexToBytes(defaultHeader);
		messageLength = new byte[2];
		tpduDestination = new byte[2];
		tpduSource = new byte[2];
		subVersion = new byte[3];
		messageType = new byte[2];
		bitmap = new byte[8];
		dataLength = 0;
		tpduId = header[0];
		tpduDestination[0] = header[1];
		tpduDestination[1] = header[2];
		tpduSource[0] = header[3];
		tpduSource[1] = header[4];
		headerFlag = header[5];
		statusFlag = header[6];
		reserveFlag = header[7];
		System.arraycopy(header, 8, subVersion, 0, 3);
		data = new byte[512];
	}
	
	/**
	 * Needs at least 22 bytes; shorter input returns only the title line.
	 */
	public static String formatBalance(byte[] balanceData) {
		String dataStr = "      余额\n";
		if (balanceData.length >= 22) {
			// Bytes 2 and 3 name the account type; an unknown pair adds no label but the amount
			// still follows.
			if (balanceData[2] == '1' && balanceData[3] == '0') {
				dataStr += "储蓄账户:";
			} else if (balanceData[2] == '2' && balanceData[3] == '0') {
				dataStr += "支票账户:";
			} else if (balanceData[2] == '3' && balanceData[3] == '0') {
				dataStr += "信用卡账户:";
			}
			else if (balanceData[2] == '9' && balanceData[3] == '0') {
				dataStr += "积分账户:";
			}
			byte[] cent = new byte[12];
			System.arraycopy(balanceData, 10, cent, 0, 12);
			// The 12 bytes at index 10 are decimal text in cents, so "000000012345" prints 123.45;
			// non-numeric text throws NumberFormatException.
			double money = Double.parseDouble(HexUtil.decodeGbk(cent));
			dataStr += String.format("\n%.2f元", money / 100);
		}
		return dataStr;
	}
	
	/**
	 * 解ISO8583消息时取域数据的长度
	 *
	 * @param field 当前域
	 * @param data  报文数据
	 * @param pos   当前位置
	 * @return 返回当前域内长度，0出错
	 */
	int getFieldLength(int field, byte[] data, int pos) {
		int len;
		int within;
        // Returned lengths include any length prefix, so parseFields can step pos past the whole
        // field.
        switch (field) {
        	case 2: // 主账号 LLVAR
            case 32: // 受理机构标识码 LLVAR
            case 35: // 二磁 LLVAR
        		len = 0;
            	if (pos + 1 > data.length) return len; // 防止越界
                int who = decodeBcd(data, pos, 1); // 1 byte, 2 digits
                // The prefix counts digits: 0x19 means 19 digits packed into 10 bytes, so 11 is
                // returned.
                len = bytesForDigits(who);
        		if (pos + len + 1 > data.length) return 0;
        		return len + 1;
            case 3:  // 交易处理码 3 bytes, 6 digits
            case 11: // 流水号     3 bytes, 6 digits
            case 12: // 交易时间   3 bytes, 6 digits
        		if (pos + 3 > data.length) return 0;
                return 3;
            case 4: // 交易金额
        		if (pos + 6 > data.length) return 0;
                return 6;
            case 13: // 日期
            case 15: // 清算日期
            case 22: // 服务点输入方式码
            case 14: // 有效期
            case 23: // 卡序列号
        		if (pos + 2 > data.length) return 0;
                return 2;
            case 25: // 服务点条件码
            case 26: // 服务点密码最大长度
        		if (pos + 1 > data.length) return 0;
                return 1;
        	case 36: // 36域
        	case 60: // 自定义域
        	case 61: // 61域
        	case 48: // 48域 LLLVAR
        		len = 0;
        		if (pos + 2 > data.length) return len; // 防止越界
                within = decodeBcd(data, pos, 2); // 2 bytes, 4 digits
                // Two-byte digit count: 0x00 0x25 gives 25 digits, 13 bytes, plus 2 is 15.
                len = bytesForDigits(within);
        		if (pos + len + 2 <= data.length) {
        			len += 2;
        		}
        		else {
        			return 0;
        		}
        		return len;
            case 37: // 检索参考号 12 bytes
        		if (pos + 12 > data.length) return 0;
                return 12;
            case 38: // 授权标识 6 bytes
        		if (pos + 6 > data.length) return 0;
                return 6;
            case 39: // 应答码 2 bytes
        		if (pos + 2 > data.length) return 0;
                return 2;
            case 41: // 终端号 8 bytes
        		if (pos + 8 > data.length) return 0;
                return 8;
            case 42: // 商户号 15 bytes
        		if (pos + 15 > data.length) return 0;
                return 15;
            case 44: // 44域 LLVAR
        		len = 0;
            	if (pos + 1 > data.length) return len; // 防止越界
            	// Here the prefix value is taken as a byte count, not digits.
            	len = decodeBcd(data, pos, 1); // 1 byte, 2 digits
        		if (pos + len + 1 <= data.length) {
        			len += 1;
        		}
        		else {
        			return 0;
        		}
        		return len;
        	case 49: // 49域 3 bytes
        		if (pos + 3 > data.length) return 0;
        		return 3;
            case 53: // 安全管理信息
            case 64: // MAC
        		if (pos + 8 > data.length) return 0;
                return 8;
            case 52: // PIN
        		if (pos + 8 > data.length) return 0;
                return 8;
            case 54: // Additional Amounts LLLVAR
            case 55: // IC Card
            case 58: // 58域
            case 62: // 62域
            case 63: // 63域
        		len = 0;
        		if (pos + 2 > data.length) return len; // 防止越界
                within = decodeBcd(data, pos, 2); // 2 bytes, 4 digits
        		// Also a byte count: 0x01 0x23 reads as 123 bytes, so 125 is returned.
        		if (pos + within + 2 <= data.length) {
        			len = within;
        			len += 2;
        		}
        		else {
        			return 0;
        		}
        		return len;
            default:
            	PosManager.logDebug("未识别的域");
                return 0;
        }
    }

    /**
     * Reads nbytes bytes from pos as packed decimal, high nibble first; 0x01 0x23 gives 0*1000 +
     * 1*100 + 2*10 + 3 = 123. An nbytes above 3 runs past digitWeights.
     */
    int decodeBcd(byte[] data, int pos, int nbytes) {
        int within = 0;
        int digits = nbytes * 2;
        for (int i = 0; i < digits; i++) {
            int digitval = (i & 1) == 0 ? HexUtil.toUnsigned((byte) (data[i / 2 + pos] >> 4 & 0x0f)) : HexUtil.toUnsigned((byte) (data[i / 2 + pos] & 0x0f));
            within += digitval * digitWeights[digitWeights.length - digits + i];
        }
        return within;
    }
    
    public void startField(int n) {
        int n1 = n - 1;
        // Field 2 sets 0x40 in bitmap[0] and field 64 sets 0x01 in bitmap[7]; numbers outside
        // 1..64 index outside bitmap.
        bitmap[n1 >> 3] |= 0x80 >> n1 % 8;
    }

    /**
     * add binary coded decimal
     * @param in_value  input value
     * @param leng_oct  number of bytes to append (1 or 2)
     */
    public void writeLength(int in_value, int leng_oct) {
        // One byte holds 0..99 as two digits: 35 becomes 0x35.
        if (leng_oct == 1) {
            data[dataLength] = (byte) (((in_value / 10) << 4) | (in_value % 10));
            dataLength++;
        }
        else if (leng_oct == 2) {
            // Hundreds go in the first byte as a plain value and the rest as two digits: 123
            // becomes 0x01 0x23. Any leng_oct but 1 or 2 appends nothing.
            data[dataLength] = (byte) (in_value / 100);
            dataLength++;
            int last = in_value - 100 * data[dataLength - 1];
            data[dataLength] = (byte) (((last / 10) << 4) | (last % 10));
            dataLength++;
        }
    }

	public void setTextField(int fieldNo, String data) {
		startField(fieldNo);
		// getBytes uses the platform charset; each character then gives one nibble, so "123456"
		// takes 3 bytes.
		appendData(data.getBytes());
	}
	
	public void setField(int fieldNo, byte[] data) {
		startField(fieldNo);
		// Bytes go in unchanged, so any length prefix must already be in data.
		appendRaw(data);
	}

    /**
     * A-F and a-f become 10-15 and any other byte keeps only its low nibble, so '0'..'9' pack as
     * digits: "12A" becomes 0x12 0xA0. Writing past the 512-byte buffer throws.
     */
    public void appendData(byte[] in) {
        int len = in.length;
        byte c;
        for (int i = 0; i < len; i++) {
            if ((in[i] >= 'A') && (in[i] <= 'F')) {
                c = (byte) ((in[i] - 'A') + 10);
            }
            else if ((in[i] >= 'a') && (in[i] <= 'f')) {
                c = (byte) ((in[i] - 'a') + 10);
            }
            else {
                c = in[i];
            }
            if ((i & 0x01) == 0) {
                data[dataLength + (i >> 1)] = (byte) ((c & 0x0F) << 4);
            }
            else {
                data[dataLength + (i >> 1)] |= (c & 0x0F);
            }
        }
        // An odd count pads the last low nibble with 0 and still takes a whole byte.
        if ((len & 0x01) == 0) {
            dataLength += (len >> 1);
        }
        else {
            dataLength += (len >> 1);
            dataLength++;
        }
    }
    
    /**
     * 从接收到的数据中解析出头部数据
     * @param data
     */
    public void parseHeader(byte[] data, int pos) {
        System.arraycopy(data, pos, messageLength, 0, 2);
        // The length counts the bytes after itself, so it must cover the 21 header bytes; 0x00
        // 0x40 leaves 43 bytes of field data.
        int tlvLength =  HexUtil.toUnsigned(data[pos]) * 256 + HexUtil.toUnsigned(data[pos + 1]);
        if (tlvLength < 21) {
        	// Returning here changes only messageLength; the other members keep their earlier
        	// values.
        	PosManager.logDebug("8583接收数据格式有误");
        	return;
        }
        pos += 2;
        tpduId = data[pos];
        pos += 1;
        System.arraycopy(data, pos, tpduDestination, 0, 2);
        pos += 2;
        System.arraycopy(data, pos, tpduSource, 0, 2);
        pos += 2;
        headerFlag = data[pos];
        pos += 1;
        statusFlag = data[pos];
        pos += 1;
        reserveFlag = data[pos];
        pos += 1;
        System.arraycopy(data, pos, subVersion, 0, 3);
        pos += 3;
        System.arraycopy(data, pos, messageType, 0, 2);
        pos += 2;
        System.arraycopy(data, pos, bitmap, 0, 8);
        pos += 8;
        tlvLength -= 21;
        dataLength = tlvLength;
        this.data = new byte[dataLength];
        // this.data is sized before this check; on short input it is emptied again, so
        // parseFields finds none of the fields the bitmap names.
        if (dataLength + pos > data.length) {
        	PosManager.logDebug("8583接收数据格式有误");
        	dataLength = 0;
        	this.data = new byte[0];
        	return;
        }
        System.arraycopy(data, pos, this.data, 0, dataLength);
    }

	boolean parseFields(Map<Integer, byte[]> fields) {
		// The map is cleared first, and on failure it keeps the fields parsed before the bad one.
		fields.clear();
		// Both the TPDU id and the header flag must be 0x60.
		if (tpduId != 0x60 || headerFlag != 0x60) {
			return false;
		}
		int pos = 0;
		for (int i = 0; i < 64; i++) {
			if (((bitmap[i / 8] >> (7 - i % 8)) & 0x01) == 0x01) { // 这个域有值
				// A zero length, from an unknown field number or one that runs past data, stops
				// the parse.
				int fieldLen = getFieldLength(i + 1, data, pos);
				if (fieldLen == 0) {
                    PosManager.logDebug("解析错误");
					return false;
				}
				Integer fieldNo = new Integer(i + 1);
				byte[] fieldValue = new byte[fieldLen];
				System.arraycopy(data, pos, fieldValue, 0, fieldLen);
				fields.put(fieldNo, fieldValue);
				pos += fieldLen;
				// These four are also logged as GBK text.
				if (fieldNo == 39 || fieldNo == 41 || fieldNo == 42 || fieldNo == 54)
					PosManager.logDebug (String.format("%02d %s %s", fieldNo, HexUtil.toHexString(fieldValue, 0, fieldLen), HexUtil.decodeGbk(fieldValue)));
				else
					PosManager.logDebug (String.format("%02d %s", fieldNo, HexUtil.toHexString(fieldValue, 0, fieldLen)));
			}
		}
		return true;
	}

	public byte[] buildMessage() {
		// 23 is 2 length bytes plus 21 header bytes; with 40 bytes of field data the packet is 63
		// bytes and its length bytes read 0x00 0x3D (61).
		byte[] message = new byte[dataLength + 23];
		this.messageLength[0] = (byte)((message.length - 2) / 256);
		this.messageLength[1] = (byte)((message.length - 2) % 256);
		System.arraycopy(this.messageLength, 0, message, 0, 2);
		message[2] = this.tpduId;
		System.arraycopy(this.tpduDestination, 0, message, 3, 2);
		System.arraycopy(this.tpduSource, 0, message, 5, 2);
		message[7] = this.headerFlag;
		message[8] = this.statusFlag;
		message[9] = this.reserveFlag;
		System.arraycopy(this.subVersion, 0, message, 10, 3);
		System.arraycopy(this.messageType, 0, message, 13, 2); // messageType
		int pos = 15;
		System.arraycopy(this.bitmap, 0, message, 15, 8);
		pos += 8;
		System.arraycopy(this.data, 0, message, 23, this.dataLength);
		pos += this.dataLength;
		return message;
	}
    
	int bytesForDigits(int digits) {
        // Rounds up: 19 digits need 10 bytes, as do 20.
        return (digits & 1) == 0 ? (digits / 2) : ((digits / 2) + 1);
    }
	
    public void appendRaw(byte[] in) {
        // No growth: copying past the 512-byte buffer throws.
        System.arraycopy(in, 0, data, dataLength, in.length);
        dataLength += in.length;
    }
}
