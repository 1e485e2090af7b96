/*
 * Runs an audio-link calibration on its own thread. It sweeps transmit settings held in static
 * AudioConfig fields, sends a one-byte test frame for each combination and waits for a reply, then
 * runs a stability check and either saves or rolls back the settings. run snapshots the settings
 * into parent.settingsSnapshot, then searches gain, preamble count, samples per bit and waveform
 * with sendAndWaitForAck. Next it searches medianWindow, bufferSizeOut and bit0Period with
 * sendFrameWithAck, then calls runProbeSeries three-frame tests. The static PosManager.busy flag,
 * which ConfirmDialogListener sets, acts as a cancel signal that run checks between steps.
 */
package com.syberex.sdk;

import com.syberex.sdk.callback.BluetoothCallback;

class CalibrationThread extends Thread {
	final PosManager parent;
	PosManager sdk;
	BluetoothCallback frameBuffer = null;
	/**
	 * Results of the latest runProbeSeries call; run reads both to classify the link and puts
	 * successCount in its final message.
	 */
	int successCount = 0;
	int attemptCount = 0;

	CalibrationThread(PosManager ctx) {
		parent = ctx;
	}

	/**
	 * Sends three one-byte frames through sendFrameWithAck, counting replies in successCount and
	 * sends in attemptCount; both are reset first so each series starts from zero.
	 */
	private void runProbeSeries() throws InterruptedException {
		int attempt;
		successCount = 0;
		attemptCount = 0;
		for (attempt = 0; attempt < 3; attempt++) {
			if (sendFrameWithAck(1)) {
				successCount++;
			}
			attemptCount++;
		}
	}

	/**
	 * Returns true only when SignalDecoder.signalFound becomes true before the timeout; it returns
	 * false on timeout, and also returns false at once, without waiting, if PosManager.busy is or
	 * becomes true.
	 */
	public boolean sendAndWaitForAck(int payloadLength)
			throws InterruptedException {
		boolean success = false;

		// Cleared before sending so that a detection left from an earlier probe cannot count as
		// this frame's reply.
		SignalDecoder.signalFound = false;

		parent.sendErrorToUi("发送数据P" + AudioConfig.samplesPerBit + "," + AudioConfig.preambleCount
				+ "," + AudioConfig.gain + "bx:" + AudioConfig.waveform);
		String text = "";
		PosManager.getInstance().sendFskSignal(payloadLength, 'T', true);
		// Receive state is reset after the frame is handed to sendFskSignal and before the clock
		// starts, so the wait is measured from the send.
		PosManager.getInstance().resetReceiveState();
		long startTime = System.currentTimeMillis();

		// The timeout grows with the play duration: duration*2 + 1500 ms.
		int timeout = PosManager.getInstance().getPlayDurationMs() * 2 + 1500;

		// editTimeShow lets the waiting message appear only once, after half the timeout; with a
		// 500 ms play time the limit is 2500 ms and that message shows after 1250 ms.
		boolean editTimeShow = false;
		while (PosManager.busy == false) {
			long endTime = System.currentTimeMillis();

			// endTime is read before the 100 ms sleep, so a reply or timeout is noticed up to
			// about 100 ms late.
			Thread.sleep(100);


			if (SignalDecoder.signalFound) {
				success = true;
				text = "接收成功";
				parent.sendErrorToUi(text);
				// The 500 ms pause separates this probe from the next send.
				Thread.sleep(500);
				break;
			} else if (endTime - startTime > timeout) {
				text = "接收超时失败";
				parent.sendErrorToUi(text);
				Thread.sleep(500);
				break;
			} else if(editTimeShow == false && (endTime - startTime) > timeout/2){
				editTimeShow = true;
				text = "等待接收";
				parent.sendErrorToUi(text);
			}

		}
		return success;
	}

