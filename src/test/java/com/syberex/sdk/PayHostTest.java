package com.syberex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.taldazo.app.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import appserver.PayHost;
import reader.BluetoothReader;
import reader.ReaderDevice;

/** The SDK's own sends to the acquirer's host (the stand-in on loopback), as a card on the reader starts them. */
@RunWith(RobolectricTestRunner.class)
public class PayHostTest {
	/**
	 * This key is used wherever a key other than the session's own is needed.
	 */
	private static final byte[] OTHER_KEY = "2222222222222222".getBytes();
	private ReaderDevice device;
	private BluetoothReader reader;
	private PayHost host;
	private SdkCaller caller;

	@Before
	public void setUp() throws Exception {
		// The host listens on its own port, and ServerConfig points the SDK's sends at it.
		host = PayHost.start();
		ServerConfig.host = "127.0.0.1";
		ServerConfig.port = host.port();
		caller = SdkCaller.init(1);
	}

	/** A reader of that state on the Bluetooth line: it finishes the MACs the SDK asks for. */
	private void connect(JsonNode readerData) throws Exception {
		device = new ReaderDevice(readerData);
		reader = new BluetoothReader(device, "RGB12", "1234");
		BluetoothReaderTest.connectBonded(reader, caller);
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
		// macKey and timeoutMs are static and shared, so they are put back for later tests.
		if (reader != null) reader.off();
		PosManager.getInstance().close();
		PosSession.getInstance().macKey = ServerConfig.defaultKey;
		TcpClient.timeoutMs = 30000;
	}

	/** The card's tags as read from it, then the reader's GENERATE AC reply (field 0x13), which starts the send. */
	private void tap(String type9C, String amount9F02) {
		String[] tags = { "4F", "A000000333010101", "5A", "6222021001122334455F", "9C", type9C, "9F02", amount9F02,
				"9F37", "1A2B3C4D", "9F36", "0001", "95", "0000000000", "9A", "261212", "82", "7C00",
				"9F03", "000000000000", "5F2A", "0156", "9F1A", "0156", "9F33", "E0E1C8" };
		for (int i = 0; i < tags.length; i += 2) {
			EmvTransaction.getInstance().tagValues.put(tags[i], HexUtil.hexToBytes(tags[i + 1]));
		}
		// 0x80 (ARQC), ATC 0102 (which the SDK also reads as one field 0x02: the 8-byte PIN block), cryptogram, issuer data
		PosManager.parsePosData(HexUtil.hexToBytes("44003301" + "1314" + "440080010208" + "1122334455667788" + "0A0103A00000"));
	}

	@Test
	public void purchaseAndBalanceInquiryComeBackWithTheHostsFigures() throws Exception {
		connect(ReaderDevice.data());
		tap("22", "000000010000"); // purchase of 100.00
		assertTrue(caller.told("   错误代码:00\n交易成功"));
		tap("01", "000000000000"); // balance inquiry
		// The host's balance reflects the purchase: 80000.00 - 100.00 = 79900.00.
		assertTrue(caller.told("      余额\n储蓄账户:\n79900.00元"));
	}

	@Test
	public void networkTestIsAnswered() {
		assertTrue(PosSession.getInstance().sendNetworkTest());
	}

	@Test
	public void declinedOrBadMacRepliesReachTheCallerInTheSdksWords() throws Exception {
		connect(ReaderDevice.data());
		tap("22", "000002000100"); // 20001.00, over the host's limit
		assertTrue(caller.told("   错误代码:61\n交易金额超限"));
		PosSession.getInstance().macKey = OTHER_KEY; // the reply's MAC fails at the SDK
		tap("22", "000000010000");
		assertTrue(caller.told("MAC校验错"));
	}

	@Test
	public void requestSignedByAReaderOfAnotherKeyIsRefusedByTheHost() throws Exception {
		// The reader MACs the request with another key, so the host answers A0 rather than the SDK
		// rejecting the reply.
		connect(((ObjectNode) ReaderDevice.data()).put("macKey", "2222222222222222"));
		tap("22", "000000010000");
		assertTrue(caller.told("   错误代码:A0\nMAC校验错"));
	}

	@Test
	public void hostThatDoesNotAnswerTimesOut() throws Exception {
		connect(ReaderDevice.data());
		// The socket accepts connections through its backlog but never answers. The 500 ms timeout
		// keeps the wait short.
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			ServerConfig.port = silent.getLocalPort();
			TcpClient.timeoutMs = 500;
			tap("01", "000000000000");
			assertTrue(caller.told("连接中心失败"));
			// A network test to the same silent port fails the same way.
			assertFalse(PosSession.getInstance().sendNetworkTest());
		}
	}

	@Test
	public void readerBuiltPacketIsRelayedAndTheReplyHandedBack() throws Exception {
		connect(ReaderDevice.data());
		IsoMessage inquiry = PosMessageFactory.buildInquiry(HexUtil.hexToBytes("6222021001122334455F"), "021", null, null, null, null, null, null);
		// The message is copied in after 2 leading bytes, the layout queueMessage takes. The reply
		// is parsed from offset 2 too.
		byte[] packet = new byte[inquiry.buildMessage().length + 2];
		System.arraycopy(inquiry.buildMessage(), 0, packet, 2, packet.length - 2);
		PosSession.getInstance().queueMessage(packet);
		// The host's reply goes back to the reader in a command with 0x29 in byte 1.
		assertTrue(AppRun.waitFor(() -> device.received.stream().anyMatch(c -> c[1] == 0x29)));
		byte[] back = device.received.stream().filter(c -> c[1] == 0x29).findFirst().get();
		IsoMessage reply = new IsoMessage();
		reply.parseHeader(back, 2);
		Map<Integer, byte[]> fields = new HashMap<Integer, byte[]>();
		assertTrue(reply.parseFields(fields));
		assertEquals("00", new String(fields.get(39)));
		// The host starts anew in each test, so this inquiry sees the full 80000.00.
		assertEquals("      余额\n储蓄账户:\n80000.00元", IsoMessage.formatBalance(fields.get(54)));
	}
}
