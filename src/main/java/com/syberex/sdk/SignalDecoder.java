/*
 * Turns a stream of PCM samples into framed bytes. feed keeps a moving zero baseline over
 * 64-sample windows and spots a preamble as more than 30 stable zero-crossing cycles. It then
 * buffers samples until energy drops, a run of tail intervals appears or a size cap is hit, and
 * passes the buffer to decodeWithRetries. decodeFrame rescans it for sign changes at sub-sample
 * precision and finds 8 preamble intervals and a start gap. processPeriod turns the following
 * intervals into bits, and processBit packs them into rdData, validates them and posts the payload
 * to PosManager.uiHandler. Static fields are shared by all instances.
 */
package com.syberex.sdk;

import android.os.Message;

/**
 * Audio-to-frame decoder for card reader data.
 * Receives PCM samples, detects zero crossings, reconstructs bits,
 * checks framing, and dispatches complete frames to the UI handler.
 */
public class SignalDecoder {

	/** Signal energy captured when the preamble was found */
	private static int savedEnergy;

	/** bit0 period measured from the preamble */
	private static int savedBit0Period;

	/** 0 = frame received, 1 = waiting for data, 2 = failed, 3 = length or type error, 4 = check error */
	public static int statusCode;

	/**
	 * Incremented each time decodeFrame completes a frame; not reset in this class.
	 */
	public static int okCount = 0;

	public static boolean debug = false;

	public static boolean verbose = false;

	public static boolean traceBits = false;

	/**
	 * When true, feed subtracts zero from every incoming sample in place, changing the caller's
	 * array.
	 */
	public static boolean removeBaseline = true;

	public static int pendingCount = 0;

	public static boolean signalFound = false;

	/** Signal energy accumulator for threshold detection */
	private static int signalEnergy = 1;

	private static int baselineGap = 0;

	/** Sum of stable preamble periods */
	private static int periodSum = 0;

	/**
	 * Mask for 64-sample windows: sampleIndex & 63 is 0 once every 64 samples. It also scales the
	 * minimum preamble energy, 63 * 200 = 12600.
	 */
	private static int sampleCountMask = 63;

	/**
	 * Minimum buffered samples before feed may trigger a decode, and the shortest input
	 * decodeFrame accepts.
	 */
	private static int minFrameSamples = 2000;

	/**
	 * Work buffer for medianFilter, shared by all instances; its size limits the median window to
	 * 10.
	 */
	static short[] scratch = new short[10];

	/**
	 * Resend requests made after checksum failures; cleared on success or once the limit is
	 * reached.
	 */
	private static int retryCount = 0;

	private static int max = -99999;

	private static int min = 99999;

	/**
	 * Extremes of buffered samples 2001 to 2999 of the current capture, used by centerSamples.
	 */
	private static int sampleMax = -99999;

	private static int sampleMin = 99999;

	/** Offsets added to the samples in turn when all other decode attempts fail */
	private static int[] fineOffsets = new int[] { -2000, 4000, 2000 };

	private int fskRingBufPos;

	/**
	 * Frame length from the first two data bytes: the number of bytes that follow them.
	 */
	private int receivedBytes;

	/**
	 * Full preamble cycle length in whole samples, measured by feed.
	 */
	private int bit0Period;

	private int countAfterFe;

	private int countAfterFeBefore;

	private int lastPeriodGap;

	private int lastAfe;

	public boolean enabled = true;

	public int sampleIndex = 0;

	/** 0 = preamble detection, 1 = preamble scan, 3 = start gap check, 2 = receiving data */
	private int decodeState = 0;

	/**
	 * Expected bit interval in hundredths of a sample, the unit calcPeriodScore returns; set to a
	 * bit0 period times 100.
	 */
	public int bitWidth = 300;

	private int cyc = 0;

	/**
	 * Run of consecutive sign-change intervals near twice bit0Period, used to spot the frame tail.
	 */
	private int cnt = 0;

	int[] history = new int[10];

	int readIndex = 0;

	private boolean frameReceiving = false;

	/**
	 * Bit position in the frame: 0 expects the start bit, after which bits come in groups of 9,
	 * that is 8 data bits and one separator.
	 */
	private int pcrxfskpos = 0;