	/**
	 * Success here means a reply was received. This loop ignores busy.
	 */
	public boolean sendFrameWithAck(int payloadLength)
			throws InterruptedException {
		// success starts true and is cleared only on timeout; the only exits are a reply, the
		// timeout or an InterruptedException.
		boolean success = true;

		String text = "";
		boolean editTimeShow = false;
		
		text = "发送数据P" + AudioConfig.samplesPerBit + ",D" + AudioConfig.bit0Period + ","
				+ AudioConfig.preambleCount + "," + AudioConfig.bufferSizeOut  + "," + AudioConfig.gain + "bx:" + AudioConfig.waveform + "\n长度" + payloadLength
				+ "字节";
		parent.sendErrorToUi(text);

		PosManager.getInstance().sendFskSignal(payloadLength, 'T', true);
		PosManager.getInstance().resetReceiveState();
		long startTime = System.currentTimeMillis();

		// This limit is 500 ms shorter than in sendAndWaitForAck; a 500 ms frame waits up to 2000
		// ms.
		int timeout = PosManager.getInstance().getPlayDurationMs() * 2 + 1000;
		while (true) {
			long endTime = System.currentTimeMillis();

			Thread.sleep(100);

			// Polls isReplyReceived instead of SignalDecoder.signalFound, so it relies on the
			// reply state cleared by resetReceiveState above.
			if (PosManager.getInstance().isReplyReceived()) {
				parent.sendErrorToUi("接收成功");
				Thread.sleep(500);
				break;
			} else if (endTime - startTime > timeout) {
				text = "接收超时失败";
				parent.sendErrorToUi(text);
				Thread.sleep(500);
				success = false;
				break;
			} else if(editTimeShow == false && (endTime - startTime) > timeout/2){
				editTimeShow = true;
				text = "等待接收";
				parent.sendErrorToUi(text);
			}

		}
		
		return success;
	}

