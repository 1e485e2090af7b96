/*
 * Turns a byte frame into 16-bit mono samples at 44100 Hz in the samples buffer, with
 * writePosition counting the valid samples. encodeFrame copies timing settings from AudioConfig
 * and writes a preamble of 1 bits, a 0-1 sync pair, a two-byte length, the data, a four-byte
 * sequence number and an XOR check byte, then trailer and padding bits. Each byte goes out least
 * significant bit first through writeBit, which picks sine tones or square bits from
 * AudioConfig.waveform. A 0 bit takes twice the samples of a 1 bit for sine, and for square when
 * samplesPerBit is even.
 */
package com.syberex.sdk;

/**
 * 数字电话调制器
 */
public class ToneEncoder {
	public static int preambleCount = 100;//引导高音位数
	public static int trailerCount = 100;//结尾高音位数
    public int samplesPerBit = 8; //位1的采样数
    private int halfSamplesPerBit = 4; //方波时位1半周期的采样数
    private final int amplitude = 32000;
    private final int negativeAmplitude = -32000;
	public final int maxPayloadLength = 512;

    public byte[] payload; //控制命令
    
	private final double sampleRate = 44100.0;
    /**
     * 220500 samples is five seconds at 44100 Hz; a write past it throws
     * ArrayIndexOutOfBoundsException.
     */
    private final int sampleBufferSize = 220500;
	public short[] samples = new short[sampleBufferSize];
    public int writePosition = 0;
    /**
     * The last square-wave level; each square half-cycle writes its negation, so the output
     * alternates between +32000 and -32000.
     */
    private int currentLevel = amplitude;

	/**
	 * The shift works on a sign-extended byte, but only the low bit is read each time, so all
	 * eight bits still go out lowest first.
	 */
	private void writeByte(byte byteVal) {
		for (int k = 0; k < 8; k ++) {
			writeBit(byteVal & 0x01);
			byteVal >>= 1;
		}
	}
	    /**
	     * A 0 is one sine cycle over samplesPerBit*2 samples and a 1 is one cycle over
	     * samplesPerBit, so with samplesPerBit 8 a 0 uses 16 samples and a 1 uses 8; other values
	     * write nothing.
	     */
	    private void appendTone(int bitValue) {
	        int i = 0;
	        if (bitValue == 0) {
	            for (; i < samplesPerBit * 2; i++) {
	                samples[writePosition++] = (short) (amplitude * Math.sin(2 * Math.PI * i / (samplesPerBit * 2)));
	            }           
	        } else if (bitValue == 1) {
	            for (; i < samplesPerBit; i++) {
	                samples[writePosition++] = (short) (amplitude * Math.sin(2 * Math.PI * i / samplesPerBit));
	            }
	        }
	    }   
	    
	 /**
	  * AudioConfig.waveform picks the waveform: 0 gives sine tones, any other value gives square
	  * bits.
	  */
	 private void writeBit(int bitValue) {
		 
		 if (AudioConfig.waveform == 0) {
			 appendTone(bitValue);
		 } else {
			writeSquareBit(bitValue);
		 }
		 
	 }
	 /**
	  * Each half-cycle flips the level; starting at +32000 with samplesPerBit 8, a 1 writes four
	  * -32000 then four +32000 samples and leaves currentLevel at +32000, while a 0 uses two
	  * halves of 8 samples.
	  */
	 private void writeSquareBit(int bitValue) {
	        int i = 0;
	        if (bitValue == 0) {
	            for (; i < samplesPerBit ; i++) {
	                samples[writePosition++] = (short) (-currentLevel);
	            }                
	            currentLevel = samples[writePosition - 1];

	            for (i = 0; i < samplesPerBit ; i++) {
	                samples[writePosition++] = (short) (-currentLevel);
	            } 
	        } else if (bitValue == 1) {
	            for (; i < halfSamplesPerBit ; i ++) {
	                samples[writePosition++] = (short) (-currentLevel);
	            }                
	            currentLevel = samples[writePosition - 1];
	            for (i = 0; i < halfSamplesPerBit ; i++) {
	                samples[writePosition++] = (short) (-currentLevel);
	            } 

	        }

	        currentLevel = samples[writePosition - 1];		 
	 }
	    
	    
	/**
	 * Truncated milliseconds from the sample count; 22050 samples give 500.
	 */
	public int getDurationMs() {
		return writePosition * 1000 / 44100;
	}
	
	
	
	
	/**
	 * 数字电话调制(mono, 16bit)
	 * @param dataBytes 报文数据
	 * @return 发送的序列号，报文过长时返回-1
	 */

