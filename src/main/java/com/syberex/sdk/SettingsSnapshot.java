/*
 * Holds one copy of each AudioConfig setting except the two sample rates.
 */
package com.syberex.sdk;

/**
 * 音频参数备份
 */
class SettingsSnapshot {
	int bit0Period;
	int medianWindow;
	int medianTrim;
	int samplesPerBit;
	int bufferSizeOut;
	int thresholdOut;
	int preambleCount;
	float gain;
	int trailerCount;
	int waveform;
}