	/**
	 * result is 0 when a stability series gets all three replies, 1 when the second series gets
	 * exactly two, and 2 otherwise or when a search phase found nothing; 0 and 1 save the config,
	 * 2 restores the snapshot.
	 */
	public void run() {
		int result = 0;
		try {
			// The snapshot is taken before any AudioConfig field changes, so a failed calibration
			// can restore it.
			PosManager.getInstance().snapshotSettings(parent.settingsSnapshot);
			sdk = PosManager.sInstance;
			// Clearing busy here keeps a cancel left over from an earlier run from ending this one
			// at once.
			PosManager.busy = false;
			if (sdk!=null) {
				// While sending is true, MainHandler does not pass received data frames (message
				// 0) to the listener.
				sdk.sending = true;
				boolean isCurrentParametersOk = false;

				// 第一阶段：匹配增益、门限、位长和波形，连续两次收到应答即为匹配
				for (int gainIndex = 0; gainIndex < AudioConfig.gainTable.length
						&& !isCurrentParametersOk; gainIndex++) {

					// Each gain is applied through restoreVolume before the inner loops probe with
					// it.
					AudioConfig.gain = AudioConfig.gainTable[gainIndex];
					PosManager.getInstance().restoreVolume();

					for (int toneIndex = 0; (toneIndex < AudioConfig.toneTable.length && !isCurrentParametersOk); toneIndex++) {
						AudioConfig.preambleCount = AudioConfig.toneTable[toneIndex];

						for (int lengthIndex = 0; (lengthIndex < AudioConfig.lengthTableA.length && !isCurrentParametersOk); lengthIndex++) {
							AudioConfig.samplesPerBit = AudioConfig.lengthTableA[lengthIndex];

							// Each combination is tried with sine (0) and then square (1) waves;
							// both probes must succeed, and && skips the second probe when the
							// first fails.
							for (int wave = 0; wave <= 1; wave++) {
								AudioConfig.waveform = wave;
								// An early return leaves sdk.sending and AudioConfig as they are;
								// ConfirmDialogListener's positive button restores the snapshot
								// and clears sending.
								if (PosManager.busy) {
									return;
								}

								if (sendAndWaitForAck(1)
										&& sendAndWaitForAck(1)) {
									isCurrentParametersOk = true;
									// This break leaves only the waveform loop. The outer loops stop
									// through their isCurrentParametersOk conditions.
									break;
								}
							}

							if (PosManager.busy) {
								return;
							}
						}
					}
				}

				// 第二阶段：匹配接收参数
				int divergenceOk = 0;
				// The receive-parameter sweep runs only after phase one found a match; otherwise
				// result becomes 2 below.
				if (isCurrentParametersOk) {
					for (int windowIndex = 0;
							windowIndex < AudioConfig.windowTable.length && divergenceOk == 0;
							windowIndex++) {
						AudioConfig.medianWindow = AudioConfig.windowTable[windowIndex];

						for (int durationIndex = 0; durationIndex < AudioConfig.durationTable.length
								&& divergenceOk == 0; durationIndex++) {
							AudioConfig.bufferSizeOut = AudioConfig.durationTable[durationIndex];

							for (int lengthBIndex = 0; lengthBIndex < AudioConfig.lengthTableB.length
									&& divergenceOk == 0; lengthBIndex++) {
								AudioConfig.bit0Period = AudioConfig.lengthTableB[lengthBIndex];

								// sendFrameWithAck ignores busy, so cancellation is checked after
								// each pair instead; the break leaves only the innermost loop and
								// divergenceOk stops the others.
								if (sendFrameWithAck(1) && sendFrameWithAck(1)) {
									Thread.sleep(500);
									parent.sendErrorToUi("测试稳定性");
									divergenceOk = 1;
									break;
								}
								if (PosManager.busy) {
									return;
								}
							}
						}
					}
				}
				
				// 稳定性测试：连续发送3次
				if (isCurrentParametersOk && divergenceOk == 1 && PosManager.busy == false) {
			
				// A one-second pause comes before the stability series, followed by one more
				// cancel check.
				Thread.sleep(1000);
				if (PosManager.busy) {
					return;
				}
		
								runProbeSeries();
								// runProbeSeries always makes three attempts, so attemptCount is 3
								// here and the next branch means two of three: bit0Period grows by
								// 4 and samplesPerBit by 4 only while below 16 (12 becomes 16, 16
								// stays), then the series is rerun.
								if (successCount == 3 && attemptCount == 3) {
									result = 0;
								} else if (successCount >= 2 || attemptCount != 3) {
									AudioConfig.bit0Period += 4;
									if (AudioConfig.samplesPerBit < 16) {
									AudioConfig.samplesPerBit += 4;
									}
									
									if (PosManager.busy) {
										return;
									}									
									
									runProbeSeries();
									if (successCount == 3 && attemptCount == 3) {
										result = 0;
									} else if (successCount == 2 && attemptCount == 3) {
										result = 1;
									} else {
										result = 2;
									}
								} else {
									// With one or no replies, bufferSizeOut is set to 1200 and the
									// series is repeated; that second series alone decides result.
									AudioConfig.bufferSizeOut = 1200;
									if (PosManager.busy) {
										return;
									}									
									runProbeSeries();
									if (successCount == 3 && attemptCount == 3) {
										result = 0;
									} else if (successCount == 2 && attemptCount == 3) {
										result = 1;
									} else {
										result = 2;
									}
								}
					} else {
						result = 2;
					}
		
				// The texts close and fail match the strings that MainHandler's message 4 handles
				// by dismissing the progress dialog.
				if (PosManager.busy) {
					parent.sendErrorToUi("close");
					return;
				}
				if (result == 0) {
					
					// Results 0 and 1 both save the tuned values; only the messages differ.
					PosManager.getInstance().saveConfig();
					
					parent.sendErrorToUi("通信成功\n" +
							AudioConfig.samplesPerBit + ",D" + AudioConfig.bit0Period + "," + AudioConfig.preambleCount
									+ "," + AudioConfig.bufferSizeOut + "," + AudioConfig.gain+"参数已保存"+"\n数据收到:" + successCount + "/3个");
				} else if (result == 1) {
					PosManager.getInstance().saveConfig();
					parent.sendErrorToUi("通信不稳定\n"+ "参数已保存"+"\n数据收到:" + successCount + "/3个");
				} else {

					parent.sendErrorToUi("通信不成功\n" +
							AudioConfig.samplesPerBit+ ",D" + AudioConfig.bit0Period
									+ "," + AudioConfig.preambleCount + ","
									+ AudioConfig.bufferSizeOut + "," + AudioConfig.gain
									+ "\n数据收到:" + successCount + "/5个\n您的手机厂家是:"+PosManager.deviceMaker+"\n您的手机型号是:"+PosManager.deviceModel);
					// On failure the snapshot taken at start is restored before fail is sent.
					PosManager.getInstance().restoreSettings(parent.settingsSnapshot);
					parent.sendErrorToUi("fail");
				}

				
				
				// Reached only when no busy return happened; clearing sending lets MainHandler
				// forward received data again.
				sdk.sending = false;

				
				
			}
					} catch (Exception e) {
			// An exception, including InterruptedException from the waits, ends the thread after
			// printing its trace, and no step after the throw point runs.
			e.printStackTrace();
		}
	}

}
