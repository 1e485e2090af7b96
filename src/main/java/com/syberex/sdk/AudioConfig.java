/*
 * Holds the audio link settings as shared static fields that callers read and change directly.
 * They can be overwritten from one of three fixed profiles, or loaded from and saved to audio.cfg
 * in the config directory as Java properties.
 */
package com.syberex.sdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 音频通信参数(静态)，以及参数适配用的候选表和默认方案
 */
public class AudioConfig {
	public static int sampleRateIn = 44100;   //播放采样率
	public static int sampleRateOut = 44100;  //录音采样率
	public static int samplesPerBit = 8;         //发送时位1的采样数
	public static int bit0Period = 16;       //接收时位0的周期(采样数)
	public static int preambleCount = 100;     //发送导引高音位数
	public static int trailerCount = 100;      //发送结尾高音位数
	public static int bufferSizeOut = 800;    //刷卡器发送缓冲
	public static int thresholdOut = 400;     //刷卡器发送门限
	public static int medianWindow = 5;         //中值滤波窗口,0为不滤波
	public static int medianTrim = 1;       //滤波时两端舍去的采样数
	public static float gain = 1.0f;          //播放音量比例
	public static int waveform = 0;             //0:正弦波 其它:方波

	public static final float[] gainTable = { 1.0f, 0.8f, 0.6666667f };
	public static final int[] toneTable = { 100, 300, 800 };
	public static final int[] lengthTableA = { 8, 12, 16, 24 };
	public static final int[] windowTable = { 5, 0 };
	public static final int[] durationTable = { 800, 1200, 1600 };
	public static final int[] lengthTableB = { 8, 12, 16, 24 };

	// 默认方案: samplesPerBit, bit0Period, preambleCount, bufferSizeOut
	private static final int[][] profiles = { { 8, 16, 100, 800 }, { 12, 24, 300, 1200 }, { 16, 24, 800, 1600 } };

	private static final String CONFIG_FILE = "audio.cfg";

	public static String getConfigDir() {
		return StorageUtil.root + "//hxconfig";
	}

	public static boolean configExists() {
		return new File(getConfigDir(), CONFIG_FILE).exists();
	}

	/**
	 * Copies one row of profiles into samplesPerBit, bit0Period, preambleCount and bufferSizeOut,
	 * in that order; for example, index 1 gives 12, 24, 300, 1200. Other fields keep their values,
	 * and an index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
	 */
	public static void applyProfile(int index) {
		samplesPerBit = profiles[index][0];
		bit0Period = profiles[index][1];
		preambleCount = profiles[index][2];
		bufferSizeOut = profiles[index][3];
	}

	/** 波形(最高位)与接收位长 */
	public static byte buildModeByte() {
		// Any nonzero waveform sets bit 7, and bit0Period fills the low seven bits, so values
		// above 127 lose their top bit. For example, waveform 1 with bit0Period 24 gives 0x98, and
		// bit0Period 200 gives 0x48.
		return (byte) ((waveform != 0 ? 0x80 : 0) | (bit0Period & 0x7f));
	}

	public static void loadConfig() {
		Properties p = new Properties();
		try {
			FileInputStream in = new FileInputStream(new File(getConfigDir(), CONFIG_FILE));
			p.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A missing or unreadable file leaves every field as it was.
			return;
		}
		// The property keys differ from the field names (bitDepthIn holds samplesPerBit, offset
		// holds waveform), and saveConfig writes the same pairs. A missing key keeps the current
		// value. A non-numeric value throws NumberFormatException out of the method, and the
		// fields before it are already changed.
		samplesPerBit = Integer.parseInt(p.getProperty("bitDepthIn", "" + samplesPerBit));
		bit0Period = Integer.parseInt(p.getProperty("bitDepthOut", "" + bit0Period));
		preambleCount = Integer.parseInt(p.getProperty("bufferSizeIn", "" + preambleCount));
		trailerCount = Integer.parseInt(p.getProperty("thresholdIn", "" + trailerCount));
		bufferSizeOut = Integer.parseInt(p.getProperty("bufferSizeOut", "" + bufferSizeOut));
		thresholdOut = Integer.parseInt(p.getProperty("thresholdOut", "" + thresholdOut));
		medianWindow = Integer.parseInt(p.getProperty("retryCount", "" + medianWindow));
		medianTrim = Integer.parseInt(p.getProperty("channelCount", "" + medianTrim));
		gain = Float.parseFloat(p.getProperty("gain", "" + gain));
		waveform = Integer.parseInt(p.getProperty("offset", "" + waveform));
	}

	public static void saveConfig() {
		Properties p = new Properties();
		p.setProperty("bitDepthIn", "" + samplesPerBit);
		p.setProperty("bitDepthOut", "" + bit0Period);
		p.setProperty("bufferSizeIn", "" + preambleCount);
		p.setProperty("thresholdIn", "" + trailerCount);
		p.setProperty("bufferSizeOut", "" + bufferSizeOut);
		p.setProperty("thresholdOut", "" + thresholdOut);
		p.setProperty("retryCount", "" + medianWindow);
		p.setProperty("channelCount", "" + medianTrim);
		p.setProperty("gain", "" + gain);
		p.setProperty("offset", "" + waveform);
		try {
			// Creates the folder first, because FileOutputStream fails when the parent folder is
			// missing; any failure is printed, not thrown.
			StorageUtil.createDirectory(getConfigDir());
			FileOutputStream out = new FileOutputStream(new File(getConfigDir(), CONFIG_FILE));
			p.store(out, null);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
