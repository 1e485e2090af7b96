/*
 * Runs one purchase on its own thread, with the same steps and failure texts as PosQueryThread,
 * and reports the reply's field 39.
 */
package com.syberex.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 联机消费: 组消费报文，发往后台，并把应答结果交给UI
 */
class PosTransactionThread extends Thread {
	final PosSession session;

	PosTransactionThread(PosSession session) {
		this.session = session;
	}

	@Override
	public void run() {
		IsoMessage request = PosMessageFactory.buildPurchase(session.pan, session.buildEntryMode(), session.track2,
				session.track3, session.pinBlock, session.amount, session.iccData, session.cardSequence, session.expiry);
		if (request == null) {
			PosManager.sendToUi("组包失败");
			return;
		}
		IsoMessage response = new IsoMessage();
		if (!TcpClient.sendAndReceive(request, response)) {
			PosManager.sendToUi(session.describeResponseCode("Z3".getBytes()));
			return;
		}
		// The trace number advances after any reply, even one that then fails the MAC check.
		session.incrementTraceNumber();
		if (!session.verifyResponseMac(response)) {
			PosManager.sendToUi(session.describeResponseCode("A0".getBytes()));
			return;
		}
		Map<Integer, byte[]> fields = new HashMap<Integer, byte[]>();
		if (!response.parseFields(fields) || fields.get(39) == null) {
			PosManager.sendToUi("应答报文格式错误");
			return;
		}
		// Every parsed reply, approval included, is reported through formatError with field 39.
		PosManager.sendToUi(session.formatError(fields.get(39)));
	}
}
