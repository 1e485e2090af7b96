package com.syberex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReaderReplyTest {
	// reply payload: frame type, control code, command 0x34 (52), one field: 0x02 (pin) of 8 bytes
	private static final byte[] PAYLOAD = { 'D', 0x00, 0x34, 0x01, 0x02, 0x08, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88 };

	/** 0x1f 'S', length low/high, body; the body is 2 head bytes, payload, 4-byte sequence, XOR of all before */
	static byte[] readerFrame(byte[] payload) {
		// For the 14-byte PAYLOAD the body is 2 + 14 + 4 + 1 = 21 bytes, and the frame is 25.
		int bodyLen = 2 + payload.length + 4 + 1;
		byte[] f = new byte[4 + bodyLen];
		f[0] = 0x1f;
		f[1] = 'S';
		// The length is written low byte first.
		f[2] = (byte) (bodyLen % 256);
		f[3] = (byte) (bodyLen / 256);
		f[4] = 'D';
		f[5] = 'S';
		System.arraycopy(payload, 0, f, 6, payload.length);
		// The array starts zeroed, so only the last sequence byte needs setting.
		f[6 + payload.length + 3] = 7; // sequence 00000007
		byte xor = 0;
		// The checksum covers every byte before it, including 0x1f, 'S' and the length.
		for (int i = 0; i < f.length - 1; i++) xor ^= f[i];
		f[f.length - 1] = xor;
		return f;
	}

	@Test
	public void replyFrameParsesIntoCommandAndData() {
		BluetoothHelper bt = new BluetoothHelper();
		byte[] frame = readerFrame(PAYLOAD);
		// split across two reads, as the stream may deliver it
		bt.parseFrame(Arrays.copyOfRange(frame, 0, 9), 9);
		bt.parseFrame(Arrays.copyOfRange(frame, 9, frame.length), frame.length - 9);
		assertTrue(bt.dataReceived);
		byte[] data = bt.getReceivedData();
		assertArrayEquals(PAYLOAD, data);

		ApduResponse reply = PosManager.parsePosData(data);
		assertEquals(52, reply.command);
		assertArrayEquals(PAYLOAD, reply.data);
		assertEquals("4400340102081122334455667788", HexUtil.bytesToHex(reply.data));
		// The pin is bytes 6-13, the value of field 0x02.
		assertArrayEquals(Arrays.copyOfRange(PAYLOAD, 6, 14), reply.pin);
	}

	@Test
	public void cardNumberIsHandedOnButNotLogged() {
		String pan = "6222021001122334455";
		// fields 0x01 (the card number as text) and 0x16 (the PAN as packed digits)
		byte[] data = HexUtil.hexToBytes("44003402" + "0113" + HexUtil.bytesToHex(pan.getBytes()) + "160A" + pan + "F");
		ApduResponse reply = PosManager.parsePosData(data);
		assertEquals(pan, new String(reply.cardPlainText));
		assertEquals(pan + "F", HexUtil.bytesToHex(reply.pan));
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// The log text doubles as the failure message, so a failure shows the line that leaked
			// the number.
			assertFalse(item.msg, item.msg.contains(pan));
		}
	}

	@Test
	public void shortFrameIsRefused() {
		BluetoothHelper bt = new BluetoothHelper();
		// a body of 6 bytes (checksum right) is below the 7 that sequence and checksum need
		byte[] frame = { 0x1f, 'S', 6, 0, 'D', 'S', 0x00, 0x34, 0, 0 };
		byte xor = 0;
		for (int i = 0; i < frame.length - 1; i++) xor ^= frame[i];
		frame[frame.length - 1] = xor;
		bt.parseFrame(frame, frame.length);
		assertFalse(bt.dataReceived);
		// Two bytes cannot hold a command, so no reply is built.
		assertEquals(null, PosManager.parsePosData(new byte[] { 'D', 0x00 }));
	}

	@Test
	public void badChecksumIsRefused() {
		BluetoothHelper bt = new BluetoothHelper();
		byte[] frame = readerFrame(PAYLOAD);
		// Byte 10 lies in the payload, and one flipped bit is enough to break the XOR.
		frame[10] ^= 0x01;
		bt.parseFrame(frame, frame.length);
		assertFalse(bt.dataReceived);
	}
}
