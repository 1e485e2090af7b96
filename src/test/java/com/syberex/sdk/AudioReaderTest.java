package com.syberex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;

import com.syberex.sdk.callback.BluetoothCallback;
import com.taldazo.app.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import reader.AudioJack;
import reader.ReaderDevice;
import reader.ShadowJackAudioTrack;

/** The SDK on the audio jack with the stand-in reader plugged in, joined as RechargeActivity joins it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJackAudioTrack.class)
public class AudioReaderTest {
	/** The host context the SDK reports to, as an activity implementing BluetoothCallback does. */
	static class Host extends ContextWrapper implements BluetoothCallback {
		/**
		 * The SDK calls back from its own threads while the test polls, hence copy-on-write lists
		 * and a volatile flag.
		 */
		final List<byte[]> data = new CopyOnWriteArrayList<>();
		final List<String> messages = new CopyOnWriteArrayList<>();
		volatile boolean plugged;

		Host(Application app) {
			super(app);
		}

		public void onDataReceived(int status, byte[] d) {
			data.add(d);
		}

		public void onPlugStateChanged(boolean p) {
			plugged = p;
		}

		public void onMessage(String m) {
			messages.add(m);
		}
	}

	private Host host;
	private ReaderDevice reader;
	private AudioJack jack;

	@Before
	public void plugIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		host = new Host(app);
		reader = ReaderDevice.load();
		jack = new AudioJack(app, reader);
		PosManager.init(host, 0);
		PosManager.getInstance().startReader(0);
		jack.plug();
		// Setup ends only after the host is told of the plug, so every test starts with the reader
		// connected.
		assertTrue(AppRun.waitFor(() -> host.plugged));
	}

	@After
	public void unplug() throws Exception {
		PosManager.getInstance().close();
		jack.close();
		// Reset by hand so the next test's start registers the receiver again, as in a new
		// process.
		HeadPhoneService.receiverRegistered = false;
		Thread.sleep(50); // the record thread ends after its current read
	}

	@Test
	public void replySpoiledOnTheLineIsRefused() throws Exception {
		byte[] block = { 1, 2, 3, 4, 5, 6, 7, 8 };
		jack.spoilNextReply();
		PosManager.getInstance().sendCardCommand(0, 1, null, block);
		assertTrue(AppRun.waitFor(() -> host.messages.contains("CRC ERROR")));
		// A reply that fails its CRC reaches the host only as a message, never as data.
		assertEquals(0, host.data.size());
		// the same command on a clean line comes through
		PosManager.getInstance().sendCardCommand(0, 1, null, block);
		assertTrue(AppRun.waitFor(() -> host.data.size() == 1));
		assertEquals(52, PosManager.parsePosData(host.data.get(0)).command);
		// Both sends reached the reader, so the refusal was on the reply side and no command was
		// lost.
		assertEquals(2, reader.received.size());
	}

	@Test
	public void replyTooShortForItsStatusWordIsRefused() throws Exception {
		AudioConfig.applyProfile(0); // the line settings of a first start, whatever an earlier test found
		byte[] block = { 1, 2, 3, 4, 5, 6, 7, 8 };
		jack.cutNextReply();
		PosManager.getInstance().sendCardCommand(0, 1, null, block);
		// The short reply is reported through a message; the later wait for exactly one data entry
		// shows it was not passed on.
		assertTrue(AppRun.waitFor(() -> host.messages.contains("数据长度:5")));
		// the decoder goes on: the same command's full reply comes through
		PosManager.getInstance().sendCardCommand(0, 1, null, block);
		assertTrue(AppRun.waitFor(() -> host.data.size() == 1));
		assertEquals(52, PosManager.parsePosData(host.data.get(0)).command);
	}

	@Test
	public void adaptationFindsWorkingSettingsAndStoresThem() throws Exception {
		File cfg = new File(AudioConfig.getConfigDir(), "audio.cfg");
		// With the stored settings gone, the worker must adapt from scratch instead of loading
		// them.
		cfg.delete();
		Thread.sleep(800); // as some time after the plug, when the SDK plays without waiting for it
		PosManager.getInstance().startWorker();
		// a profile whose test signal the reader echoed is stored, then the serial number query is answered
		assertTrue(AppRun.waitFor(cfg::exists));
		assertTrue(AppRun.waitFor(() -> host.data.size() == 1));
		assertEquals(0x0e, PosManager.parsePosData(host.data.get(0)).command);
		int[] found = { AudioConfig.samplesPerBit, AudioConfig.bit0Period, AudioConfig.preambleCount, AudioConfig.bufferSizeOut };
		// Zeroing the fields first proves loadConfig reads them back from the file and does not
		// just leave them as found.
		AudioConfig.samplesPerBit = AudioConfig.bit0Period = AudioConfig.preambleCount = AudioConfig.bufferSizeOut = 0;
		AudioConfig.loadConfig();
		assertArrayEquals(found, new int[] { AudioConfig.samplesPerBit, AudioConfig.bit0Period, AudioConfig.preambleCount, AudioConfig.bufferSizeOut });
	}

	@Test
	public void calibrationFindsSettingsShowsAndStoresThem() throws Exception {
		File cfg = new File(AudioConfig.getConfigDir(), "audio.cfg");
		cfg.delete();
		// Cleared so the wait below sees the dialog this calibration creates, not an earlier one.
		PosManager.getInstance().pgb = null;
		PosManager.getInstance().showCalibrationDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(() -> PosManager.getInstance().pgb != null));
		final ProgressDialog test = PosManager.getInstance().pgb;
		assertTrue(test.isShowing());
		// gain, tones, bit lengths and waveform, then the reply settings, then three probes in a row
		assertTrue(AppRun.waitFor(() -> shadowOf(test).getMessage().toString().startsWith("发送数据")));
		// The second wait runs only if the first timed out, which gives the calibration twice the
		// limit.
		assertTrue(AppRun.waitFor(cfg::exists) || AppRun.waitFor(cfg::exists));
		assertTrue(AppRun.waitFor(() -> shadowOf(test).getMessage().toString().startsWith("通信成功")));
		AudioManager am = (AudioManager) host.getSystemService(Context.AUDIO_SERVICE);
		// The music volume is the maximum times gain, truncated: a maximum of 15 and a gain of 0.8
		// give 12.
		assertEquals((int) (am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * AudioConfig.gain), am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void calibrationWithTwoOfThreeProbesAnsweredStoresTheSettingsAsUnstable() throws Exception {
		File cfg = new File(AudioConfig.getConfigDir(), "audio.cfg");
		cfg.delete();
		jack.dropTestReplies(3);
		PosManager.getInstance().pgb = null;
		PosManager.getInstance().showCalibrationDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(() -> PosManager.getInstance().pgb != null));
		final ProgressDialog test = PosManager.getInstance().pgb;
		// both stability runs get two replies of three: unstable, but the settings are kept
		assertTrue(AppRun.waitFor(cfg::exists) || AppRun.waitFor(cfg::exists) || AppRun.waitFor(cfg::exists));
		assertTrue(AppRun.waitFor(() -> shadowOf(test).getMessage().toString().startsWith("通信不稳定")));
	}
}