	private int recentPeriodSum = 0;

	private final int periodRingSize = 20;

	/**
	 * Ring of the last 20 intervals indexed by fskRingHead; fskBufRdStart holds the sample index
	 * of each in the same slot.
	 */
	private int[] fskBufRdDatLen = new int[periodRingSize];

	private int[] fskBufRdStart = new int[periodRingSize];

	private int fskRingHead = 0;

	private final int fskPreLen = 20;

	private int[] fskRingBuf = new int[fskPreLen];

	/** 100 = initial, 110 = split pending, 200 = merge pending */
	int mode = 100;

	public int resultFlag = 1;

	private final int frameBufSize = 600;

	/**
	 * Decoded bytes: 2 length bytes, then receivedBytes bytes whose last is the XOR check byte.
	 */
	private byte[] rdData = new byte[frameBufSize];

	int bitsInFrame = 0;

	private int sampleBufSize = 176400;

	/**
	 * Copy of the capture that centerSamples shifts in place and ErrorLogSaver writes out;
	 * rawSampleBuf serves the other retry passes.
	 */
	short[] sampleBuf = new short[sampleBufSize];

	private short[] rawSampleBuf = new short[sampleBufSize];

	private int sampleRead = 0;

	/**
	 * Not reset in this class; ErrorLogSaver zeroes it after writing the file.
	 */
	int totalSamples = 0;

	private short[] filteredBuf = new short[sampleBufSize];

	private int gapCount = 0;

	private int gapSum = 0;

	public int zero = 0;

	public int pre_zero = 0;

	private short lastSample = 0;

	private int transitionSampleCount = 0;

	private boolean frameParsed = false;

	/**
	 * Count of accepted sign changes; its parity lets feed measure on every second one, giving
	 * whole cycles.
	 */
	private int crossAlt = 0;

	public SignalDecoder() {
	}

