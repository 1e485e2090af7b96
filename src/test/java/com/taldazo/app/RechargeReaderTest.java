/*
 * Runs RechargeActivity on its own, with a reader loaded by ReaderDevice and joined to the app
 * through an AudioJack whose audio goes through the ShadowJackAudioTrack shadow. Setup fills the
 * static deposit the screen reads and starts the screen. It then wraps the SDK's BluetoothCallback
 * listener in a proxy that records each callback's last argument before passing the call on. Tests
 * type a PIN on the shuffled pad and check three things: what the reader received, what the SDK
 * reported, and what the next screen got. Another test checks that nothing is sent while the
 * reader is unplugged.
 */
package com.taldazo.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvotia.entity.base.KSCustomISO8583;
import com.syberex.sdk.HeadPhoneService;
import com.syberex.sdk.HexUtil;
import com.syberex.sdk.PosManager;
import com.syberex.sdk.callback.BluetoothCallback;
import com.taldazo.app.ui.RechargeActivity;
import com.taldazo.app.ui.SwingCardSignActivity;
import com.taldazo.app.ui.entity.DepositEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import reader.AudioJack;
import reader.ReaderDevice;
import reader.ShadowJackAudioTrack;

/** The recharge screen with the card reader on the audio jack (the stand-in reader). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJackAudioTrack.class)
public class RechargeReaderTest {
	/**
	 * The card number. Its characters at index 6 to 17, 100112233445, with four leading zeros form
	 * the PAN field that both the deposit and the expected PIN block use.
	 */
	private static final String PAN = "6222021001122334455";
	private ReaderDevice reader;
	private AudioJack jack;
	private Activity recharge;
	/** What the SDK tells the screen, on its way there. */
	private final List<Object> told = new CopyOnWriteArrayList<>();

	@Before
	public void startRecharge() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		reader = ReaderDevice.load();
		jack = new AudioJack(app, reader);
		// as SwingCardCheckActivity hands the server's deposit on
		DepositEntity.Deposit deposit = new DepositEntity().new Deposit();
		deposit.setCardType("01");
		deposit.setCardMingWen(PAN);
		deposit.setPan(HexUtil.hexToBytes("0000" + PAN.substring(6, 18)));
		deposit.setTradeMoney("100.00");
		deposit.setBatchNo("000001");
		deposit.setSeqNo("000001");
		deposit.setDealerID("898100012340003");
		deposit.setDeviceID("10700028");
		deposit.setT5f34("01");
		deposit.setCardValidDate("2812");
		deposit.setCd2(PAN + "D2812");
		deposit.setField55("");
		// The screen takes its deposit from this static field, so it must be set before the start
		// below and cleared in close.
		RechargeActivity.deposit = deposit;
		recharge = AppRun.start(new Intent(app, RechargeActivity.class).putExtra("cardId", PAN));
		// Read after the start, so the captured listener is the one in place once the screen is
		// up. The proxy forwards every call to it, onMessage included, with the same arguments and
		// return value.
		final BluetoothCallback screen = PosManager.listener;
		PosManager.listener = (BluetoothCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BluetoothCallback.class }, (p, m, args) -> {
					// onMessage calls are passed on but not recorded, so told holds the other
					// callbacks' last arguments in arrival order.
					if (!m.getName().equals("onMessage")) {
						told.add(args[args.length - 1]);
					}
					return m.invoke(screen, args);
				});
		jack.plug();
		// Setup completes only once some recorded callback has received true as its last argument.
		assertTrue(AppRun.waitFor(() -> told.contains(true)));
	}

	@After
	public void close() throws Exception {
		// Closes the SDK and the jack and clears the static flag and the deposit, so the next test
		// starts without carried-over state.
		PosManager.getInstance().close();
		jack.close();
		HeadPhoneService.receiverRegistered = false;
		RechargeActivity.deposit = null;
		Thread.sleep(50); // the record thread ends after its current read
	}

	/** Presses the pad's keys for the digits (the pad shuffles them) and the recharge button. */
	private void enterPin(String pin) {
		recharge.findViewById(R.id.edittext_money).performClick();
		// The pad is the latest popup window once the field is tapped.
		View pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		int[] keys = { R.id.keyboard_btn0, R.id.keyboard_btn1, R.id.keyboard_btn2, R.id.keyboard_btn3, R.id.keyboard_btn4,
				R.id.keyboard_btn5, R.id.keyboard_btn6, R.id.keyboard_btn7, R.id.keyboard_btn8, R.id.keyboard_btn9 };
		for (char digit : pin.toCharArray()) {
			// Keys are matched by label rather than id because the labels move between keys; break
			// stops at the first key showing the digit.
			for (int id : keys) {
				Button key = (Button) pad.findViewById(id);
				if (key.getText().toString().equals(String.valueOf(digit))) {
					key.performClick();
					break;
				}
			}
		}
		// Each digit shows as one asterisk, so a six-digit PIN reads ******; a PIN longer than six
		// characters would make substring throw.
		assertEquals("******".substring(0, pin.length()), ((TextView) recharge.findViewById(R.id.edittext_money)).getText().toString());
		recharge.findViewById(R.id.button_rechange).performClick();
	}

	@Test
	public void pinGoesToTheReaderAndItsReplyOnToSigning() throws Exception {
		enterPin("123456");
		// The next screen starts only after the reader's reply, so its intent marks the end of the
		// exchange.
		assertTrue(AppRun.waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null));
		// the reader got the PIN block: length, PIN digits, F padding, XOR the card's PAN field
		byte[] block = HexUtil.hexToBytes("06123456FFFFFFFF");
		byte[] panField = HexUtil.hexToBytes("0000" + PAN.substring(6, 18));
		for (int i = 0; i < 8; i++) {
			// Worked through: 06 12 34 56 FF FF FF FF XOR 00 00 10 01 12 23 34 45 gives 06 12 24
			// 57 ED DC CB BA.
			block[i] ^= panField[i];
		}
		// Only the first command the reader received is checked: its byte 1 must be 0x34 and bytes
		// 6 to 13 must equal the block.
		byte[] command = reader.received.get(0);
		assertEquals(0x34, command[1]);
		assertArrayEquals(block, java.util.Arrays.copyOfRange(command, 6, 14));
		// its command-52 reply goes on, as field 52, to the signing screen
		byte[] reply = (byte[]) told.get(told.size() - 1);
		assertEquals(52, PosManager.parsePosData(reply).command);
		Intent next = shadowOf(recharge).getNextStartedActivity();
		assertEquals(SwingCardSignActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(HexUtil.bytesToHex(reply), ((KSCustomISO8583) next.getSerializableExtra("ksCustomISO8583")).getB52());
	}

	@Test
	public void unpluggedItSaysSoAndSendsNothing() throws Exception {
		// Unplugging alone raises a toast before any PIN is typed.
		jack.unplug();
		assertTrue(AppRun.waitFor(() -> "请不要拔出刷卡器".equals(ShadowToast.getTextOfLatestToast())));
		int[] played = { 0 };
		// Counts every byte of audio written to any AudioTrack while the PIN is entered and for
		// one second after.
		ShadowAudioTrack.OnAudioDataWrittenListener count = (t, audio, f) -> played[0] += audio.length;
		ShadowAudioTrack.addAudioDataListener(count);
		enterPin("123456");
		// The recharge press is refused at once; the toast is already shown when performClick
		// returns.
		assertEquals("刷卡器已拔出", ShadowToast.getTextOfLatestToast());
		// Gives any late output one second to reach the counter before the listener is removed.
		Thread.sleep(1000);
		ShadowAudioTrack.removeAudioDataListener(count);
		assertEquals(0, played[0]);
		assertEquals(0, reader.received.size());
	}
}
