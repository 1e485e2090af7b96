/*
 * Rebuilds the EMV parameter store from emv.cfg in the config directory, with one
 * whitespace-separated entry per line.
 */
package com.syberex.sdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 从配置目录的 emv.cfg 载入EMV参数，每行: AID 标签 值(十六进制)
 */
public class ConfigManager {
	private static ConfigManager instance;

	public static ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	public void reload() {
		File file = new File(AudioConfig.getConfigDir(), "emv.cfg");
		// The store is cleared first, so a missing file leaves it empty.
		EmvConfigStore.getInstance().clear();
		if (!file.exists()) {
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split("\\s+");
				// Lines without exactly three parts are skipped; for example, "A1B2 T1 0102"
				// stores bytes 01 02 under key A1B2/T1.
				if (parts.length == 3) {
					EmvConfigStore.getInstance().put(HexUtil.hexToBytes(parts[0]), parts[1], HexUtil.hexToBytes(parts[2]));
				}
			}
			reader.close();
		} catch (Exception e) {
			// A bad hex digit stops reading at that line; entries already read stay in the store.
			e.printStackTrace();
		}
	}
}
