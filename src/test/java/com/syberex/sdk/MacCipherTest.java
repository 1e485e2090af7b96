package com.syberex.sdk;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MacCipherTest {
	private static byte[] des(byte[] block, byte[] key) throws Exception {
		// NoPadding is used because every block passed in is exactly 8 bytes.
		Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
		return c.doFinal(block);
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02X", x & 0xff));
		return sb.toString();
	}

	@Test
	public void macMatchesHandComputedEcbMac() throws Exception {
		byte[] key = { 0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF };
		byte[] buf = new byte[25];
		for (int i = 0; i < buf.length; i++) buf[i] = (byte) (i * 37 + 5);
		int offset = 3, length = 19; // not a multiple of 8: the last block is zero padded

		// by hand: XOR the 8-byte blocks, hex it, DES the first 8 hex chars, XOR with the last 8, DES, hex, first 8 chars
		byte[] xor = new byte[8];
		// Bytes past the end never get XORed in, which is the same as zero padding. With 19 bytes
		// that gives blocks of 8, 8 and 3 plus 5 zeros.
		for (int i = 0; i < length; i++) xor[i % 8] ^= buf[offset + i];
		// The 8 XOR bytes become 16 upper-case ASCII hex characters.
		byte[] h = hex(xor).getBytes("US-ASCII");
		byte[] left = des(java.util.Arrays.copyOfRange(h, 0, 8), key);
		for (int i = 0; i < 8; i++) left[i] ^= h[8 + i];
		// The MAC is 8 ASCII characters, the hex of the first 4 bytes of the final block.
		byte[] expected = hex(des(left, key)).substring(0, 8).getBytes("US-ASCII");

		assertArrayEquals(expected, MacCipher.calcMac(buf, offset, length, key));
	}
}
