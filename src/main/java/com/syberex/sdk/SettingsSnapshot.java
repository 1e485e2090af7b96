package com.syberex.sdk;

/**
 * 音频参数备份
 */
class SettingsSnapshot {
	int bitDepthOut;
	int retryCount;
	int channelCount;
	int bitDepthIn;
	int bufferSizeOut;
	int thresholdOut;
	int bufferSizeIn;
	float gain;
	int thresholdIn;
	int offset;
}