	/**
	 * Store one decoded bit into the frame buffer.
	 *
	 * @param value Bit value (0 or 1)
	 * @param slot  Ring buffer slot index of the period
	 * @return 0 when a full frame was received, 1 while more bits are needed, 2 on error
	 */
	private int processBit(int value, int slot) {
		int ret = 2;
		// Records where this bit's interval ended, in a 20-slot ring.
		fskRingBuf[fskRingBufPos] = fskBufRdStart[slot];
		fskRingBufPos = (fskRingBufPos + 1) % fskPreLen;
		statusCode = 1;

		if (traceBits) {
			System.out.println("--------------->BIT:" + value);
		}
		// The 600-byte buffer is full: this flags a length error and returns 2 without storing the
		// bit.
		if (bitsInFrame / 8 >= frameBufSize) {
			PosManager.logMessage("voc", "rdatapos 溢出" + bitsInFrame);
			statusCode = 3;
		} else {
			if (frameReceiving) {
				// The first bit of a frame must be 0; a 1 fails the frame while status stays 1.
				if (pcrxfskpos == 0) {
					if (value == 0) {
						pcrxfskpos++;
						return 1;
					}
					if (debug)
						PosManager.logDebug("奇偶校验错误");
					return ret;
				}
				recentPeriodSum += value;
				// pcrxfskpos is at least 1 here, so m is 0 to 7 for data bits and 8 for the
				// separator, which is not stored. Positions 1 to 8 fill byte 0, 9 is a separator,
				// and 10 to 17 fill byte 1.
				int m = (pcrxfskpos - 1) % 9;
				pcrxfskpos++;
				if (m == 8) {
					recentPeriodSum = 0;
				} else if (m >= 0 && m <= 7) {
					if (value == 1) {
						// The bit index within the byte is bitsInFrame % 8, so the first bit
						// received becomes the least significant.
						rdData[bitsInFrame / 8] = (byte) (rdData[bitsInFrame / 8] | (1 << bitsInFrame % 8));
					} else {
						rdData[bitsInFrame / 8] = (byte) (rdData[bitsInFrame / 8] & ~(1 << bitsInFrame % 8));
					}
					bitsInFrame++;
					// After two bytes the length is known, with the top bit of the first byte
					// masked off when set; e.g. 0x00 0x0C and 0x80 0x0C both give 12.
					if (bitsInFrame == 16) {
						if ((rdData[0] & 0x80) != 0) {
							receivedBytes = (rdData[0] & 0x7F) * 256 + HexUtil.toUnsigned(rdData[1]);
						} else {
							receivedBytes = HexUtil.toUnsigned(rdData[0]) * 256 + HexUtil.toUnsigned(rdData[1]);
						}
						if (verbose)
							PosManager.logDebug("数据长度:" + receivedBytes);
						PosManager.sendToUi("数据长度:" + receivedBytes);
						// The lower bound keeps the payload length, receivedBytes - 8, from going
						// negative.
						if (receivedBytes >= 597 || receivedBytes < 8) {
							if (debug) {
								PosManager.logDebug("长度错误:" + receivedBytes);
							}
							PosManager.logMessage("voc", "vocdata len error" + receivedBytes);
							statusCode = 3;
							return ret;
						}
					}
					// Once 5 bytes are in, the byte at index 2 must be 68.
					if (bitsInFrame == 40 && rdData[2] != 68) {
						PosManager.logMessage("voc", "vocdata type error");
						statusCode = 3;
						return ret;
					}
					frameParsed = true;

					if (bitsInFrame % 8 == 0 && verbose) {
						PosManager.logDebug(String.format("%d==>%x", bitsInFrame, rdData[bitsInFrame / 8 - 1]));
					}
					// Complete when the 2 length bytes plus receivedBytes bytes are in; e.g.
					// receivedBytes 12 completes at 8 * 12 + 16 = 112 bits.
					if (bitsInFrame == 8 * receivedBytes + 16) {
						// The XOR over all receivedBytes + 2 bytes, the check byte included, must
						// be 0.
						if (xorBytes(rdData, 0, receivedBytes + 2) == 0 && receivedBytes > 0 && bitsInFrame >= 40) {
							if (debug) {
								PosManager.logDebug("recv:" + getPayloadString());
							}
							PosManager.logMessage("voc", "recv:" + getPayloadString());
							if (getCommand() == 68) {
								// The status word is the bytes at receivedBytes - 5 and - 4, low
								// byte first; the next four bytes form a big-endian sequence
								// number that is only logged.
								PosManager.responseWord = HexUtil.toUnsigned(rdData[receivedBytes - 3 - 2])
										+ HexUtil.toUnsigned(rdData[receivedBytes - 3 - 1]) * 256;
								PosManager.logMessage("voc", "命令序号:" + (HexUtil.toUnsigned(rdData[receivedBytes - 3]) * 256
										* 256 * 256
										+ HexUtil.toUnsigned(rdData[receivedBytes - 2]) * 256 * 256
										+ HexUtil.toUnsigned(rdData[receivedBytes - 1]) * 256
										+ HexUtil.toUnsigned(rdData[receivedBytes])));
								if (receivedBytes > 5 && rdData[5] == 0x0e) {
									PosManager.waiting = true;
								}
								if (rdData[5] == 0x03 && rdData[6] == 1) {
									PosManager.waitingAck = true;
								}
								// For command 68 the payload is posted only while PosManager.ready
								// is false; for 84 it is posted every time.
								if (!PosManager.ready) {
									Message mm = new Message();
									mm.arg2 = getPayloadLength();
									mm.what = 0;
									mm.obj = getPayloadBytes();
									PosManager.uiHandler.sendMessage(mm);
								}
								resultFlag = 0;
							} else if (getCommand() == 84) {
								Message mm = new Message();
								mm.arg2 = getPayloadLength();
								mm.what = 0;
								mm.obj = getPayloadBytes();
								PosManager.uiHandler.sendMessage(mm);
							}
							statusCode = 0;
							return 0;
						}
						PosManager.sendToUi("CRC ERROR");
						if (debug) {
							PosManager.logDebug("CRC错误:" + sampleIndex);
						}
						statusCode = 4;
						return ret;
					}
				}
			}
			// Bits before the last one, separator bits and bits outside a frame return 1.
			ret = 1;
		}
		return ret;
	}

