/*
 * Checks TlvParser on hand-built bytes. A run of three entries, with one-byte and two-byte tags
 * and one long-form length, is parsed and then rebuilt byte for byte from each entry's tag, raw
 * and value fields. A response whose data length byte is above 127 is parsed to the bytes after
 * its header.
 */
package com.syberex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TlvParserTest {
	@Test
	public void tlvListRoundTrips() throws Exception {
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		in.write(new byte[] { (byte) 0x9F, 0x26, 0x08, 1, 2, 3, 4, 5, 6, 7, 8 }); // two-byte tag
		in.write(new byte[] { (byte) 0x82, 0x02, 0x7C, 0x00 });                  // one-byte tag
		byte[] big = new byte[200];
		for (int i = 0; i < big.length; i++) big[i] = (byte) i;
		// 0x81 says one length byte follows, because 200 is above 127 and cannot use the short
		// form; the test expects length 200, so that byte is read as unsigned.
		in.write(new byte[] { (byte) 0x9F, 0x10, (byte) 0x81, (byte) 200 });     // long-form length
		in.write(big);
		byte[] data = in.toByteArray();

		List<TlvEntry> list = new ArrayList<TlvEntry>();
		assertTrue(TlvParser.parseTlvList(data, 0, list));
		assertEquals(3, list.size());
		assertEquals("9F26", HexUtil.toHexString(list.get(0).tag));
		assertEquals(2, list.get(1).length);
		assertEquals(200, list.get(2).length);
		assertArrayEquals(big, list.get(2).value);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (TlvEntry e : list) {
			out.write(e.tag);
			// Writing tag, raw and value in turn must give back the input, so raw holds the
			// encoded length between tag and value, for example 0x81 0xC8 for the third entry.
			out.write(e.raw);
			out.write(e.value);
		}
		assertArrayEquals(data, out.toByteArray());
	}

	@Test
	public void responseOfMoreThan128BytesParses() {
		// byte 0: the length after it; bytes 1-19: the header; byte 20: the data length
		byte[] buff = new byte[150];
		buff[0] = (byte) 149;
		// 129 as a signed byte is -127; the test expects the 129 bytes from index 21 through 149,
		// so the length is read as unsigned.
		buff[20] = (byte) 129;
		for (int i = 21; i < buff.length; i++) buff[i] = (byte) i;
		ResponseData rsp = TlvParser.parseResponse(buff);
		assertArrayEquals(Arrays.copyOfRange(buff, 21, 150), rsp.data);
	}
}
