package com.syberex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.taldazo.app.AppRun;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;

/** A reply the decoder gives up on is saved and sent to the FTP server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
	private final File home = new File("target/ftp-home");
	private SdkCaller caller;
	private FtpServer ftp;

	@Before
	public void setUp() throws Exception {
		// PosManager is started in work mode 0, the mode the audio decoding below runs in.
		caller = SdkCaller.init(0);
		AudioConfig.applyProfile(0); // the line settings the reply below is drawn for, whatever an earlier run stored
		// The save and upload run only with this flag on. tearDown clears it so later tests write
		// no files.
		PosManager.logSaveOn = true;
		LogBuffer.serverIp = "127.0.0.1";
		// Binding to port 0 and then closing the socket yields a port that is free. The no-server
		// test relies on nothing listening there.
		try (ServerSocket free = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			LogBuffer.serverPort = free.getLocalPort(); // nothing listens there until a test starts the server
		}
	}

	@After
	public void tearDown() {
		PosManager.logSaveOn = false;
		if (ftp != null) {
			ftp.stop();
		}
	}

	/**
	 * The reader's line as the decoder reads it (a 0 bit one level of 16 samples, a 1 bit two of 8):
	 * a run of 1 bits, eight 0 bits and a 1, then a frame whose length says 768 bytes (the decoder
	 * takes up to 596), then silence.
	 */
	private void spoiledReply() {
		StringBuilder bits = new StringBuilder();
		// The 300 one bits give the decoder a lead-in before the sync pattern.
		for (int i = 0; i < 300; i++) {
			bits.append('1');
		}
		bits.append("000000001" + "0" + "110000000" + "000000000" + "0000000000"); // sync, start bit, 0x03 and 0x00 low bit first, each with its stop bit
		// The 3000 trailing samples stay 0, giving the silence that ends the reply.
		short[] pcm = new short[bits.length() * 16 + 3000];
		short level = 20000;
		for (int i = 0; i < bits.length(); i++) {
			for (int k = 0; k < 16; k++) {
				// The level flips at k == 0, so every bit begins with a transition.
				if (k % (bits.charAt(i) == '1' ? 8 : 16) == 0) {
					level = (short) -level;
				}
				pcm[i * 16 + k] = level;
			}
		}
		PosManager.getInstance().receiveBuffer.feed(pcm, 0, pcm.length);
	}

	@Test
	public void failedDecodeIsSavedAndUploaded() throws Exception {
		home.mkdirs();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// The server listens on exactly the port the upload uses.
		listener.setPort(LogBuffer.serverPort);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("ftp_user");
		user.setPassword("ftp_password");
		user.setHomeDirectory(home.getAbsolutePath());
		// Without write permission, the server would refuse to store the uploaded file.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		ftp = factory.createServer();
		ftp.start();

		spoiledReply();
		assertTrue(caller.told("开始上传"));
		assertTrue(AppRun.waitFor(() -> caller.messages.stream().anyMatch(m -> m.endsWith(".PCM成功"))));
		String done = caller.messages.stream().filter(m -> m.endsWith(".PCM成功")).findFirst().get();
		// The message is the path wrapped in "上传" and "成功"; stripping both leaves the local file's
		// path.
		File saved = new File(done.substring("上传".length(), done.length() - "成功".length()));
		assertTrue(saved.getParentFile().equals(new File(StorageUtil.root)) && saved.length() > 0);
		// The server's copy must match the saved file byte for byte.
		assertArrayEquals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(new File(home, saved.getName()).toPath()));
	}

	@Test
	public void uploadWithNoServerReportsTheFailure() throws Exception {
		spoiledReply();
		// Nothing listens on serverPort in this test, so the connection fails.
		assertTrue(caller.told("连接失败"));
	}
}