	/**
	 * Median filter to smooth noisy samples before decoding
	 * 
	 * @param buf
	 *            Sample buffer
	 * @param mod
	 *            Current position
	 * @return Median-filtered sample value
	 */
	public static short medianFilter(short[] buf, int mod) {
		int sum = 0;

		if (AudioConfig.medianWindow > 0) {
			// Sorts the medianWindow samples before mod, sums the sorted values from medianTrim to
			// medianWindow - medianTrim, and divides by medianWindow - 2; window 5 with trim 1
			// gives the mean of the middle three. Needs mod >= medianWindow.
			System.arraycopy(buf, mod - AudioConfig.medianWindow, scratch, 0, AudioConfig.medianWindow);
			for (int i = 0; i < AudioConfig.medianWindow; i++)
				for (int j = 0; j < AudioConfig.medianWindow - i - 1; j++) {
					if (scratch[j] > scratch[j + 1]) {
						short temp = scratch[j];
						scratch[j] = scratch[j + 1];
						scratch[j + 1] = temp;
					}
				}
			for (int i = AudioConfig.medianTrim; i < AudioConfig.medianWindow - AudioConfig.medianTrim; i++) {
				sum = sum + scratch[i];
			}
			sum = sum / (AudioConfig.medianWindow - 2);
			return (short) sum;
		}
		return buf[mod];
	}

	private void centerSamples(short[] samples) {
		// Subtracts the midpoint of sampleMax and sampleMin and clamps to ±32760; e.g. max 3000
		// and min -1000 subtract 1000. It runs over the whole array, not only the captured part.
		int avgMM = (sampleMax + sampleMin) / 2;
		for (int i = 0; i < samples.length; i++) {
			int s = samples[i] - avgMM;
			if (s < -32760) {
				samples[i] = -32760;
			} else if (s > 32760) {
				samples[i] = 32760;
			} else {
				samples[i] = (short) s;
			}
		}
	}

	private boolean isBitPeriod(int period) {
		// E.g. bitWidth 1000 accepts intervals from 801 to 1499.
		if (period > bitWidth * 0.8 && period < bitWidth * 1.5) {
			return true;
		} else {
			return false;
		}
	}

	private boolean storeSample(short value) {
		// Leaves 1000 slots unused; on overflow the decode state resets and feed restarts the
		// capture.
		if (sampleRead < sampleBufSize - 1000) {
			if (sampleRead == 10) {
				sampleMax = -99999;
				sampleMin = 99999;
			}
			if (sampleRead > 2000 && sampleRead < 3000) {
				if (value > sampleMax) {
					sampleMax = value;
				}
				if (value < sampleMin) {
					sampleMin = value;
				}
			}
			rawSampleBuf[sampleRead] = value;
			sampleBuf[sampleRead] = value;
			sampleRead++;
			totalSamples++;
			return true;
		} else {
			PosManager.logDebug("decode sample buf overflow");
			resetDecodeState();
			return false;
		}
	}

	private int getRingPeriod(int mod, int offset) {
		// Adding periodRingSize keeps the index non-negative; mod 0 with offset 1 reads slot 19.
		return fskBufRdDatLen[(mod - offset + periodRingSize) % periodRingSize];
	}

