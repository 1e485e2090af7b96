/*
 * Converts between bytes and uppercase hex text, decodes GBK text, and appends lines to a debug
 * file.
 */
package com.syberex.sdk;

import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;

public class HexUtil {
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	public static String toHexString(byte[] data) {
		return toHexString(data, 0, data.length);
	}

	public static String toHexString(byte[] data, int offset, int length) {
		StringBuilder sb = new StringBuilder(length * 2);
		for (int i = offset; i < offset + length; i++) {
			// The mask after the shift removes sign extension. Byte 0xFF shifts to -1 and masks to
			// 15, so {0x0A, 0xFF} gives "0AFF".
			sb.append(DIGITS[(data[i] >> 4) & 0x0f]).append(DIGITS[data[i] & 0x0f]);
		}
		return sb.toString();
	}

	public static String bytesToHex(byte[] data) {
		return toHexString(data);
	}

	public static int toUnsigned(byte b) {
		// For example, byte -1 gives 255.
		return b & 0xff;
	}

	/** An odd digit count is padded with a trailing F, so "123" gives 0x12 0x3F. */
	public static byte[] hexToBytes(String hex) {
		if ((hex.length() & 1) == 1) {
			hex = hex + "F";
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			// Lowercase digits are accepted; a pair that is not hex throws NumberFormatException.
			out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return out;
	}

	public static String decodeGbk(byte[] data) {
		try {
			return new String(data, "GBK");
		} catch (UnsupportedEncodingException e) {
			// If the runtime lacks GBK, the platform default charset is used instead.
			return new String(data);
		}
	}

	/** Appends one line to the debug file when log saving is on. */
	public static void writeDebugFile(String text) {
		if (!PosManager.logSaveOn) {
			return;
		}
		try {
			// The hxdebug folder is not created here, so when it is missing the open fails and the
			// error is printed.
			FileOutputStream out = new FileOutputStream(StorageUtil.root + "//hxdebug//debug.txt", true);
			out.write((text + "\n").getBytes());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
