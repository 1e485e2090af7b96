package com.syberex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IsoMessageTest {
	@Test
	public void networkTestMessageRoundTrips() {
		PosSession.getInstance().batchNumber = new byte[] { 0x00, 0x00, 0x12 };
		byte[] built = PosMessageFactory.buildNetworkTest().buildMessage();

		IsoMessage parsed = new IsoMessage();
		parsed.parseHeader(built, 0);
		Map<Integer, byte[]> fields = new HashMap<Integer, byte[]>();
		assertTrue(parsed.parseFields(fields));
		assertEquals(3, fields.size());
		assertEquals(ServerConfig.dateVersion, new String(fields.get(41)));
		assertEquals(ServerConfig.merchantId, new String(fields.get(42)));
		// field 60: length 0011 (BCD digit count), then "00" "000012" "301" packed two digits a byte
		assertEquals("0011000000123010", HexUtil.toHexString(fields.get(60)));
		assertArrayEquals(new byte[] { 0x08, 0x20 }, parsed.responseCode);
		assertArrayEquals(built, parsed.buildMessage());
	}
}