	private int processPeriod(int period, int sampleDecodeStart) {
		int ret = 2;
		if (period == 0) {
			resetDecodeState();
			statusCode = 2;
			return 2;
		} else {
			statusCode = 1;
			int mod = fskRingHead;
			fskBufRdDatLen[fskRingHead] = period;
			fskBufRdStart[fskRingHead] = sampleDecodeStart;
			switch (mode) {
			case 100:
				// A full-width interval is a 0 bit; any other is held as the first half of a pair.
				if (isBitPeriod(period)) {
					processBit(0, mod);
				} else {
					mode = 110;
				}
				break;
			case 110:
				int last_period = getRingPeriod(mod, 1);
				// The previous interval is at least 1.4 times this one and long enough alone, so
				// it was a 0 bit; this one stays pending in mode 110.
				if (last_period * 10 / period >= 14 && last_period > bitWidth / 2
						&& (last_period + period) * 10 / bitWidth >= 12) {
					processBit(0, (mod - 1 + periodRingSize) % periodRingSize);
				} else {
					if (period * 10 / last_period >= 15 && (last_period + period) * 100 / bitWidth >= 3 * 42) {
						if (verbose)
							PosManager.logDebug("修正1");
						if (period > bitWidth && last_period > bitWidth / 2) {
							processBit(0, (mod - 1 + periodRingSize) % periodRingSize);
							processBit(0, mod);
							mode = 100;
						} else {
							mode = 100;
							processBit(0, mod);
						}
					} else {
						// factor is the pair's length in percent of bitWidth. From 171 to 219 it
						// is two 0 bits (900 + 1000 at bitWidth 1000 gives 190), above 120 with a
						// long first interval it waits for a third, and otherwise it is one 1 bit.
						int factor = (last_period + period) * 100 / bitWidth;
						if (factor > 170 && factor < 220) {
							processBit(0, (mod - 1 + periodRingSize) % periodRingSize);
							processBit(0, mod);
							mode = 100;
						} else if (factor > 120 && last_period > bitWidth * 0.7) {
							mode = 200;
						} else {
							processBit(1, mod);
							mode = 100;
						}
					}
				}
				break;
			case 200:
				last_period = getRingPeriod(mod, 1);
				// With three intervals pending, a pair under 130% or a last interval under 63% of
				// bitWidth reads as 0 then 1, and otherwise as three 0 bits.
				if ((last_period + period) * 100 / bitWidth < 42 * 3 + 4
						|| period * 100 / bitWidth < 42 + 21) {
					processBit(0, (mod - 2 + periodRingSize) % periodRingSize);
					processBit(1, mod);
				} else {
					processBit(0, (mod - 2 + periodRingSize) % periodRingSize);
					processBit(0, (mod - 1 + periodRingSize) % periodRingSize);
					processBit(0, mod);
				}
				mode = 100;
				break;

			default:
				break;
			}
			fskRingHead = (fskRingHead + 1) % periodRingSize;
			// Only a zero interval sets status 2, so callers read statusCode rather than this
			// value.
			if (statusCode != 2) {
				ret = 1;
			}
			return ret;
		}
	}

	private int calcPeriodScore(short[] buffer, int start, int offset) {
		// Gives the sign change's position in hundredths of a sample by linear interpolation; e.g.
		// |prev| 30 and |cur| 10 at index 500 give 49900 + 73 = 49973. When both are near zero it
		// uses the midpoint.
		int last = start == 0 ? lastSample : Math.abs(buffer[start - 1]);
		int current = Math.abs(buffer[start]);
		if (last + current < 2) {
			return (offset - 1) * 100 + 50;
		} else {
			return last * 100 / (last + current + 1) + (offset - 1) * 100;
		}
	}

	private void resetDecodeState() {
		decodeState = 0;
		cyc = 0;
		gapCount = 0;
		gapSum = 0;
		bit0Period = 0;
	}

	/** Reset preamble detection state for the next frame */
	private void resetFrameState() {
		cyc = 0;
		baselineGap = 0;
		decodeState = 0;
		cnt = 0;
		periodSum = 0;
	}

	private void saveErrorLog() {
		// Only status 3 (length, type or overflow errors) is dumped, on a separate thread.
		if (statusCode == 3 && PosManager.logSaveOn) {
			new ErrorLogSaver(this).start();
		}
	}

	int xorBytes(byte[] buf, int offset, int length) {
		// Bytes are sign-extended, yet the result is 0 exactly when their bytewise XOR is 0.
		int xor = 0;
		for (int i = offset; i < offset + length; i++) {
			xor = xor ^ buf[i];
		}
		return xor;
	}

