/*
 * Checks HexUtil's conversions both ways: uppercase output, lowercase input, an odd digit count
 * padded with F, unsigned bytes and GBK decoding.
 */
package com.syberex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexUtilTest {
	@Test
	public void hexConversions() throws Exception {
		byte[] bytes = { 0x00, 0x1F, (byte) 0xAB, (byte) 0xFF };
		assertEquals("001FABFF", HexUtil.bytesToHex(bytes));
		// Offset 1 and length 2 select 0x1F and 0xAB.
		assertEquals("1FAB", HexUtil.toHexString(bytes, 1, 2));
		assertArrayEquals(bytes, HexUtil.hexToBytes("001fabff"));
		assertArrayEquals(new byte[] { 0x12, 0x3F }, HexUtil.hexToBytes("123")); // PIN digits padded with F
		assertEquals(255, HexUtil.toUnsigned((byte) 0xFF));
		assertEquals("余额", HexUtil.decodeGbk("余额".getBytes("GBK")));
	}
}
