/*
 * Round-trips numbered-field messages through IsoMessage. A built message is read back with
 * parseHeader and then parseFields, which fills a map keyed by field number, and rebuilding the
 * parsed copy must give the same bytes. The tests also cover a length-prefixed last field, a
 * truncated message, and the balance text from formatBalance.
 */
package com.syberex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IsoMessageTest {
	@Test
	public void networkTestMessageRoundTrips() {
		// This batch number is what appears as 000012 inside field 60's expected bytes.
		PosSession.getInstance().batchNumber = new byte[] { 0x00, 0x00, 0x12 };
		byte[] built = PosMessageFactory.buildNetworkTest().buildMessage();

		IsoMessage parsed = new IsoMessage();
		parsed.parseHeader(built, 0);
		Map<Integer, byte[]> fields = new HashMap<Integer, byte[]>();
		assertTrue(parsed.parseFields(fields));
		// Only fields 41, 42 and 60 are present.
		assertEquals(3, fields.size());
		assertEquals(ServerConfig.terminalId, new String(fields.get(41)));
		assertEquals(ServerConfig.merchantId, new String(fields.get(42)));
		// field 60: length 0011 (BCD digit count), then "00" "000012" "301" packed two digits a byte
		assertEquals("0011000000123010", HexUtil.toHexString(fields.get(60)));
		assertArrayEquals(new byte[] { 0x08, 0x20 }, parsed.messageType);
		// Parsing then building must be lossless, byte for byte.
		assertArrayEquals(built, parsed.buildMessage());
	}

	@Test
	public void cardNumberAsTheLastFieldParses() {
		IsoMessage message = new IsoMessage();
		message.startField(2);
		message.writeLength(19, 1);
		message.appendData("6222021001122334455".getBytes());
		IsoMessage parsed = new IsoMessage();
		parsed.parseHeader(message.buildMessage(), 0);
		Map<Integer, byte[]> fields = new HashMap<Integer, byte[]>();
		assertTrue(parsed.parseFields(fields));
		// The field comes back as its length 19, then the 19 digits packed two per byte, with 0
		// filling the last half byte.
		assertEquals("1962220210011223344550", HexUtil.toHexString(fields.get(2)));
	}

	@Test
	public void messageShorterThanItsLengthHasNoFields() {
		PosSession.getInstance().batchNumber = new byte[] { 0x00, 0x00, 0x12 };
		byte[] built = PosMessageFactory.buildNetworkTest().buildMessage();
		IsoMessage parsed = new IsoMessage();
		// Cutting 3 bytes leaves the message shorter than its own length, so parseFields returns
		// false.
		parsed.parseHeader(Arrays.copyOf(built, built.length - 3), 0);
		assertFalse(parsed.parseFields(new HashMap<Integer, byte[]>()));
	}

	@Test
	public void balanceOfTwelveDigitsPrintsToTheCent() {
		// account type "10" at bytes 2-3, the balance in cents at bytes 10-21
		byte[] balance = "0010000000001234567891".getBytes();
		// "001234567891" is 1234567891 cents, which prints as 12345678.91, and type "10" prints as
		// the savings-account label.
		assertEquals("      余额\n储蓄账户:\n12345678.91元", IsoMessage.formatBalance(balance));
	}
}