	/**
	 * Feed a buffer of PCM samples into the decoder.
	 *
	 * @param buf   Sample buffer
	 * @param start Start index for this batch
	 * @param count Number of valid samples in this batch
	 * @return the current status code, or 0 after a frame was decoded
	 */
	public int feed(short[] buf, int start, int count) {
		int ret = 0;
		for (int j = start; j < start + count; j++) {
			PosManager.logWriter.appendShort(buf[j]);

			if (buf[j] > max)
				max = buf[j];
			if (buf[j] < min)
				min = buf[j];
			signalEnergy += Math.abs(buf[j]);

			// Every 64 samples: compute adaptive threshold and check signal energy
			if ((sampleIndex & sampleCountMask) == 0) {
				if (decodeState == 0) {
					int zeroOld = pre_zero;
					// The new baseline lies halfway between the old one and the window midpoint:
					// old 100, min -400 and max 800 give (100 + 200) / 2 = 150.
					pre_zero = (zeroOld + ((min + max) >> 1)) >> 1;
					zero = pre_zero;
				}
				max = -99999;
				min = 99999;
				if (decodeState == 2) {
					int lastEnergyRatio = 100;
					if (signalEnergy > 0) {
						// An integer ratio above 3 means the window's energy fell below about a
						// quarter of the preamble's, which is taken as the end of the frame.
						lastEnergyRatio = savedEnergy / signalEnergy;
					}

					if (lastEnergyRatio > 3 && sampleRead > minFrameSamples) {
						if (debug)
							PosManager.logDebug("能量下降解码:" + sampleIndex);
						// Decoding returns at once, so the rest of this batch is not examined.
						if (!decodeWithRetries(rawSampleBuf, 0, sampleRead)) {
							saveErrorLog();
							resetFrameState();
							return statusCode;
						} else {
							resetFrameState();
							return ret;
						}
					}
				}
			}

			if (removeBaseline) {
				int tmp = buf[j] - zero;
				if (tmp < -32767) {
					buf[j] = -32767;
				} else if (tmp > 32767) {
					buf[j] = 32767;
				} else {
					buf[j] = (short) tmp;
				}
			}

			if (decodeState == 2) {
				if (!storeSample(buf[j])) {
					sampleRead = 0;
					resetFrameState();
				}
				// A cap of 110250 buffered samples forces a decode attempt.
				if (sampleRead > 110250) {
					PosManager.sendToUi("2.5秒超时解码");
					if (!decodeWithRetries(rawSampleBuf, 0, sampleRead)) {
						saveErrorLog();
						resetFrameState();
						return statusCode;
					} else {
						resetFrameState();
						return ret;
					}
				}

				transitionSampleCount++;
				// XOR of the sign-extended samples shifted right by 15 is -1 exactly when their
				// signs differ, with zero counting as positive.
				if (((buf[j] ^ lastSample) >> 15) == -1) {
					if (traceBits)
						System.out.println(transitionSampleCount + "," + sampleIndex);
					// Intervals within 8 samples of twice bit0Period count toward the tail, and
					// more than 10 in a row end the capture.
					if (Math.abs(transitionSampleCount - (bit0Period << 1)) < 8) {
						cnt++;
					} else {
						cnt = 0;
					}
					transitionSampleCount = 0;
					if (cnt > 10 && sampleRead > minFrameSamples) {
						if (debug) {
							PosManager.logDebug("发现超过10个尾码间隔解码" + sampleIndex);
						}
						if (!decodeWithRetries(rawSampleBuf, 0, sampleRead)) {
							saveErrorLog();
							resetFrameState();
							return statusCode;
						} else {
							resetFrameState();
							return ret;
						}
					}
				}
			}

			countAfterFe++;
			if (((buf[j] ^ lastSample) >> 15) == -1) {
				// Crossings under 4 samples apart count as noise and restart the count.
				if (countAfterFe < 4) {
					countAfterFe = 0;
				} else {
					crossAlt++;
					if (decodeState == 0 && (crossAlt & 1) == 0) {
						lastPeriodGap = countAfterFe + countAfterFeBefore;
						// A cycle is stable when it differs from the last by less than half its
						// own length; e.g. 20 after 24 passes because 4 < 10.
						if (Math.abs(lastPeriodGap - lastAfe) < (lastPeriodGap >> 1)) {
							cyc++;
							periodSum += lastPeriodGap;
						} else {
							periodSum = 0;
							cyc = 0;
						}
						if (cyc > 30) {
							// After 31 stable cycles their average becomes bit0Period; a sum of
							// 620 gives 20 and a bitWidth of 2000.
							bit0Period = periodSum / cyc;
							savedBit0Period = bit0Period;
							bitWidth = bit0Period * 100;
							decodeState = 2;
							savedEnergy = signalEnergy;
							sampleRead = 0;
							signalFound = true;
							if (debug) {
								System.out.println("***发现开始:" + sampleIndex);
								PosManager.logDebug("zero=" + zero + ",max=" + max + ",min=" + min);
								PosManager.logDebug("bit0=" + bit0Period);
								if (sampleIndex == 164672) {
									PosManager.logDebug("stop");
								}
							}

							if (savedEnergy < sampleCountMask * 200) {
								if (debug)
									PosManager.logDebug("信号幅度太小，连续前导吗间隔无效");
								resetFrameState();
							}
						}
						lastAfe = lastPeriodGap;
					}
					countAfterFeBefore = countAfterFe;
				}
				countAfterFe = 0;
			}
			if ((sampleIndex & sampleCountMask) == 0) {
				// Energy restarts each window, after the checks above have read it.
				signalEnergy = 10;
			}
			sampleIndex++;
			lastSample = buf[j];
		}
		return statusCode;
	}

