/*
 * Background thread that writes the decoder's buffered samples to an err PCM file named with a
 * device-info suffix, zeroes the decoder's sample count, then queues that file for upload.
 */
package com.syberex.sdk;

class ErrorLogSaver extends Thread {
	final SignalDecoder decoder;

	ErrorLogSaver(SignalDecoder d) {
		this.decoder = d;
	}

	@Override
	public void run() {
		String suffix = LogBuffer.buildDeviceInfo();

		PosManager.sendToUi("保存错误日志");
		LogBuffer.writeShortsToFile(StorageUtil.root + "//err" + suffix + ".PCM", decoder.sampleBuf, decoder.totalSamples);
		decoder.totalSamples = 0;

		PosManager.sendToUi("上传保存错误日志");
		PosManager.logWriter.startUpload(StorageUtil.root + "//err" + suffix + ".PCM");
	}
}
