/*
 * Runs one balance inquiry on its own thread and sends one text to the UI for each outcome: build
 * failure, the Z3 text when nothing comes back, the A0 text for a bad MAC, a format error, the
 * balance, or the response code's text.
 */
package com.syberex.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 余额查询: 组查询报文，发往后台，成功时把余额交给UI
 */
class PosQueryThread extends Thread {
	final PosSession session;

	PosQueryThread(PosSession session) {
		this.session = session;
	}

	@Override
	public void run() {
		IsoMessage request = PosMessageFactory.buildInquiry(session.pan, session.buildEntryMode(), session.track2,
				session.track3, session.iccData, session.pinBlock, session.expiry, session.cardSequence);
		if (request == null) {
			PosManager.sendToUi("组包失败");
			return;
		}
		IsoMessage response = new IsoMessage();
		if (!TcpClient.sendAndReceive(request, response)) {
			PosManager.sendToUi(session.describeResponseCode("Z3".getBytes()));
			return;
		}
		// The trace number is counted as soon as any reply arrives, before the MAC check, so a
		// rejected reply still uses up its number.
		session.incrementTraceNumber();
		if (!session.verifyResponseMac(response)) {
			PosManager.sendToUi(session.describeResponseCode("A0".getBytes()));
			return;
		}
		Map<Integer, byte[]> fields = new HashMap<Integer, byte[]>();
		byte[] code;
		if (!response.parseFields(fields) || (code = fields.get(39)) == null) {
			PosManager.sendToUi("应答报文格式错误");
			return;
		}
		// The balance is shown only for code 00 with field 54 present; every other case shows the
		// code's text.
		if (code[0] == '0' && code[1] == '0' && fields.get(54) != null) {
			PosManager.sendToUi(IsoMessage.formatBalance(fields.get(54)));
		} else {
			PosManager.sendToUi(session.formatError(code));
		}
	}
}
