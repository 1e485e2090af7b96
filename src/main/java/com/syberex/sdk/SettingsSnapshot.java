package com.syberex.sdk;

/**
 * 音频参数备份
 */
class SettingsSnapshot {
	int bitDepthOut;
	int medianWindow;
	int medianTrim;
	int bitDepthIn;
	int bufferSizeOut;
	int thresholdOut;
	int bufferSizeIn;
	float gain;
	int thresholdIn;
	int waveform;
}
