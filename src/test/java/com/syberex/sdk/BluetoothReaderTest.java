package com.syberex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import reader.BluetoothReader;

@RunWith(RobolectricTestRunner.class)
public class BluetoothReaderTest {
	/** The SDK's caller: a context implementing its callback, as the host activity is. */
	static class Caller extends ContextWrapper implements BluetoothCallback {
		final List<byte[]> replies = new CopyOnWriteArrayList<byte[]>();
		final List<String> messages = new CopyOnWriteArrayList<String>();

		Caller() {
			super(RuntimeEnvironment.getApplication());
		}

		public void onDataReceived(int status, byte[] data) {
			if (status == 0) replies.add(data);
		}

		public void onPlugStateChanged(boolean plugged) {
		}

		public void onMessage(String message) {
			messages.add(message);
		}

		boolean told(String text) throws Exception {
			return AppRun.waitFor(() -> messages.stream().anyMatch(m -> m.contains(text)));
		}
	}

	private static final byte[] KEY = { 0x13, 0x34, 0x57, 0x79, (byte) 0x9B, (byte) 0xBC, (byte) 0xDF, (byte) 0xF1 };
	private final Caller caller = new Caller();
	private final BluetoothReader reader = new BluetoothReader("RGB12", "1234");

	@Before
	public void freshProcess() {
		BluetoothHelper.device = null; // the SDK's static choice, empty in a new process
	}

	@After
	public void close() throws Exception {
		reader.off();
		PosManager.getInstance().close();
	}

	private PosManager connectBonded() throws Exception {
		reader.bond();
		reader.on();
		PosManager pos = PosManager.init(caller, 1);
		assertTrue(pos.startReader(1));
		assertTrue(AppRun.waitFor(() -> BluetoothHelper.getInstance().isConnected()));
		return pos;
	}

	@Test
	public void cardCommandGetsTheReadersReply() throws Exception {
		reader.keys[1] = KEY;
		PosManager pos = connectBonded();
		byte[] pinBlock = { 0x06, 0x12, 0x34, 0x56, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };
		pos.sendCardCommand(0, 1, null, pinBlock);

		assertTrue(AppRun.waitFor(() -> caller.replies.size() == 1));
		ApduResponse reply = PosManager.parsePosData(caller.replies.get(0));
		assertEquals(0x34, reply.command);
		Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DES"));
		assertArrayEquals(des.doFinal(pinBlock), reply.pin);
	}

	@Test
	public void keepAliveIsAnswered() throws Exception {
		connectBonded();
		reader.keepAlive();
		assertTrue(AppRun.waitFor(() -> reader.aliveAnswers() == 1));
		assertTrue(caller.replies.isEmpty()); // the connection test is not handed to the app
	}

	@Test
	public void foundReaderIsPairedWithItsPinAndConnectedByTheService() throws Exception {
		PosManager pos = PosManager.init(caller, 1);
		assertTrue(pos.startReader(1));
		assertTrue(caller.told("no bonded bluetooth device")); // and scans
		assertTrue(reader.found(caller));
		assertSame(reader.device(), BluetoothHelper.device);
		assertTrue(reader.pair(caller));

		reader.on();
		assertTrue(pos.startReader(3));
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
		assertTrue(AppRun.waitFor(() -> !pos.isActive()));

		pos.sendCardCommand(0, 1, null, new byte[8]);
		assertTrue(caller.told("blue not connected"));
		assertFalse(BluetoothHelper.getInstance().isConnected());
	}
}