	/** 获取解码后的文本 */
	public String getPayloadString() {
		// Hex of bytes 2 up to the one before the check byte; empty when fewer than 3 bytes are
		// in.
		int size = bitsInFrame / 8 - 3;
		if(size<0)
			return "";
		byte[] tmp=new byte[size];
		System.arraycopy(rdData, 2, tmp,0, size);
		return HexUtil.toHexString(tmp, 0, size);
	}

	public boolean decodeFrame(short[] samples, int start, int length) {
		if (length < minFrameSamples) {
			PosManager.logDebug("data len short than 800");
			return false;
		} else {
			int samplesFound = 0;
			gapSum = 0;
			gapCount = 0;
			int lastFallingEdge = 0;
			decodeState = 1;
			statusCode = 2;
			frameReceiving = false;
			// Uses the configured bit0 period, not the one measured from the preamble.
			bitWidth = AudioConfig.bit0Period * 100;
			int width2 = (int) (bitWidth * 0.2);
			for (int i = start + 1; i < start + length - 1; i++) {
				short  cur, last;
				// filter
				if (AudioConfig.medianWindow > 0) {
					if (i > AudioConfig.medianWindow)
						filteredBuf[i] = medianFilter(samples, i);
					last = i == 0 ? (short) 0 : filteredBuf[i - 1];
					cur = filteredBuf[i];
				}
				else
				{
					filteredBuf[i] = samples[i];
					last = i == 0 ? (short) 0 : samples[i - 1];
					cur = samples[i];
				}
				// Zero samples become 5 so the product test below treats them as positive.
				if (last == 0)
					last = 5;
				if (cur == 0)
					cur = 5;

				if (cur * last < 0) {
					int cycleSucceeding = calcPeriodScore(filteredBuf, i, i);

					if (lastFallingEdge != 0) {
						int s = cycleSucceeding - lastFallingEdge;
						// Intervals under 2.2 samples are ignored, though lastFallingEdge still
						// moves to this crossing.
						if (s < 220) {
							if (verbose)
								PosManager.logDebug("-------------------->忽略间隔" + s);
						} else {
							gapCount++;
							gapSum += s;
							if (traceBits)
								PosManager.logDebug(s + "," + i);
							if (decodeState == 1) {
								fskBufRdDatLen[fskRingHead] = s;
								int last_period = getRingPeriod(fskRingHead, 1);
								int last2_period = getRingPeriod(fskRingHead, 2);
								// Counts intervals whose predecessor is within 20% of bitWidth;
								// the run resets when this one and the one two back also miss.
								if (Math.abs(last_period - bitWidth) < width2) {
									samplesFound++;
								} else if (Math.abs(s - bitWidth) >= width2 || Math.abs(last2_period - bitWidth) >= width2) {
									samplesFound = 0;
								}
								if (samplesFound == 8) {
									decodeState = 3;
									gapCount = 1;
									gapSum = s;
								}
								fskRingHead = (fskRingHead + 1) % periodRingSize;
							} else if (decodeState == 3) {
								if (gapCount == 2) {
									// The start gap is two intervals summing to within 19% of
									// bitWidth; e.g. 450 + 520 at bitWidth 1000 passes.
									if (Math.abs(gapSum - bitWidth) < bitWidth * 0.19) {
										if (debug)
											PosManager.logDebug("=======发现数据开始位" + i);
										mode = 100;
										decodeState = 2;
										frameReceiving = true;
										bitsInFrame = 0;
										pcrxfskpos = 0;
									} else {
										if (debug)
											PosManager.logDebug("未发现数据开始位" + i);
										resetDecodeState();
										return false;
									}
								}
							} else if (decodeState == 2) {
								// Status 0 ends with a frame and 2 or 3 abandon the attempt, while
								// 1 or 4 keep scanning.
								processPeriod(s, i);
								if (statusCode == 0) {
									if (debug) {
										PosManager.logDebug("ok(" + sampleIndex + "):" + getPayloadString());
										if (sampleIndex == 593839) {
											PosManager.logDebug("stop");
										}
									}
									okCount++;
									sampleRead = 0;
									return true;
								} else if (statusCode == 2
										|| statusCode == 3) {
									sampleRead = 0;
									resetDecodeState();
									return false;
								}

							}

						}
					}
					lastFallingEdge = cycleSucceeding;

				}

			}
			sampleRead = 0;
			resetDecodeState();
			return false;
		}

	}