	public int encodeFrame(byte[] dataBytes) {

		byte xor=0;
		// outBuf mirrors the sent bytes for the log line only.
		byte[] outBuf = new byte[1000];
		
		//测试用调制解调参数导入
		preambleCount = AudioConfig.preambleCount;
		trailerCount = AudioConfig.trailerCount;
		samplesPerBit = AudioConfig.samplesPerBit;
		// Integer halving truncates, so samplesPerBit 9 gives 4.
		halfSamplesPerBit = samplesPerBit /2;
		payload = dataBytes;
		
		// The length check comes after the field updates, so a rejected frame still changes
		// payload and the timing fields but not samples or writePosition.
		if (dataBytes.length > maxPayloadLength) {
			PosManager.logMessage("voc", String.format("报文长度超过%d", maxPayloadLength));
			return -1;
		}		
		
				
		writePosition = 0;
		currentLevel = amplitude;
		
		//写入导引高音信号
		for (int k = 0;k < preambleCount; k ++) {
			writeBit(1);
		}
		
		//写入硬件同步低信号
		writeBit(0);
		writeBit(1);
		
		//写入长度＝数据长度+4字节序列号
		int totalLength = dataBytes.length + 4;
		byte[] payloadLengthBytes = {
				(byte) (totalLength / 256),
				(byte) (totalLength % 256),
		};
		writeByte(payloadLengthBytes[0]);
		writeByte(payloadLengthBytes[1]);
		System.arraycopy(payloadLengthBytes,0,outBuf,0,2);
		// The check starts with the two length bytes, then takes in every data and sequence byte.
		xor = (byte) (payloadLengthBytes[0]^payloadLengthBytes[1]);
		//写入数据
		for (int k = 0; k < dataBytes.length; k ++) {
			writeByte(dataBytes[k]);
			xor ^= dataBytes[k];
		}
		System.arraycopy(dataBytes,0,outBuf,2,dataBytes.length);
		
	    int seqTmp = dataBytes.length + 2;
		//序列号
		if (dataBytes[1]!=(byte)0x54) {
		String systemSeq;
		byte[] seqBytes = new byte[4];
		if (dataBytes[6]==(byte)0x6a) {
			//0x6a命令不升序列号 
			systemSeq = String.format("%08x", PosManager.packetCounter);
		} else {
			// The counter is formatted as eight hex digits, which HexUtil.hexToBytes turns into
			// the four sequence bytes.
			systemSeq = String.format("%08x", PosManager.packetCounter++);
		}

		System.arraycopy(HexUtil.hexToBytes(systemSeq),0,seqBytes,0,4);
		//写入4字节序列号
		for (int k = 0; k < seqBytes.length; k ++) {
			writeByte(seqBytes[k]);
			xor ^= seqBytes[k];
		}	
		System.arraycopy(seqBytes,0,outBuf,seqTmp,4);
		seqTmp += 4;
		}else{//停机包序列号为0x55555555
			// Also resets packetCounter to 0x12345678 for later frames.
			PosManager.packetCounter = 0x12345678;
			byte[] seqBytes = {(byte)0x55,(byte)0x55,(byte)0x55,(byte)0x55};
			for (int k = 0; k < seqBytes.length; k ++) {
				writeByte(seqBytes[k]);
				xor ^= seqBytes[k];
			}	
			System.arraycopy(seqBytes,0,outBuf,seqTmp,4);
			seqTmp += 4;
		}

		writeByte(xor);//写入异或校验字节
		outBuf[seqTmp++] = xor;
		PosManager.logMessage("voc", "send:" + HexUtil.toHexString(outBuf, 0, seqTmp));

		
		//写入结尾高音
		for (int k = 0;k < trailerCount; k ++) {
			writeBit(1);
		}
		  //填充高音直到播放缓冲区的整数倍
		  int playBufSize = PosManager.getMinPlayBufSize();
		  // padBits is the gap to the next multiple of the play buffer divided by the samples in
		  // one 1 bit, plus halfSamplesPerBit*2 bits; 10000 samples, a 4096 buffer and
		  // samplesPerBit 8 give a 2288-sample gap, 286 + 8 = 294 bits, ending at 12352.
		  int padBits = ((writePosition/playBufSize+1)*playBufSize - writePosition)/(halfSamplesPerBit*2);
		  padBits += halfSamplesPerBit*2;
		  for (int k = 0;k < padBits; k ++) {
				writeBit(1);
		  }
		  
		  PosManager.logMessage("voc", "发送命令序列号:"+(PosManager.packetCounter -1));
		  // After an increment this is the sequence just sent; after a 0x6a or 0x54 frame, which
		  // do not increment, it is one less than the counter.
		  return PosManager.packetCounter -1;
	}
	
	/**
		 * 从头开始重复写入同一位
		 * @param segment 位数
		 * @param bitValue 位值
		 */
		public void writeRepeatedBit(int segment, int bitValue) {

			writePosition = 0;
			for (int k = 0; k < segment; k ++) {
				  writeBit(bitValue);

			}}

		  public int getDurationMsPrecise() {
	      return (int)(writePosition * 1000 / sampleRate);
		}
  
  
}
