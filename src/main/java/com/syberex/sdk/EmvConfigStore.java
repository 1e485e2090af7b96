/*
 * Maps each pair of AID and tag to a value under one string key: the AID in uppercase hex, a
 * slash, then the tag.
 */
package com.syberex.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 按AID保存的终端EMV参数(标签->值)
 */
public class EmvConfigStore {
	private static EmvConfigStore instance;
	private final Map<String, byte[]> values = new HashMap<String, byte[]>();

	public static EmvConfigStore getInstance() {
		if (instance == null) {
			instance = new EmvConfigStore();
		}
		return instance;
	}

	public byte[] getValue(byte[] aid, String tag) {
		// Returns null when the pair was never put; for example, AID {0xA0, 0x01} with tag T1
		// looks up A001/T1.
		return values.get(HexUtil.toHexString(aid) + "/" + tag);
	}

	public void put(byte[] aid, String tag, byte[] value) {
		values.put(HexUtil.toHexString(aid) + "/" + tag, value);
	}

	void clear() {
		values.clear();
	}
}
