/*
 * Decodes TLV data. parseTlvList walks a byte array as a run of tag, length and value entries,
 * using parseTlvItem for each length field, and adds TlvEntry objects to the caller's list.
 * parseResponse cuts a fixed-layout frame into a ResponseData, and encodeField turns bytes into
 * uppercase hex text with the trailing F characters removed.
 */
package com.syberex.sdk;

import java.util.List;

public class TlvParser {
    /**
     * Reads the length field at index into entry.raw and entry.length; returns false when the
     * field runs past the array or uses more than three length bytes. Example: 81 C8 gives 200,
     * and 82 01 04 gives 260.
     */
    static boolean parseTlvItem(byte[] data, int index, TlvEntry entry) {
        if ((data[index] & 128) == 0) {
            entry.raw = new byte[1];
            if (entry.raw.length + index > data.length) {
                return false;
            }
            entry.raw[0] = data[index];
            // Short form: the byte itself, 0 to 127, is the value length.
            entry.length = data[index];
        } else {
            int count = data[index] & 127;
            if (count == 1) {
                entry.raw = new byte[2];
                if (entry.raw.length + index > data.length) {
                    return false;
                }
                entry.length = HexUtil.toUnsigned(data[index + 1]);
                System.arraycopy(data, index, entry.raw, 0, 2);
            } else if (count == 2) {
                entry.raw = new byte[3];
                if (entry.raw.length + index > data.length) {
                    return false;
                }
                entry.length = (HexUtil.toUnsigned(data[index + 1]) * 256) + HexUtil.toUnsigned(data[index + 2]);
                System.arraycopy(data, index, entry.raw, 0, 3);
            } else if (count == 3) {
                entry.raw = new byte[4];
                if (entry.raw.length + index > data.length) {
                    return false;
                }
                entry.length = ((HexUtil.toUnsigned(data[index + 1]) * 65536) + (HexUtil.toUnsigned(data[index + 2]) * 256)) + HexUtil.toUnsigned(data[index + 3]);
                System.arraycopy(data, index, entry.raw, 0, 4);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Alternates two states: 20 sizes the tag from its first byte, and 30 copies the tag, length
     * and value. Returns true only when the entries end exactly at the array's end. Returns false
     * for null data, a constructed tag (bit 0x20 set) or any truncated field; entries parsed
     * before a failure stay in lst. Starting at data.length returns true and adds nothing.
     */
    public static boolean parseTlvList(byte[] data, int index, List<TlvEntry> lst) {
        if (data == null) {
            return false;
        }
        int state = 20;
        int tagLength = 0;
        while (index <= data.length) {
            if (index == data.length) {
                return true;
            }
            TlvEntry entry;
            switch (state) {
                case 20:
                    // Low five bits all set mean a two-byte tag, as in 9F26; otherwise the tag is
                    // one byte, as in 95. Longer tags are not handled.
                    if ((data[index] & 31) == 31) {
                        tagLength = 2;
                    } else {
                        tagLength = 1;
                    }
                    if ((data[index] & 0x20) == 0) {
                        state = 30;
                        break;
                    }
                    return false;
                case 30:
                    entry = new TlvEntry();
                    entry.tag = new byte[tagLength];
                    if (index + tagLength <= data.length) {
                        System.arraycopy(data, index, entry.tag, 0, tagLength);
                        index += tagLength;
                        if (parseTlvItem(data, index, entry)) {
                            index += entry.raw.length;
                            entry.value = new byte[entry.length];
                            if (entry.length + index <= data.length) {
                                System.arraycopy(data, index, entry.value, 0, entry.length);
                                index += entry.length;
                                lst.add(entry);
                                state = 20;
                                break;
                            }
                            return false;
                        }
                    }
                    return false;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Example: {0x12, 0x34, 0x5F, 0xFF} becomes "12345FFF", and the ASCII bytes of "12345" are
     * returned; an input of all 0xFF returns an empty array.
     */
    public static byte[] encodeField(byte[] data) {
        byte[] srcData = HexUtil.toHexString(data).toUpperCase().getBytes();
        int count = 0;
        int i = srcData.length - 1;
        while (i >= 0 && srcData[i] == 'F') {
            count++;
            i--;
        }
        byte[] ret = new byte[(srcData.length - count)];
        System.arraycopy(srcData, 0, ret, 0, ret.length);
        return ret;
    }

    /**
     * Byte 0 counts the bytes that follow; then come type at 1, response code at 2-3, cryptogram
     * at 4-11, cid at 13, flags at 14, CVR at 15-18, reserved at 19 and data length at 20, with
     * the data after it; byte 12 is not read. A 25-byte frame needs byte 0 = 24 and byte 20 at
     * most 4.
     */
    public static ResponseData parseResponse(byte[] buff) {
        ResponseData rsp = new ResponseData();
        if (buff.length < 21 || HexUtil.toUnsigned(buff[0]) != buff.length - 1) {
            return null;
        }
        if (21 + HexUtil.toUnsigned(buff[20]) > buff.length) {
            return null;
        }
        rsp.type = buff[1];
        System.arraycopy(buff, 2, rsp.responseCode, 0, 2);
        System.arraycopy(buff, 4, rsp.cryptogram, 0, 8);
        rsp.cid = buff[13];
        rsp.flags = buff[14];
        System.arraycopy(buff, 15, rsp.cvr, 0, 4);
        rsp.reserved = buff[19];
        // Bytes after the declared data are ignored.
        rsp.data = new byte[HexUtil.toUnsigned(buff[20])];
        System.arraycopy(buff, 21, rsp.data, 0, rsp.data.length);
        return rsp;
    }
}
