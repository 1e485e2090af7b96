/*
 * Checks that EmvTransaction.buildField55 emits its tags in a fixed order. Card tags come from
 * tagValues, and terminal tags come from the EmvConfigStore entries filed under the AID read from
 * tag 4F. The result is parsed back with TlvParser and compared tag by tag.
 */
package com.syberex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmvTransactionTest {
	@Test
	public void field55TakesCardTagsThenTerminalConfig() {
		byte[] aid = HexUtil.hexToBytes("A000000333010101");
		String[] fromCard = { "9F26", "9F27", "9F10", "9F37", "9F36", "95", "9A", "9C", "9F02", "82", "9F03" };
		String[] fromConfig = { "5F2A", "9F1A", "9F33", "9F35" }; // 9F35 is optional (second list)
		EmvTransaction emv = new EmvTransaction();
		emv.tagValues.put("4F", aid);
		for (int i = 0; i < fromCard.length; i++) {
			// Card tag i gets the value {i, 1}, so its first byte shows its index in fromCard; 9C
			// is index 7.
			emv.tagValues.put(fromCard[i], new byte[] { (byte) i, 0x01 });
		}
		EmvConfigStore store = EmvConfigStore.getInstance();
		// Clearing the store keeps entries from other tests out of the output.
		store.clear();
		for (int i = 0; i < fromConfig.length; i++) {
			// Config tag i gets {0x70, i}; 9F1A is index 1.
			store.put(aid, fromConfig[i], new byte[] { 0x70, (byte) i });
		}
		store.put(HexUtil.hexToBytes("A000000333010102"), "9F34", new byte[] { 1, 2, 3 }); // other AID: not used

		List<TlvEntry> tlv = new ArrayList<TlvEntry>();
		assertTrue(TlvParser.parseTlvList(emv.buildField55(), 0, tlv));
		// The two sources interleave: 5F2A falls between 9F02 and 82, and 9F1A between 82 and
		// 9F03.
		String[] order = { "9F26", "9F27", "9F10", "9F37", "9F36", "95", "9A", "9C", "9F02", "5F2A", "82", "9F1A", "9F03", "9F33", "9F35" };
		// That makes 15 tags (11 from the card and 4 from the config), so the other AID's 9F34 is
		// left out.
		assertEquals(order.length, tlv.size());
		for (int i = 0; i < order.length; i++) {
			assertEquals(order[i], HexUtil.toHexString(tlv.get(i).tag));
		}
		assertArrayEquals(new byte[] { 0x70, 1 }, tlv.get(11).value);  // 9F1A from the AID's config
		assertArrayEquals(new byte[] { 7, 1 }, tlv.get(7).value);       // 9C from the card data
	}
}
