/*
 * Turns a card reply into transaction data. handleResponse passes the raw reply to
 * PosManager.parsePosData. When the reply's third data byte is 0x80, it copies the PIN, track 2
 * and card tags into the PosSession singleton, unpacks counter, cryptogram and issuer data with
 * parseCardData, builds the field-55 TLV block with buildField55 and starts an inquiry or a
 * purchase according to tag 9C. Tag values live in the tagValues map, and buildField55 falls back
 * to EmvConfigStore for tags missing there. parseCardData also writes the static CardData buffers,
 * so their contents are shared across the process.
 */
package com.syberex.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmvTransaction {
    /**
     * When set, parseCardData also logs each CVR bit through parseCvr.
     */
    public static boolean debug;
    /**
     * Created by getInstance on first use; handleResponse routes parsing and field-55 building
     * through it.
     */
    private static EmvTransaction instance;
    private byte[] buffer;
    private byte[] fixedHeader;
    int offset;
    List<byte[]> records;
    private byte[] reserved;
    int sequence;
    /**
     * Keys are uppercase hex tag strings such as "9F26" and values are raw tag bytes;
     * parseCardData adds 9F27, 9F26 and 9F10, and buildField55 reads from here before asking the
     * configuration store.
     */
    public Map<String, byte[]> tagValues;
    /**
     * Two bytes, so setBit accepts positions 0 through 15.
     */
    private byte[] tvrBits;
    public String version;
    private boolean online;
    int count;

    static {
        instance = null;
        debug = false;
    }

    public EmvTransaction() {
        this.tagValues = new HashMap<>();
        this.reserved = new byte[2];
        this.fixedHeader = new byte[]{(byte) 1, (byte) 86};
        this.online = false;
        this.tvrBits = new byte[2];
        this.buffer = new byte[5];
        this.version = "Z1";
        this.records = new ArrayList<>();
        this.sequence = 0;
        this.offset = 0;
        this.count = 0;
    }

    public static EmvTransaction getInstance() {
        if (instance == null) {
            instance = new EmvTransaction();
        }
        return instance;
    }

    /**
     * Positions count from the most significant bit of byte 0: position 2 gives byte 0 and mask
     * 128 >> 2 = 0x20; position 9 gives byte 1 and mask 0x40.
     */
    private void setBit(int pos) {
        int bytePos = pos / 8;
        int bitPos = pos % 8;
        this.tvrBits[bytePos] = (byte) (this.tvrBits[bytePos] | (128 >> bitPos));
    }

    /**
     * Needs exactly four bytes with a leading 3, otherwise it logs and returns; it only logs and
     * changes no state.
     */
    private void parseCvr(byte[] data) {
        if (data[0] != (byte) 3 || data.length != 4) {
            PosManager.logDebug("cvr格式错误");
            return;
        }
        byte byt = data[1];
        // Bits 7-6 of byte 1 hold the second code; & 3 clears the sign bits of the signed byte:
        // 0x90 is -112, -112 >> 6 is -2, and -2 & 3 is 2.
        if (((byt >> 6) & 3) == 0) {
            PosManager.logDebug("第 2 个 GENERATE AC 返回 AAC ");
        } else {
            if (((byt >> 6) & 3) == 1) {
                PosManager.logDebug("第 2 个 GENERATE AC 返回 TC ");
            } else {
                if (((byt >> 6) & 3) == 2) {
                    PosManager.logDebug("不请求第 2 个 GENERATE AC");
                } else {
                    PosManager.logDebug("RFU");
                }
            }
        }
        byt = data[1];
        // Bits 5-4 hold the first code: for 0x90, -112 >> 4 is -7, and -7 & 3 is 1; the value 3 is
        // logged as an error.
        if (((byt >> 4) & 3) == 0) {
            PosManager.logDebug("第 1 个 GENERATE AC 返回 AAC");
        } else {
            if (((byt >> 4) & 3) == 1) {
                PosManager.logDebug("第 1 个 GENERATE AC 返回 TC ");
            } else {
                if (((byt >> 4) & 3) == 2) {
                    PosManager.logDebug("第 1 个 GENERATE AC 返回 ARQC ");
                } else {
                    PosManager.logDebug("错误,不能返回11");
                }
            }
        }
        // Each remaining check logs one message per set flag bit of bytes 1 to 3, independently of
        // the others; bits 7-4 of byte 3 are not checked.
        if ((data[1] & 8) == 8) {
            PosManager.logDebug("发卡行认证执行但失败 ");
        }
        if ((data[1] & 4) == 4) {
            PosManager.logDebug("脱机 PIN 执行 ");
        }
        if ((data[1] & 2) == 2) {
            PosManager.logDebug("脱机 PIN 认证失败 ");
        }
        if ((data[1] & 1) == 1) {
            PosManager.logDebug("不能联机 ");
        }
        if ((data[2] & 128) == 128) {
            PosManager.logDebug("上次联机交易没有完成  ");
        }
        if ((data[2] & 64) == 64) {
            PosManager.logDebug("PIN 锁定 ");
        }
        if ((data[2] & 32) == 32) {
            PosManager.logDebug("超过频率检查 ");
        }
        if ((data[2] & 16) == 16) {
            PosManager.logDebug("新卡 ");
        }
        if ((data[2] & 8) == 8) {
            PosManager.logDebug("上次联机交易发卡行认证失败 ");
        }
        if ((data[2] & 4) == 4) {
            PosManager.logDebug("联机授权后，发卡行认证没有执行 ");
        }
        if ((data[2] & 2) == 2) {
            PosManager.logDebug("由于 PIN 锁卡片锁定应用 ");
        }
        if ((data[2] & 1) == 1) {
            PosManager.logDebug("上次交易 SDA 失败交易拒绝  ");
        }
        if ((data[3] & 8) == 8) {
            PosManager.logDebug("上次交易发卡行脚本处理失败指针 ");
        }
        if ((data[3] & 4) == 4) {
            PosManager.logDebug("上次交易 DDA 失败交易拒绝 ");
        }
        if ((data[3] & 2) == 2) {
            PosManager.logDebug("DDA 执行 ");
        }
        if ((data[3] & 1) == 1) {
            PosManager.logDebug("RFU");
        }
    }

    /**
     * Only a reply whose third data byte is 0x80 goes on; any other value logs the end of the
     * transaction and sends "00" as ASCII bytes through PosManager.sendWithParams.
     */
    public void handleResponse(byte[] data) {
        ApduResponse resp = PosManager.parsePosData(data);
        if (resp.data[2] == (byte) -128) {
            PosSession.getInstance().pinBlock = resp.pin;
            PosSession.getInstance().track2 = resp.track2;
            PosSession.getInstance().cardType = 1;
            PosSession.getInstance().pinMode = 1;
            // These read this instance's map, while the calls below go through getInstance(), so
            // both sources agree only when handleResponse runs on the singleton; a missing tag
            // leaves its session field null.
            PosSession.getInstance().pan = this.tagValues.get("5A");
            PosSession.getInstance().expiry = this.tagValues.get("5F24");
            PosSession.getInstance().cardSequence = this.tagValues.get("5F34");
            PosSession.getInstance().amount = this.tagValues.get("9F02");
            getInstance().parseCardData(resp.data);
            byte[] field55 = getInstance().buildField55();
            // Type 1 starts an inquiry and type 34 (0x22) a purchase; any other type, including
            // the 0 returned when 9C is absent, starts nothing. field55 is null here if
            // buildField55 failed.
            if (getInstance().getTransactionType() == (byte) 1) {
                PosSession.getInstance().startInquiry(field55);
            } else {
                if (getInstance().getTransactionType() == (byte) 34) {
                    PosSession.getInstance().startPurchase(field55);
                }
            }
        } else {
            PosManager.logDebug("结束交易");
            PosManager.getInstance().sendWithParams(null, "00".getBytes());
        }
    }

    /**
     * Returns the first byte of tag 9C, or 0 after logging when the tag is absent.
     */
    public byte getTransactionType() {
        byte type = (byte) 0;
        byte[] t9C = this.tagValues.get("9C");
        if (t9C == null) {
            PosManager.logDebug("缺少交易类型9C字段");
        } else {
            type = t9C[0];
        }
        return type;
    }

    /**
     * Byte 2 is always stored as tag 9F27. When it is 0x80, bytes 3-4 are the counter, bytes 5-12
     * the 8-byte cryptogram, and everything from byte 13 on is issuer data, whose bytes 3-6 are
     * the CVR. That path needs at least 20 bytes, or the copies throw.
     */
    public void parseCardData(byte[] data) {
        // Marks position 2 (byte 0, mask 0x20) of tvrBits on every call.
        setBit(2);
        byte[] value = new byte[1];
        value[0] = data[2];
        this.tagValues.put("9F27", value);
        if (data[2] == (byte) -128) {
            System.arraycopy(data, 3, CardData.atc, 0, 2);
            PosManager.logDebug("应用交易计数器(ATC):" + HexUtil.toHexString(CardData.atc, 0, 2));
            System.arraycopy(data, 5, CardData.appCryptogram, 0, 8);
            PosManager.logDebug("应用密文(AC):" + HexUtil.toHexString(CardData.appCryptogram, 0, 8));
            // The map keeps a reference to the static array, which later calls overwrite in place,
            // so an earlier 9F26 entry changes with it; 9F10 gets a fresh array on each call.
            this.tagValues.put("9F26", CardData.appCryptogram);
            int len = data.length - 13;
            CardData.appData = new byte[len];
            System.arraycopy(data, 13, CardData.appData, 0, len);
            PosManager.logDebug("发卡行应用数据:" + HexUtil.toHexString(CardData.appData, 0, len));
            this.tagValues.put("9F10", CardData.appData);
            System.arraycopy(CardData.appData, 3, CardData.cvr, 0, 4);
            PosManager.logDebug("卡片验证结果:" + HexUtil.toHexString(CardData.cvr, 0, 4));
            if (debug) {
                parseCvr(CardData.cvr);
            }
        }
    }

    /**
     * Returns concatenated tag-length-value entries, or null when 4F is missing or a tag of the
     * first list has no value in the map or in the configuration store for that AID. Tags of the
     * second list are optional and skipped when absent. The output has to fit the 1024-byte
     * scratch buffer.
     */
    public byte[] buildField55() {
        int offset;
        String[] tags1 = new String[]{"9F26", "9F27", "9F10", "9F37", "9F36", "95", "9A", "9C", "9F02", "5F2A", "82", "9F1A", "9F03", "9F33"};
        String[] tags2 = new String[]{"9F34", "9F35", "9F1E", "9F09", "9F41", "9F63"};
        String[] configTags;
        int i;
        String tag;
        byte[] altTagValue;
        byte[] data = new byte[1024];
        offset = 0;
        byte[] aid = this.tagValues.get("4F");
        if (aid != null) {
            int j = 0;
            // Pass 0 walks the mandatory list and pass 1 the optional one, so entries come out in
            // list order.
            while (j < 2) {
                if (j == 0) {
                    configTags = tags1;
                } else {
                    configTags = tags2;
                }
                int length = configTags.length;
                i = 0;
                while (i < length) {
                    tag = configTags[i];
                    byte[] value = this.tagValues.get(tag);
                    if (value == null) {
                        value = EmvConfigStore.getInstance().getValue(aid, tag);
                        if (value == null && j == 0) {
                            PosManager.logDebug("没有找到" + tag + "数据");
                            return null;
                        }
                    }
                    if (value != null) {
                        // Tag bytes come from the hex string, so "9F26" writes two bytes and "95"
                        // one.
                        System.arraycopy(HexUtil.hexToBytes(tag), 0, data, offset, tag.length() / 2);
                        offset += tag.length() / 2;
                        // long-form length prefix 0x81 for values over 127 bytes
                        if (value.length > 127) {
                            int offset2 = offset + 1;
                            data[offset] = (byte) -127;
                            offset = offset2;
                        }
                        int offset3 = offset + 1;
                        // Example: an 8-byte 9F26 value becomes 9F 26 08 plus its 8 bytes, 11 in
                        // all; a 200-byte value becomes the tag, 81, C8, then the data.
                        data[offset] = (byte) value.length;
                        System.arraycopy(value, 0, data, offset3, value.length);
                        offset = offset3 + value.length;
                    }
                    i++;
                }
                j++;
            }
            // Trims the scratch buffer to the bytes actually written.
            altTagValue = new byte[offset];
            System.arraycopy(data, 0, altTagValue, 0, offset);
            PosManager.logDebug("filed55=" + HexUtil.toHexString(altTagValue));
            return altTagValue;
        }
        PosManager.logDebug("没有卡片的aid数据");
        return null;
    }
}
