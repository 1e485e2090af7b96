/*
 * Checks the SDK on its Bluetooth line against a BluetoothReader built on a freshly loaded
 * ReaderDevice: card commands, the serial number read, keep-alive, discovery with pairing, and a
 * reader out of range. Before each test the static BluetoothHelper.device is cleared. After each
 * test the reader is switched off and PosManager's mode and the receiver flag are reset.
 * connectBonded must run first in any test that needs a live link. Caller gathers the status-0
 * replies and every message the SDK sends.
 */
package com.syberex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;

import com.syberex.sdk.callback.BluetoothCallback;
import com.taldazo.app.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import reader.BluetoothReader;
import reader.ReaderDevice;

@RunWith(RobolectricTestRunner.class)
public class BluetoothReaderTest {
	/** The SDK's caller: a context implementing its callback, as the host activity is. */
	static class Caller extends ContextWrapper implements BluetoothCallback {
		/**
		 * Copy-on-write lists let the test thread read them while callbacks add to them.
		 */
		final List<byte[]> replies = new CopyOnWriteArrayList<byte[]>();
		final List<String> messages = new CopyOnWriteArrayList<String>();

		Caller() {
			super(RuntimeEnvironment.getApplication());
		}

		public void onDataReceived(int status, byte[] data) {
			// Only status 0 is kept, so replies.size() counts successful answers alone.
			if (status == 0) replies.add(data);
		}

		public void onPlugStateChanged(boolean plugged) {
		}

		public void onMessage(String message) {
			messages.add(message);
		}

		/**
		 * Matches by substring, so a message that carries extra text around the expected words
		 * still counts.
		 */
		boolean told(String text) throws Exception {
			return AppRun.waitFor(() -> messages.stream().anyMatch(m -> m.contains(text)));
		}
	}

	private final Caller caller = new Caller();
	private ReaderDevice device;
	private BluetoothReader reader;

	@Before
	public void freshProcess() throws Exception {
		BluetoothHelper.device = null; // the SDK's static choice, empty in a new process
		device = ReaderDevice.load();
		reader = new BluetoothReader(device, "RGB12", "1234");
	}

	@After
	public void close() throws Exception {
		reader.off();
		PosManager.getInstance().close();
		PosManager.setWorkMode(0); // the SDK's statics as a new process has them, for the audio tests
		HeadPhoneService.receiverRegistered = false;
	}

	/** The SDK started by its caller on the Bluetooth line to the reader, bonded and switched on. */
	static PosManager connectBonded(BluetoothReader reader, Context caller) throws Exception {
		// Bonding and switching the reader on come before startReader(1). The method then waits
		// with AppRun.waitFor until BluetoothHelper reports a connection, rather than relying on
		// startReader's return value.
		reader.bond();
		reader.on();
		PosManager pos = PosManager.init(caller, 1);
		assertTrue(pos.startReader(1));
		assertTrue(AppRun.waitFor(() -> BluetoothHelper.getInstance().isConnected()));
		return pos;
	}

	@Test
	public void cardCommandGetsTheReadersReply() throws Exception {
		PosManager pos = connectBonded(reader, caller);
		// This 8-byte block reappears as the last 8 bytes of the frame the reader receives.
		byte[] pinBlock = { 0x06, 0x12, 0x34, 0x56, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };
		pos.sendCardCommand(0, 1, null, pinBlock);

		assertTrue(AppRun.waitFor(() -> caller.replies.size() == 1));
		// the reader got the command whole: control, 0x34, opcode, slot, no iv, the block
		assertEquals("00340001000806123456FFFFFFFF", HexUtil.bytesToHex(device.received.get(0)));
		ApduResponse reply = PosManager.parsePosData(caller.replies.get(0));
		assertEquals(52, reply.command);
		assertEquals("6222021001122334455", new String(reply.cardPlainText));
		assertEquals(8, reply.pin.length);
	}

	@Test
	public void serialNumberReaderHandsOnTheReadersAnswerAlone() throws Exception {
		PosManager pos = connectBonded(reader, caller);
		pos.sendCardCommand(1, 1, null, new byte[8]);
		assertTrue(AppRun.waitFor(() -> caller.replies.size() == 1));

		// After the first card reply arrives, a return of 0 starts the serial read. The wait holds
		// until readerRunning drops and a further reply has come.
		assertEquals(0, pos.startSerialReader());
		assertTrue(AppRun.waitFor(() -> !pos.readerRunning && caller.replies.size() > 1));
		AppRun.waitFor(() -> true); // the main looper runs what is left
		assertEquals(2, caller.replies.size());
		// The second reply is the serial answer alone: 'D', control 00, command 0x0E, one field
		// 0x08 of 8 bytes, with nothing of the earlier card reply mixed in.
		assertEquals("44000E010808" + "5358323031363030", HexUtil.bytesToHex(caller.replies.get(1)));
	}

	@Test
	public void keepAliveIsAnswered() throws Exception {
		connectBonded(reader, caller);
		reader.keepAlive();
		// Byte 1 of a received command is its opcode, as the 0x34 in the card command's expected
		// frame shows.
		assertTrue(AppRun.waitFor(() -> device.received.stream().anyMatch(c -> c[1] == 0x20)));
		assertTrue(caller.replies.isEmpty()); // the connection test is not handed to the app
	}

	@Test
	public void foundReaderIsPairedWithItsPinAndConnectedByTheService() throws Exception {
		// No reader is bonded here, so startReader(1) reports that and falls back to scanning.
		PosManager pos = PosManager.init(caller, 1);
		assertTrue(pos.startReader(1));
		assertTrue(caller.told("no bonded bluetooth device")); // and scans
		assertTrue(AppRun.waitFor(() -> reader.found(caller))); // once the scan has started
		assertSame(reader.device(), BluetoothHelper.device);
		// The reader is found only once the scan has run, and pairing uses the PIN given to the
		// BluetoothReader.
		assertTrue(reader.pair(caller));

		reader.on();
		assertTrue(pos.startReader(3));
		// Robolectric does not run started services, so the test builds BlueConnService from the
		// Intent that startReader(3) queued and runs its startCommand.
		Robolectric.buildService(BlueConnService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
				.create().startCommand(0, 1);
		assertTrue(AppRun.waitFor(() -> BluetoothHelper.getInstance().isConnected()));
	}

	@Test
	public void readerOutOfRangeIsReportedWithoutHanging() throws Exception {
		reader.bond();
		reader.outOfRange();
		PosManager pos = PosManager.init(caller, 1);
		assertTrue(pos.startReader(1));
		assertTrue(caller.told("bluetooth connect/read failed"));
		// The failure must also leave PosManager inactive rather than waiting on the link.
		assertTrue(AppRun.waitFor(() -> !pos.isActive()));

		pos.sendCardCommand(0, 1, null, new byte[8]);
		// A command sent after the failure is answered with a message instead of blocking.
		assertTrue(caller.told("blue not connected"));
		assertFalse(BluetoothHelper.getInstance().isConnected());
	}
}
