/*
 * Builds a request frame. The fields are written in a fixed order: timeout, scan mode, an optional
 * random number with its length, three boolean flags, length-prefixed custom data, a flag byte,
 * the current time as 12 ASCII digits, a zero byte, and a length-prefixed section decoded from
 * hex.
 */
package com.syberex.sdk;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FrameBuilder {
    /**
     * Returns null when timeout is 0 or when randomNum is neither 3 nor 8 bytes long; a null
     * randomNum writes length 0.
     */
    public static byte[] buildFrame(byte timeout, byte scanMode, byte[] randomNum, boolean isAmtConfig, boolean inputCA, boolean nPinSet, byte[] customData, byte flags, String section) {
        byte randomLen = 0;
        if (timeout == 0) {
            System.out.println("超时时间不能为0");
            return null;
        }
        if (randomNum != null) {
            randomLen = (byte) randomNum.length;
            if (randomNum.length != 3 && randomNum.length != 8) {
                System.out.println("随机数长度只能为3或者8");
                return null;
            }
        }
        // The 100 spare bytes cover the fixed fields after the custom data and leave room for a
        // section of up to 85 bytes; the result is cut to size before returning.
        byte[] data = new byte[(randomLen + 6) + (customData == null ? 1 : customData.length + 1) + 1 + 100];
        int index = 0 + 1;
        data[0] = timeout;
        int index2 = index + 1;
        data[index] = scanMode;
        int index3 = index2 + 1;
        data[index2] = randomLen;
        if (randomLen > 0) {
            System.arraycopy(randomNum, 0, data, index3, randomNum.length);
            index3 += randomNum.length;
        }
        int index4 = index3 + 1;
        data[index3] = isAmtConfig ? (byte) 1 : (byte) 0;
        int index5 = index4 + 1;
        data[index4] = inputCA ? (byte) 1 : (byte) 0;
        int index6 = index5 + 1;
        data[index5] = nPinSet ? (byte) 1 : (byte) 0;
        if (customData != null) {
            index = index6 + 1;
            // The custom data length is stored in one byte.
            data[index6] = (byte) customData.length;
            System.arraycopy(customData, 0, data, index, customData.length);
            index += customData.length;
        } else {
            index = index6 + 1;
            data[index6] = 0;
        }
        index6 = index + 1;
        data[index] = flags;
        int index7 = index6 + 12;
        System.arraycopy(new SimpleDateFormat("yyMMddHHmmss").format(new Date()).getBytes(), 0, data, index6, 12);
        int index8 = index7 + 1;
        data[index7] = (byte) 0;
        byte[] mAutoLoadWKeys;
        // A null section or one shorter than two characters writes length 0; otherwise the decoded
        // byte count, characters / 2, precedes the bytes.
        if (section == null) {
            index = index8 + 1;
            data[index8] = (byte) 0;
        } else if (section.length() < 2) {
            index = index8 + 1;
            data[index8] = (byte) 0;
        } else {
            int len = section.length() / 2;
            index = index8 + 1;
            data[index8] = (byte) len;
            System.arraycopy(HexUtil.hexToBytes(section), 0, data, index, len);
            index3 = len + index;
            mAutoLoadWKeys = new byte[index3];
            System.arraycopy(data, 0, mAutoLoadWKeys, 0, index3);
            return mAutoLoadWKeys;
        }
        // Example: timeout 60 with no random number, no custom data and a null section yields 22
        // bytes.
        index3 = index;
        mAutoLoadWKeys = new byte[index3];
        System.arraycopy(data, 0, mAutoLoadWKeys, 0, index3);
        return mAutoLoadWKeys;
    }
}