	/** Returns a copy of the frame payload: frame type, control code, command and fields, up to the status word. */
	public byte[] getPayloadBytes() {
		// processBit reaches this only with receivedBytes of at least 8, so the length,
		// receivedBytes - 8, is not negative.
		byte[] d = new byte[bitsInFrame / 8 - 10];
		System.arraycopy(rdData, 3, d, 0, bitsInFrame / 8 - 10);
		return d;
	}

	/** Returns the parsed payload length. */
	public int getPayloadLength() {
		return bitsInFrame / 8 - 10;
	}

	public boolean decodeWithRetries(short[] samples, int start, int length) {
		boolean ret;
		frameParsed = false;
		PosManager.sendToUi("解码数据:" + length);
		// Attempts in order: as given, without the median filter, with the preamble's bit0 period,
		// on the centred sampleBuf with a 5-sample filter, then with level offsets.
		ret = decodeFrame(samples, start, length);
		if (!ret) {
			AudioConfig.medianWindow = 0;
			ret = decodeFrame(samples, start, length);
			if (!ret) {
				int temp = AudioConfig.bit0Period;
				// retry with the bit0 period measured from the preamble
				AudioConfig.bit0Period = savedBit0Period;
				ret = decodeFrame(samples, start, length);
				AudioConfig.bit0Period = temp;
				if (!ret) {
					AudioConfig.medianWindow = 5;
					centerSamples(sampleBuf);
					ret = decodeFrame(sampleBuf, start, length);
					if (!ret) {
						AudioConfig.medianWindow = 0;
						for (int k = 0; k < fineOffsets.length; k++) {
							// Offsets accumulate in place across the whole array: -2000, +4000 and
							// +2000 leave the samples shifted by -2000, +2000 and +4000 in turn.
							for (int i = 0; i < samples.length; i++) {
								int s = samples[i] + fineOffsets[k];
								if (s < -32760) {
									samples[i] = -32760;
								} else if (s > 32760) {
									samples[i] = 32760;
								} else {
									samples[i] = (short) s;
								}
							}
							ret = decodeFrame(samples, start, length);
							if (ret) {
								PosManager.sendToUi("上下移动" + k);
								AudioConfig.medianWindow = 5;
								return true;
							}
						}
					} else {
						PosManager.sendToUi("矫正X轴");
					}
				} else {
					PosManager.sendToUi("用前导码的bit0间隔");
				}
			} else {
				PosManager.sendToUi("去掉滤波");
			}
		}
		// medianWindow is 5 whenever this method returns.
		AudioConfig.medianWindow = 5;
		// A checksum failure on the last attempt, with playback finished, nothing sending and
		// paused, asks for a resend at most twice after sleeping 800 ms on this thread; the third
		// failure sends message 12 and resets the count.
		if (!ret && statusCode == 4 && PosManager.playbackFinished
				&& !PosManager.sending && PosManager.paused) {
			if (retryCount < 2) {
				PosManager.logDebug("请求重发");
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				PosManager.getInstance().sendSimple((byte) 106);
				PosManager.playbackFinished = true;
				retryCount++;
			} else {
				PosManager.uiHandler.sendEmptyMessage(12);
				retryCount = 0;
			}
		} else if (ret) {
			retryCount = 0;
		}
		return ret;
	}

	public byte getCommand() {
		// Byte at index 3; processBit compares it with 68 and 84.
		return rdData[3];
	}

}
