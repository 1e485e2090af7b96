/*
 * Drives a card reader over one of two links, chosen by the static workMode: an audio headset
 * link, where frames are encoded into tones played through AudioTrack while AudioRecord captures
 * the reply, or a Bluetooth link handled by BluetoothHelper. Most public send methods build a
 * payload that starts with a zero control byte and a command code, then pass it to sendFrame.
 * sendFrame either adds a five-byte audio header and plays it through playFrame, or wraps it with
 * buildFrame and hands it to the Bluetooth helper. Replies are polled with isReplyReceived, read
 * with getReceiveData and decoded into an ApduResponse by parsePosData. init must run first: it
 * creates the shared instance, attaches a Context that must implement BluetoothCallback, applies
 * per-model audio tuning to the static AudioConfig fields and raises the music volume.
 */
package com.syberex.sdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syberex.sdk.callback.BluetoothCallback;
import com.syberex.sdk.listener.DataCallback;
import com.syberex.sdk.listener.PosAdapter;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Only one instance is normally used, created by init and returned by getInstance; much of the
 * link and tuning state is static, so every caller shares it.
 */
public class PosManager {
	static int 								sessionState;
	static PosAdapter 						posAdapter;
	static DataCallback 					dataCallback;
	static int 								minPlayBufSize; 			//播放缓冲区
	public static String deviceMaker;    //手机制造厂商 
	public static String deviceModel;   //手机型号
	public static String androidVersion; //安卓版本号
	public static BluetoothCallback listener;   //由宿主Context实现的回调接口
	public static boolean 					playing;   //正在播放音频.
	private static int 						workMode=0; //默认耳机模式
	public static final byte[] 				DIGIT_BYTES = new byte[] { 0x31, 0x32, 0x33,0x34, 0x35, 0x36,0x37,0x38 };
	private static HashMap<String,AudioConfig> audioConfigs=new HashMap<String,AudioConfig>();
	static  HeadPhoneService				headPhoneReceiver=null;   //耳机状态改变消息接收者
	static  PosManager 						sInstance = null;
	public static EmvTransaction 			emvData=EmvTransaction.getInstance();
	/**
	 * Receives what=2 for short log text, what=4 for error text, and what=20 from
	 * registerHeadsetReceiver when the receiver was already registered and the reader is plugged.
	 */
	public static final Handler 			uiHandler= new MainHandler();
	public static boolean 					logOn=true;	   //调试日志开关
	public static  boolean 					ready=false;
	public static boolean 					busy = false;
	/**
	 * Extra shorts added to recordBuffer beyond recordBufSize in initRecorder.
	 */
	public static int 						bufferFrames = 20;  //录音缓冲区额外预留的长度
	public static boolean 					stopAfterError=true;
	public static int 						errorCount = 0;
	public static StorageUtil 				storage = new StorageUtil();
	static boolean 							sendEnabled=true;
	/**
	 * Overwritten from AudioConfig.buildModeByte before every audio send and written as the third
	 * header byte, so a value set here directly does not survive the next send.
	 */
	public static byte 						channelId=0x02;
	public static boolean 					paused=false;
	public static boolean 					waiting = false;
	public static boolean 					playbackFinished=false;  //音频是否播放完毕
	public static String 					lastError="";		   //最近一次错误
	public static  boolean 					waitingAck=false;  //是否等待确认信号
	private static  boolean 				contextSet=false;
	/**
	 * Sequence number that buildFrame writes into every Bluetooth frame; it is advanced after each
	 * frame unless the payload's second byte is 0x01, and sendFrame reports packetCounter - 1 as
	 * its result.
	 */
	static int 								packetCounter=0;
	public static  boolean 					logSaveOn = false;
	public static boolean 					sending=false;   //正在进行参数适配或测试
	static LogBuffer 						logWriter = new LogBuffer();  //录音采样环形缓冲与日志上传
	public static int 						responseWord;   //应答帧末尾的状态字
	public ProgressDialog 					pgb;
	public String 							serialNo;
	public String 							terminalNo;
	public IsoMessage 						isoRequest;
	public IsoMessage 						isoResponse;
	int recordBufSize; 															//录音最小缓冲区
	short[] 								recordBuffer; 							//录制音频数据
	/**
	 * Valid only while volumeRaised is true; setMaxVolume fills it and restoreVolumeNow writes it
	 * back.
	 */
	private                                 int savedMusicVolume;   //系统一开始的音量
	private                                 boolean volumeRaised;   //音量已按增益调高,savedMusicVolume未恢复
	public Context 							context;
	int 									playDelayMs;
	public boolean 							enabled = true;
	private final int 						BUFFER_SIZE = 512;
	AudioRecord 							recorder = null; 					//录音Audio
	AudioTrack 								player = null; 					 //播放Audio
	boolean 								recordActive = false;
	public ToneEncoder 						fskEncoder = new ToneEncoder();
	public SignalDecoder 					receiveBuffer = new SignalDecoder();
	public boolean 							readerPlugged=false;
	public final int 						MODE_HEADSET = 0;
	public final int 						MODE_BLUETOOTH = 1;
	public boolean 							checkConnection = true;
	public boolean 							showDialog = true;
	public final byte 						CMD_ACK = 1;
	public final byte 						CMD_NAK = 0;
	Handler 								timeoutHandler = new Handler();
	Runnable 								timeoutTask = new PollRunnable(this);
	boolean readerRunning=false;
	/**
	 * sendTransaction copies each frame it sends into this array and records the length in
	 * lastFrameLen. Its 512-byte size matches the 512-byte buffers the send methods build, so any
	 * frame that fits those buffers fits here.
	 */
	byte lastFrame[]=new byte[BUFFER_SIZE];   //保存上一次的数据帧
	int lastFrameLen=0;    					  //上次发送帧的长度
	Handler 								resendHandler = new Handler();
	Runnable 								resendTask = new RetryRunnable(this);
	private ArrayList<byte[]> frameQueue = new ArrayList<byte[]>();
	private byte[] 							random = new byte[8];
	final int 								FRAME_LIMIT = 304;
	public final int 						ACK_TYPE_ONE = 1;
	public final int 						ACK_TYPE_TWO = 2;
	SettingsSnapshot 						settingsSnapshot = new SettingsSnapshot();

	/**
	 * Makes the two fixed subdirectories under StorageUtil.root and the AudioConfig configuration
	 * directory before any audio or configuration work starts.
	 */
	public PosManager() {
		StorageUtil.createDirectory(StorageUtil.root + "//hxerrpcm");
		StorageUtil.createDirectory(StorageUtil.root + "//hxdebug");
		StorageUtil.createDirectory(AudioConfig.getConfigDir());
	}

	/**
	 * Tries 44100 Hz first and then 32000 Hz. The first rate whose AudioTrack reaches
	 * STATE_INITIALIZED is stored in AudioConfig.sampleRateIn and ends the loop. The flag is reset
	 * to false after each failed rate, so the method returns false only when both rates fail.
	 * minPlayBufSize holds the value for the last rate tried.
	 */
	private boolean initPlayer() {
	    boolean initialized = true;
		//依次尝试可用的播放采样率
		for (int rate : new int[] {44100,32000 }) {
			minPlayBufSize = AudioTrack.getMinBufferSize(rate,AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT);
			logMessage("voc", "FSK SEND BUF=" + minPlayBufSize);
			player = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, minPlayBufSize,AudioTrack.MODE_STREAM);
			if (player.getState() == AudioTrack.STATE_INITIALIZED) {
				AudioConfig.sampleRateIn = rate;
				logMessage("voc", "init play dev succ at " + rate + " hz");
				initialized = true;
				break;
			} else {
				initialized = false;
			}
		}
		return initialized;
	}

	/**
	 * Builds a mono 16-bit microphone recorder at AudioConfig.sampleRateOut. If it does not
	 * initialize, the method returns false and leaves the object in recorder; startReader then
	 * releases it.
	 */
	private boolean initRecorder() {
		boolean goodRecord = true;
		// 获得缓冲区字节大小
		recordBufSize = AudioRecord.getMinBufferSize(AudioConfig.sampleRateOut, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// Doubles the platform minimum. For example, a minimum of 4096 bytes gives a recorder
		// buffer of 8192 bytes and, with bufferFrames at 20, a recordBuffer of 8212 shorts.
		recordBufSize = recordBufSize*2;
		Log.d("FSK", "Recorder buf size=" + recordBufSize);
		logMessage("voc", "start init rec object");
		//设置单声道,16位
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, AudioConfig.sampleRateOut,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, recordBufSize);
		recordBuffer = new short[recordBufSize+bufferFrames];
		if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
			logMessage("voc", "init rec succ at " + AudioConfig.sampleRateOut + " hz");
		} else {
			goodRecord = false;
		}
		return goodRecord;
	}
	/**
	 * Packs three fields into one byte: length shifted left 6, key shifted left 4, and protocol in
	 * the low four bits. For example, length 1, key 2 and protocol 3 give 0x40 | 0x20 | 0x03 =
	 * 0x63. Inputs are not masked, so a key above 3 or a protocol above 15 runs into the higher
	 * fields.
	 */
	public static byte packHeader(int length,int key,int protocol){
		//第7-8位为length，第5-6位为key，低4位为protocol
		return (byte) ( (length<<6)|(key<<4)| protocol);
	}	
	public static int getMinPlayBufSize(){
		return minPlayBufSize;
	}
	/**
	 * Only the first call creates the instance and reloads ConfigManager; every call re-attaches
	 * the context. attach runs before setWorkMode, so it acts on the previous mode, which is 0 on
	 * the first call. A first call with mode 1 therefore registers the headset receiver in attach,
	 * and then also the Bluetooth scan receiver below. A model matched by detectDevice keeps its
	 * table values; only unmatched models load a saved AudioConfig file, if one exists.
	 */
	public static PosManager init(Context context,int workMode) {
		logDebug("init called");		
		if (sInstance == null) {		
			sInstance = new PosManager();
			ConfigManager.getInstance().reload();
			PosSession.getInstance().context=context;
		}
		sInstance.attach(context);
		
		if (!sInstance.detectDevice()) {
			if (AudioConfig.configExists()) {
				AudioConfig.loadConfig();
			}
		}
		sInstance.setMaxVolume(context);
		readDeviceInfo();
		setWorkMode(workMode);
		if(workMode==1)
			BluetoothHelper.getInstance().registerScanReceiver(context);
		return sInstance;
	}
	//备份当前参数
	void snapshotSettings(SettingsSnapshot gSet){
		gSet.bit0Period=AudioConfig.bit0Period;
		gSet.medianWindow=AudioConfig.medianWindow;
		gSet.medianTrim=AudioConfig.medianTrim;
		gSet.samplesPerBit=AudioConfig.samplesPerBit;
		gSet.bufferSizeOut=AudioConfig.bufferSizeOut;
		gSet.thresholdOut=AudioConfig.thresholdOut;
		gSet.preambleCount=AudioConfig.preambleCount;
		gSet.gain=AudioConfig.gain;
		gSet.trailerCount=AudioConfig.trailerCount;
		gSet.waveform=AudioConfig.waveform;
	}
	//调试日志
	public static void logDebug(String str){
		if(logOn){
			Log.i("hxpos",str);
			String temp=""+System.currentTimeMillis();
			temp=temp+str;
			temp=temp.substring(6);			
		}
	}

	/**
	 * The tab argument is not used; every message goes to the hxpos tag. The copy sent to the UI
	 * is the current time in milliseconds with the message appended, minus its first six
	 * characters, cut to 40 characters. With a 13-digit millisecond value, 7 digits remain before
	 * the text, leaving room for 33 characters of message.
	 */
	public static void logMessage(String tab, String str) {
		if (logOn) {
			Log.i("hxpos", str);
			String temp = "" + System.currentTimeMillis();
			temp = temp + str;
			temp = temp.substring(6);
			temp = temp.substring(0, temp.length() > 40 ? 40 : temp.length());
			Message message = new Message();
			message.what = 2; //主日志消息
			message.obj = temp;
			uiHandler.sendMessage(message);
		}
	}
	/*
	 * 从串口接收的数据中读取常规字段
	 */
	public static ApduResponse parsePosData(byte[] data) {
		int pos=4;
		if(data==null)
			return null;
		ApduResponse posData=new ApduResponse();
		posData.data=data;
		if (data.length < 3) {
			return null;
		}
		posData.posControlCode = data[1];
		posData.command= data[2];

		// 批量数据
		if (data[2] == 0x16) {
			if (data.length < 4) {
				return null;
			}
			// The bulk length is a single unsigned byte, so bigData holds at most 255 bytes.
			int dataLen = HexUtil.toUnsigned(data[3]);
			if (4 + dataLen > data.length) {
				return null;
			}
			posData.bigData = new byte[dataLen];
			System.arraycopy(data, 4, posData.bigData, 0, dataLen);
			HexUtil.writeDebugFile(HexUtil.toHexString(posData.bigData));
		} else if (data.length >= 4) {
			//pos字段数量
			byte fieldCount = data[3];
			// 字段值长度
			int fieldValueLen = 0;
			for (int f = 0; f < fieldCount; f++) {
				if ((pos + 1) >= data.length)// 确保有字段长度值
				{
					return null;
				}
				byte filedCode = data[pos++];
				//该字段用2个字节表示长度值;
				if (filedCode == 0x1b) {// 遇到例外字段编码时						
					if ((pos + 2) >= data.length) return null;
					fieldValueLen =
							HexUtil.toUnsigned(data[pos++]) * 256
									+ HexUtil.toUnsigned(data[pos++]);
				} else {
					if ((pos + 1) >= data.length) return null;
					fieldValueLen =  HexUtil.toUnsigned(data[pos++]);
				}
				// Worked example for a reply of length 8 with field count 1 and bytes 0x03 0x02
				// '1' '2' at index 4: code 0x03 is read at 4 and length 2 at 5, the value starts
				// at 6, and 6 + 2 = 8 passes this check. amount becomes "12" and the cursor ends
				// at 8.
				if (pos + fieldValueLen > data.length) return null;
		   	// 检验完长度没问题
				//读取各个字段的值
				switch (filedCode) {
					case 0x01:// 卡号明文
						posData.cardPlainText = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.cardPlainText, 0, fieldValueLen);
						logMessage("voc", "PosData.cardMingWen:" + posData.cardPlainText.length + " bytes");
						break;
					case 0x02:
						// A zero-length PIN field leaves posData.pin null rather than an empty
						// array.
						if (fieldValueLen > 0) {
							posData.pin = new byte[fieldValueLen];
							System.arraycopy(data, pos, posData.pin, 0, fieldValueLen);
							logMessage("voc", "PosData.pin:" + posData.pin.length + " bytes");
						}
						break;
					case 0x03:
						posData.amount = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.amount, 0, fieldValueLen);
						logMessage("voc", "PosData.money:" + HexUtil.decodeGbk(posData.amount));
						break;
					case 0x04:
						posData.track2 = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.track2, 0, fieldValueLen);
						logMessage("voc", "PosData.cd2:" + posData.track2.length + " bytes");
						break;
					case 0x05:
						posData.track3 = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.track3, 0, fieldValueLen);
						logMessage("voc", "PosData.cd3:" + posData.track3.length + " bytes");
						break;
					case 0x07:
						posData.random = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.random, 0, fieldValueLen);
						logMessage("voc", "PosData.random:" + HexUtil.toHexString(posData.random));
						break;

					case 0x08:// 终端硬件序列号
						posData.hardwareNo = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.hardwareNo, 0, fieldValueLen);
						logMessage("voc", "PosData.hardNo:" + HexUtil.toHexString(posData.hardwareNo));
						break;
					case 0x09:
						// Copies a fixed 8 bytes whatever length was declared, so it needs its own
						// bound check. The cursor still moves by the declared length afterwards.
						// The 8- and 15-byte fields below work the same way.
						if (pos + 8 > data.length) return null;
						posData.psamNo = new byte[8];
						System.arraycopy(data, pos, posData.psamNo, 0, 8);
						logMessage("voc", "PosData.psamNo:" + HexUtil.toHexString(posData.psamNo));
						break;
					case 0x0a:
						posData.userInput = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.userInput, 0, fieldValueLen);
						logMessage("voc", "PosData.userInput:" + HexUtil.decodeGbk(posData.userInput));
						break;
					case 0x0b:
						posData.cardValidDate = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.cardValidDate, 0, fieldValueLen);
						logMessage("voc", "PosData.cardValidDate:" + HexUtil.decodeGbk(posData.cardValidDate));
						break;
					case 0x0c:
						posData.functionKey = new byte[1];
						posData.functionKey[0] = data[pos];
						logMessage("voc", "PosData.fkey:" + HexUtil.toHexString(posData.functionKey));
						// Forces the cursor to move by exactly one byte whatever length was
						// declared. The single-byte trade type and card type fields below still
						// move by their declared length.
						fieldValueLen = 1;
						break;
					case 0x0d:// MAC校验码
						posData.mac = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.mac, 0, fieldValueLen);
						logMessage("voc", "PosData.mac:" + HexUtil.toHexString(posData.mac));

						break;
					case 0x0e:
						if (pos + 8 > data.length) return null;
						posData.termNo = new byte[8];
						System.arraycopy(data, pos, posData.termNo, 0, 8);
						logMessage("voc", "PosData.TermNo:" + HexUtil.decodeGbk(posData.termNo));
						break;
					case 0x0f:
						if (pos + 15 > data.length) return null;
						posData.merchNo = new byte[15];
						System.arraycopy(data, pos, posData.merchNo, 0, 15);
						logMessage("voc", "PosData.MerchNo:" + HexUtil.decodeGbk(posData.merchNo));
						break;

					case 0x10:
						posData.icReturnData = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.icReturnData, 0, fieldValueLen);
						logMessage("voc", "PosData.icReturnData:" + HexUtil.toHexString(posData.icReturnData));
						break;

					case 0x11:// MAC校验码2
						posData.mac2 = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.mac2, 0, fieldValueLen);
						logMessage("voc", "PosData.mac2:" + HexUtil.toHexString(posData.mac2));
						break;

					case 0x12:
						posData.updateTmkRandom = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.updateTmkRandom, 0, fieldValueLen);
						logMessage("voc", "PosData.updateTMK_Random:" + HexUtil.toHexString(posData.updateTmkRandom));
						break;
					case 0x13:// 终端返回的generateAC数据
						posData.generateAcRetData = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.generateAcRetData, 0, fieldValueLen);
						logMessage("voc", "PosData.generateAcRetData:" + HexUtil.toHexString(posData.generateAcRetData));
						// Passes the generate-AC bytes to the shared EmvTransaction and takes
						// field55 from it. A later 0x14 field in the same reply replaces that
						// field55.
						EmvTransaction.getInstance().handleResponse(posData.generateAcRetData);
						posData.field55 = EmvTransaction.getInstance().buildField55();
						break;
					case 0x14:// field55域值
						posData.field55 = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.field55, 0, fieldValueLen);
						logMessage("voc", "PosData.field55:" + HexUtil.toHexString(posData.field55));
						break;

					case 0x15:// 终端返回的GenerateAC2数据
						posData.genAc2RetData = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.genAc2RetData, 0, fieldValueLen);
						logMessage("voc", "PosData.gen_ac2_retData:" + HexUtil.toHexString(posData.genAc2RetData));
						break;

					case 0x16: //PAN卡号域
						posData.pan = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.pan, 0, fieldValueLen);
						logMessage("voc", "PosData.pan:" + posData.pan.length + " bytes");

						break;
					case 0x17: //交易类型:
						posData.tradeType = new byte[1];
						posData.tradeType[0] = data[pos];
						logMessage("voc", "PosData.tradeType:" + HexUtil.toHexString(posData.tradeType));
						break;
					case 0x18: //卡类型
						posData.cardType = new byte[1];
						posData.cardType[0] = data[pos];
						logMessage("voc", "PosData.cardType:" + HexUtil.toHexString(posData.cardType));
						break;					
					
					case 0x19: //8583数据包	
						posData.pak8583 = new byte[fieldValueLen];
						System.arraycopy( data,pos, posData.pak8583 , 0, fieldValueLen);
						logMessage("voc", "PosData.pak8583:" + HexUtil.toHexString(posData.pak8583));
						break;						
						
					case 0x1a: //8583MAC
						posData.mac8583 = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.mac8583, 0, fieldValueLen);
						logMessage("voc","PosData.mac8583:" + HexUtil.toHexString(posData.mac8583));;
						break;
						
					case 0x1b: //POS参数
						posData.posPara = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.posPara, 0, fieldValueLen);
						logMessage("voc","PosData.posPara:" + HexUtil.toHexString(posData.posPara));;
						break;
						
					case 0x1c: //Memory(4字节)
						// The value is read little-endian from the first four bytes; for example,
						// 00 10 00 00 gives 4096.
						if (fieldValueLen < 4) return null;
						posData.memory = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.memory, 0, fieldValueLen);
						int memory=HexUtil.toUnsigned(posData.memory[0])
								+HexUtil.toUnsigned(posData.memory[1])*256
								+HexUtil.toUnsigned(posData.memory[2])*256*256
								+HexUtil.toUnsigned(posData.memory[3])*256*256*256;
						logMessage("voc","PosData.memory:" + memory+" bytes");
						break;														
					case 0x1d:
						if (pos + 8 > data.length) return null;
						posData.termNo2 = new byte[8];
						System.arraycopy(data, pos, posData.termNo2, 0, 8);
						logMessage("voc", "PosData.TermNo2:" + HexUtil.decodeGbk(posData.termNo2));
						break;
					case 0x1e:
						if (pos + 15 > data.length) return null;
						posData.merchNo2 = new byte[15];
						System.arraycopy(data, pos, posData.merchNo2, 0, 15);
						logMessage("voc", "PosData.MerchNo2:" + HexUtil.decodeGbk(posData.merchNo2));
						break;
					case 0x22:
						posData.missPakNo= new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.missPakNo, 0, fieldValueLen);
						logMessage("BIGDATA","MISS PAK:"+ HexUtil.toHexString(posData.missPakNo));
						logMessage("voc","PosData.MissPakNo:" + HexUtil.toHexString(posData.missPakNo));
						break;
					case 0x23: 
						posData.bigDataId = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.bigDataId, 0, fieldValueLen);
						logMessage("voc", "PosData.bigDataId:" + HexUtil.decodeGbk(posData.bigDataId));
						break;
					case 0x24: 
						posData.bigDataCrc = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.bigDataCrc, 0, fieldValueLen);
						logMessage("voc", "PosData.bigDataCRC:" + HexUtil.toHexString(posData.bigDataCrc));
						break;
					case 0x25: 
						posData.batLeft = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.batLeft, 0, fieldValueLen);
						logMessage("batLeft", "PosData.batLeft:" + HexUtil.toHexString(posData.batLeft));
						break;
					case 0x26: 
						posData.userPdNo = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.userPdNo, 0, fieldValueLen);
						logMessage("userPDNo", "PosData.userPDNo:" + HexUtil.toHexString(posData.userPdNo));
						break;		
					case 0x2A: // 9f1e
						posData.pboc9f1e = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.pboc9f1e, 0, fieldValueLen);
						logMessage("pboc_9f1e", "PosData.pboc_9f1e:" + HexUtil.toHexString(posData.pboc9f1e));
						break;
					case 0x2B: // 9f4e 
						posData.pboc9f4e = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.pboc9f4e, 0, fieldValueLen);
						logMessage("pboc_9f4e", "PosData.pboc_9f4e:" + HexUtil.toHexString(posData.pboc9f4e));
						break;
					case 0x2C: // aids数据		
						posData.aids = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.aids, 0, fieldValueLen);
						logMessage("aids", "PosData.aids:" + HexUtil.decodeGbk(posData.aids));
						break;
					case 0x2D: // 5f34数据		
						posData.t5f34 = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.t5f34, 0, fieldValueLen);						
						logMessage("t5f34", "PosData.t5f34:" + HexUtil.toHexString(posData.t5f34));
						break;
					case 0x2E: // PIN码随机数		
						posData.pinRandom = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.pinRandom, 0, fieldValueLen);						
						logMessage("pinRandom", "PosData.pinRandom:" + HexUtil.toHexString(posData.pinRandom));
						break;
					case 0x2F:
						posData.desData = new byte[fieldValueLen];
						System.arraycopy(data, pos, posData.desData, 0, fieldValueLen);						
						logMessage("desData", "PosData.desData:" + HexUtil.toHexString(posData.desData));
						break;			
					// A single unrecognised code discards the whole reply, including fields
					// already parsed.
					default:// 无法识别的字段
						logMessage("voc", "无法识别的字段类型");
						return null;
				} // switch
				pos += fieldValueLen;
				if (pos > data.length) {
					return null;
				}
			}// for f
		}
		return posData;
	}
	/**
	 * Only stores the mode (0 headset, 1 Bluetooth). sendFrame, resetReceiveState,
	 * isReplyReceived, getReceiveData, isActive and close read it on every call; nothing is
	 * reconfigured here.
	 */
	public static void setWorkMode(int mode){
		workMode=mode;
	}
	//将参数恢复成指定值
	void restoreSettings(SettingsSnapshot gSet){
		AudioConfig.bit0Period=gSet.bit0Period;
		AudioConfig.medianWindow=gSet.medianWindow;
		AudioConfig.medianTrim=gSet.medianTrim;
		AudioConfig.samplesPerBit=gSet.samplesPerBit;
		AudioConfig.bufferSizeOut=gSet.bufferSizeOut;
		AudioConfig.thresholdOut=gSet.thresholdOut;
		AudioConfig.preambleCount=gSet.preambleCount;
		AudioConfig.gain=gSet.gain;
		AudioConfig.trailerCount=gSet.trailerCount;
		AudioConfig.waveform=gSet.waveform;
	}
	/**
	 * Posts the text unchanged as what=2, with no timestamp or 40-character cut, unlike
	 * logMessage.
	 */
	public static void sendToUi(String str) {
		Message message = new Message();
		message.what = 2; //主日志消息
		message.obj = str;
		uiHandler.sendMessage(message);
	}
	/**
	 * Returns the manufacturer and model in upper case and the release string, joined by '~', and
	 * keeps all three in the static fields.
	 */
	public static String readDeviceInfo()
	{
		deviceMaker=android.os.Build.MANUFACTURER.toUpperCase();
		deviceModel=	android.os.Build.MODEL.toUpperCase();
		androidVersion=	android.os.Build.VERSION.RELEASE;
		return deviceMaker+"~"+deviceModel+"~"+androidVersion ;
	}
	void sendErrorToUi(String msg)
	{
		Message message = new Message();
		message.what = 4; //错误日志消息
		message.obj = msg;
		uiHandler.sendMessage(message);
	}
	public static PosManager getInstance() {
		return  sInstance;
	}
	public static int getVersion(){
		return 2039;
	}
	public void startWorker(){
	     	DefaultParamThread btWay=new DefaultParamThread(this);
	     	btWay.start();
	}
	/**
	 * 发送字符串内容(gb2312编码)
	 */
	public int sendText(byte mode,byte other,String content){
		byte[] data = null;
		try {
			data = content.getBytes("gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return 2;
		}
		if (data.length >= 64) {
			lastError="最多显示32个汉字,64个英文";
			logMessage("voc", lastError);
			return -1;
		} else if (other==0x05 && mode == 0) {
			lastError="倒计时关闭时，时间不能为0";
			logMessage("voc", lastError);
			return -1;
		} else{
			byte[] sendMsg = new byte[512]; 
			int pos = 0;
			sendMsg[pos++] = 0;
			sendMsg[pos++] = 0x0b;
			sendMsg[pos++] = mode; // 滚动与否
			sendMsg[pos++] = other; // 倒计时类型
			sendMsg[pos++] = (byte) data.length; // 文本长度			
			System.arraycopy(data, 0, sendMsg, pos, data.length);
			pos += data.length;
			return sendFrame(sendMsg, pos);
		}
	}
	//发送数据包
	public int sendTransaction(byte msgType, byte keyIndexProtocol, byte[] data, boolean isHistroy, boolean isIC,
			boolean isPlainText, byte[] ext, byte trackType, String cardNumDate) {
		byte[] sendMsg = new byte[512];
		int pos = 0;
		// 控制字
		sendMsg[pos++] = 0;
		sendMsg[pos++] = 0x03;
		// A null result from FrameBuilder stops the send with -1 before anything is played or
		// written to Bluetooth.
		byte[] header = FrameBuilder.buildFrame(msgType, keyIndexProtocol, data, isHistroy, isIC, isPlainText, ext,
				trackType, cardNumDate);
		if (header == null) {
			logMessage("voc", "参数错误");
			return -1;
		}
		System.arraycopy(header, 0, sendMsg, pos, header.length);
		pos += header.length;
		// waitingAck is cleared before sending. The frame is kept in lastFrame only after
		// sendFrame returns, and it is kept even when that send failed.
		waitingAck = false;
		int frameLen= sendFrame(sendMsg, pos);
		System.arraycopy(sendMsg, 0, lastFrame, 0, pos);
		lastFrameLen = pos;
		return frameLen;
	}
	// 发送测试信号(序列数据或0x55填充)
	public int sendFskSignal(int waveLength,char waveFlag, boolean sendSequence) {
		byte[] payload = new byte[waveLength];
		if (sendSequence) {
			for (int i = 0; i < payload.length; i++) {
				payload[i] = (byte) i;
			}
		} else {
			for (int i = 0; i < payload.length; i++) {
				payload[i] = (byte) 0x55;
			}
		}
		int ret = 1;
		if (getWorkMode() == 0) {
			if (player == null) {
				initPlayer();
			}
			channelId = AudioConfig.buildModeByte();
			// Same five-byte header as sendFrame, but the second byte is the caller's waveFlag.
			// resetReceiveState is not called, so a reply flag left from an earlier exchange stays
			// set.
			byte[] sendbuf = new byte[waveLength + 3 + 2];
			int pos = 0;
			sendbuf[pos++] = (byte) 0x50;
			sendbuf[pos++] =(byte)waveFlag ;
			sendbuf[pos++] = channelId;
			int sendBufSize = AudioConfig.bufferSizeOut;
			// Buffer size and threshold travel in units of 50 in a single byte. For example,
			// bufferSizeOut 1200 becomes 24; the cast keeps only the low 8 bits, so values above
			// 12750 wrap.
			sendbuf[pos++] = (byte) (sendBufSize / 50);
			int sendBufThreshold = AudioConfig.thresholdOut;
			sendbuf[pos++] = (byte) (sendBufThreshold / 50);
			System.arraycopy(payload, 0, sendbuf, pos, waveLength);
			ret = playFrame(sendbuf, 50);
		}
		else if (BluetoothHelper.getInstance().isConnected()) {
			// buildFrame reads payload[1], so waveLength must be at least 2. With the counting
			// pattern payload[1] is 1, so the packet counter is not advanced; the 0x55 fill
			// advances it.
			byte[] codeBytes=buildFrame("AT".getBytes(),payload,waveLength,"PT".getBytes());
			BluetoothHelper.getInstance().sendData(codeBytes);
			ret = 0;
		}
		return ret;
	}
	// 发送二进制数据包(附带随机生成的8字节数据)
	public int sendEncrypted(int headType, int protocolType, byte[] data, String cardNum) {
		Random r = new SecureRandom();
		byte[] iv = new byte[8];
		for (int n = 0; n < 8; n++) {
			iv[n] = (byte) r.nextInt(256);
		}
		return sendTransaction((byte) headType,packHeader(0, 0, protocolType) ,
				iv, true, true, false, data, (byte) 2, cardNum);
	}
	/**
	 * Returns -1 unless opcode is 0 or 1, cardSlot is 0 to 5, iv is null or exactly 8 bytes, and
	 * block is non-null with a length that is a multiple of 8 and at most 255 (so at most 248). An
	 * empty block passes. For example, an 8-byte iv and a 16-byte block give 4 + 1 + 8 + 1 + 16 =
	 * 30 payload bytes.
	 */
	public int sendCardCommand(int opcode ,int cardSlot,byte[] iv,byte[] block) {
		
		byte[] sendMsg = new byte[512];
		int pos=0;
		if ((opcode < 0) || (opcode > 1)) return -1;
		if ((cardSlot < 0) || (cardSlot >5)) return -1;
		if (iv != null) {
			if (iv.length != 8) return -1;
		}
		if (block == null) return -1;
		int len = block.length;
		if (len % 8 != 0) return -1;
		if (len>255) return -1;
		//控制字节+协议字节
		sendMsg[pos++]= 0;
		sendMsg[pos++] = 0x34;
		sendMsg[pos++] = (byte)opcode;
		sendMsg[pos++] = (byte)cardSlot;
		if(iv==null)
			sendMsg[pos++] =0 ;//random,not added
		else{
			sendMsg[pos++] =(byte)iv.length ;
			System.arraycopy(iv, 0, sendMsg, pos, iv.length);			
			pos += iv.length;
		}
		sendMsg[pos++] =(byte)block.length;
		System.arraycopy(block, 0, sendMsg, pos, block.length);
		pos += block.length;
		return sendFrame(sendMsg, pos);
	}
	
	/**
	 * The length is cast to one byte. The method returns 0 whatever sendFrame reports.
	 */
	public int sendAsyncData(int packId, byte[] data) {
		byte[] sendMsg = new byte[512];
		int pos = 0;
		sendMsg[pos++] = 0;
		sendMsg[pos++] = 0x16;
		sendMsg[pos++] = (byte) packId;
		sendMsg[pos++] = (byte) data.length;
		System.arraycopy(data, 0, sendMsg, pos, data.length);
		pos += data.length;
		sendFrame(sendMsg, pos);
		return 0;
	}
	//向设备发送二进制数据
	public int sendBytes(byte[] customData) {
		byte[] sendMsg = new byte[512];
		int pos = customData.length;		
		System.arraycopy(customData, 0, sendMsg, 0, customData.length);		
		return sendFrame(sendMsg, pos);
	}
	//核心功能,发送数据帧
	public int sendFrame(byte[] data, int len) {
		int ret = 1;
		if (getWorkMode() == 0) {
			
			if (player == null) {
				initPlayer();
			}
			channelId = AudioConfig.buildModeByte();
			byte[] sendbuf = new byte[len + 5];
			int pos = 0;
			sendbuf[pos++] = (byte) 0x50;
			sendbuf[pos++] =  'F';
			sendbuf[pos++] = channelId;
			int sendBufSize = AudioConfig.bufferSizeOut;
			sendbuf[pos++] = (byte) (sendBufSize / 50);
			int sendBufThreshold = AudioConfig.thresholdOut;
			sendbuf[pos++] = (byte) (sendBufThreshold / 50);
			System.arraycopy(data, 0, sendbuf, pos, len);
			// Clears the reply flag before playing, so isReplyReceived reports only a reply to
			// this frame.
			resetReceiveState();
			ret = playFrame(sendbuf, 50); // 发送
		} else if (!BluetoothHelper.getInstance().isConnected()) {
			logMessage("voc", "blue not connected,send failed");
		} else {
			byte[] sendbuf = buildFrame(new byte[]{0x1f,'S'}, data, len,new byte[]{'P','D'});
			BluetoothHelper.getInstance().sendData(sendbuf);
			BluetoothHelper.getInstance().dataReceived = false;
			// 以包序号作为发送结果
			ret = packetCounter - 1;
		}
		return ret;
		}// send;
	//发送带参数的0x1f指令
	public int sendWithParams(byte[] sendPara,byte[] setParam){	
		byte sendMsg[] = new byte[512];
		int pos = 0;
		sendMsg[pos++] = 0;
		sendMsg[pos++] = 0x1f;		
		if(sendPara==null){
			sendMsg[pos++] = (byte) 0x00;
		}else{		
			sendMsg[pos++] = (byte) (sendPara.length);
			System.arraycopy(sendPara, 0, sendMsg, pos, sendPara.length);				
			pos += sendPara.length;
		}		
		if(setParam!=null){
		 	System.arraycopy(setParam, 0, sendMsg, pos,2);			
			pos += 2;
		}else{
			sendMsg[pos++] = (byte) 0x00;	
	    }
		return sendFrame(sendMsg, pos);
		
	}
	//send protocol only
	public void sendSimple( byte protoCode) {
		byte[] sendMsg = new byte[512];
		int pos = 0;
		// 控制字
		sendMsg[pos++] = 0;
		sendMsg[pos++] = protoCode;
		sendFrame(sendMsg, pos);
	}
	// 按增益设置播放音量
	public void setMaxVolume(Context cont) {
		AudioManager manager = (AudioManager) cont.getSystemService(Context.AUDIO_SERVICE);
		if (!volumeRaised)
			savedMusicVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeRaised = true;
		logMessage("voc", "phone's vol is " + savedMusicVolume);
		int maxVol = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		logMessage("voc", "phone's max vol is " + maxVol);
		//针对部分手机进行优化
		manager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVol * AudioConfig.gain), 0);
	}
	/**
	 * Command 0x29 carries the message bytes with no length prefix and ignores the send result.
	 * sendRequestLong uses 0x28 with a length prefix.
	 */
	public void sendRequest(IsoMessage req) {
		byte[] buf = new byte[512];
		int pos = 0;
		buf[pos++] = 0;
		buf[pos++] = 0x29;
		byte[] payload = req.buildMessage();
		System.arraycopy(payload, 0, buf, pos, payload.length);
		pos += payload.length;
		sendFrame(buf, pos);
	}

	/**
	 * connType 1 switches to Bluetooth, stops the recording flags and returns the connect result.
	 * connType 3 starts BlueConnService and returns true without changing the mode. Any other
	 * value falls through to the audio set-up, but only 0 changes the mode. The audio set-up runs
	 * only while recordActive is false. When it is already active, the method returns true without
	 * touching the devices.
	 */
	public boolean startReader(int connType) { //按连接方式启动
		boolean execok = true;
		if(connType==0){
			setWorkMode(0);
		} else if (connType ==1) {
			setWorkMode(1);
			stopRecording();
			BluetoothHelper.getInstance().registerScanReceiver(context);
			return BluetoothHelper.getInstance().connect();
		}else if(connType==3){
			Intent intent=new Intent(context,BlueConnService.class);
			context.startService(intent);
			return true;
		}
		// 发声、录音初始化
		if (!recordActive) {
			// 启动监听线程
			recordActive = true;
			execok = initRecorder();
			if (!execok) {
				execok = false;
			} else {
				execok = initPlayer();
				if (!execok)
					execok = false;
				else {
					// Recording starts only after both the recorder and the player have
					// initialized. The reading thread runs at maximum priority.
					recorder.startRecording();
					Thread rThread = new RecordThread(this);
					rThread.setPriority(Thread.MAX_PRIORITY);
					rThread.start();
				}
			}
			// Clearing recordActive and dropping the recorder lets the next call run the whole
			// set-up again.
			if (!execok) { // 初始化失败: 释放录音对象,下次重新初始化
				recordActive = false;
				recorder.release();
				recorder = null;
			}
		}
		return execok;
	}
	/**
	 * The layout is ctrl[0], ctrl[1], a two-byte little-endian length, the two tail bytes, the
	 * data, a four-byte big-endian packet counter, one XOR byte, then 0x1f 0x45, for dataLen + 13
	 * bytes in all. The length counts the tail, data and counter bytes: dataLen 2 gives 8, sent as
	 * 0x08 0x00. The XOR covers every byte from the length field through the counter, but not
	 * ctrl.
	 */
	public byte[] buildFrame(byte[] ctrl,byte[] data,int dataLen,byte[] tail){
		byte[] packet=new byte[dataLen+6+4+1+2];
		int pos=0;
		packet[pos++]=ctrl[0];
		packet[pos++]=ctrl[1];
		packet[pos++]=(byte) ((dataLen+2+4)%256); //长度低字节
		packet[pos++]=(byte) ((dataLen+2+4)/256); //长度高字节
		packet[pos++]=tail[0];
		packet[pos++]=tail[1];
		byte xor=(byte) (packet[2]^packet[3]^tail[0]^tail[1]);
		if(data!=null){
			//使用异或校验码	
			for(int i=0;i<dataLen;i++){
				xor^=data[i];}
		    System.arraycopy(data, 0, packet, pos, dataLen);
		    pos+=dataLen;
		}
		// Formatting the counter as eight hex digits and converting it yields four big-endian
		// bytes; for example, 258 becomes 00 00 01 02.
		if(data[1]==0x01) //0x01指令不递增包序号
			System.arraycopy(HexUtil.hexToBytes(String.format("%08x", packetCounter)), 0, packet, pos, 4);		
		else System.arraycopy(HexUtil.hexToBytes(String.format("%08x",packetCounter++)), 0, packet, pos, 4);
		for(int l=pos;l<pos+4;l++)
		xor^=packet[l]; 
		pos+=4;
		packet[pos++]=xor;
		packet[pos++]=0x1f;
		packet[pos++]=0x45;
		return packet;
	}
	/**
	 * The two length bytes are big-endian; a 300-byte message gives 0x01 0x2C.
	 */
	public int sendRequestLong(IsoMessage req) {
		byte[] buf = new byte[512];
		int pos = 0;
		buf[pos++] = 0;
		buf[pos++] = 0x28;
		byte[] payload = req.buildMessage();
		buf[pos++] = (byte) (payload.length / 256);
		buf[pos++] = (byte) (payload.length % 256);
		System.arraycopy(payload, 0, buf, pos, payload.length);
		pos += payload.length;
		return sendFrame(buf, pos);
	}

	/**
	 * Returns -1 for a null buffer or when the shared instance reports no reader plugged.
	 * startReader(0) also switches to headset mode and opens the audio devices if needed. The
	 * sample count from encodeFrame is returned even when starting playback throws, because that
	 * exception is swallowed.
	 */
	int playFrame(byte[] dataBuf, int delayMs) {
		if ((dataBuf == null)) {
			return -1;
		}
		if (!PosManager.getInstance().readerPlugged) {
			return -1;
		}
		startReader(0); //FSK
		int length = fskEncoder.encodeFrame(dataBuf);
		if (length < 0) {
			logMessage("voc", "MakeFskBufSampleBuf error");
			return -1;
		}
		try {
			this.playDelayMs = delayMs;
			// A track that is not stopped is stopped first, so a new frame restarts playback
			// instead of being queued behind the previous one.
			if (player.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
				player.stop();
			}
			player.play();
			Thread playThread = new PlaybackThread(this);
			playThread.setPriority(Thread.MAX_PRIORITY);
			playThread.start();
		} catch (Exception e) {
		}
		return length;
	}

	public  void saveConfig(){
		AudioConfig.saveConfig();
	}

	/**
	 * Stores the context on the shared instance and in PosSession. The cast throws
	 * ClassCastException if the context does not implement BluetoothCallback. The receiver
	 * registered depends on the work mode current at the time of the call.
	 */
	public void attach(Context context){   //注册上下文
        sInstance.context=context;
        listener=(BluetoothCallback)context;
        PosSession.getInstance().context=context;
        if(getWorkMode()==0){ //处于headset模式
        	//注册耳机状态改变的监听器  
        	registerHeadsetReceiver(context); 
        }else{
        	BluetoothHelper.getInstance().registerScanReceiver(context);
        }
    }
    
    /**
     * The receiver is created once and registered on the application context for
     * ACTION_HEADSET_PLUG. The static receiverRegistered flag prevents a second registration. When
     * the receiver is already registered and the reader is plugged, message 20 is posted instead.
     */
    public void registerHeadsetReceiver(Context context){
        if (headPhoneReceiver == null) {
        	headPhoneReceiver = new HeadPhoneService();
        	HeadPhoneService.receiverRegistered=false;
        }
        if(!HeadPhoneService.receiverRegistered){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        context.getApplicationContext().registerReceiver(headPhoneReceiver, filter);
        HeadPhoneService.receiverRegistered = true;
        }else if(PosManager.getInstance().readerPlugged){
        	uiHandler.sendEmptyMessage(20);
        }
    }
    
    /**
     * Opens the link in the current mode if it is not active, then replaces the context and
     * listener. Unlike attach, it does not update PosSession or register receivers.
     */
    public void bindContext(Context context){
    	if(!PosManager.getInstance().isActive())
    		PosManager.getInstance().startReader(PosManager.getInstance().getWorkMode());
         this.context=context;
         listener=(BluetoothCallback)context;
        if(PosManager.getInstance().getWorkMode()==0){ //处于headset模式
        	PosManager.getInstance().setMaxVolume(context);
        }
    
    }
    
    /**
     * Also fills the three static device strings. It applies tuning values to AudioConfig for
     * recognised manufacturer and model pairs and returns true when a branch completes. It returns
     * false for unrecognised ones, which makes init load the saved configuration. Fields a branch
     * does not assign keep their current values.
     */
    public boolean detectDevice(){
  		androidVersion =android.os.Build.VERSION.RELEASE;
  		logMessage("voc","android ver="+androidVersion);
  		deviceMaker =android.os.Build.MANUFACTURER.toUpperCase();
  		deviceModel =	android.os.Build.MODEL.toUpperCase();
  		logMessage("voc",deviceMaker+"_"+deviceModel);
  		
  			if (deviceMaker.equals("MEIZU")) {
  				if (deviceModel.equals("M030")) {
  					AudioConfig.samplesPerBit = 24;
  					AudioConfig.bit0Period = 8;
  					AudioConfig.bufferSizeOut=1600;
  				}else
  				{
  					return false;
  				}
  				
  			} else if (deviceMaker.equals("GIONEE")) {
  				if (deviceModel.equals("GN709L")) {
  					AudioConfig.samplesPerBit = 12;
  					AudioConfig.bit0Period = 24;
  					
  				}else
  				return false;
  			} else if (deviceMaker.equals("SAMSUNG")) {
  				if (deviceModel.equals("SM-N9100")) {
  					AudioConfig.preambleCount = 800;
  				} else if (deviceModel.length() > 8 && deviceModel.substring(0, 8).equals("GT-I9082")) {
  					AudioConfig.bit0Period = 8;

  				}
  				else if (deviceModel.equals("SM-G7108")) {
  					AudioConfig.samplesPerBit = 24;
  					AudioConfig.bit0Period = 8;
  					
  				}
  				else if (deviceModel.equals("SM-G9200")) {
  					AudioConfig.samplesPerBit = 16;
  					AudioConfig.preambleCount = 1600;

  					AudioConfig.bit0Period = 16;
  					AudioConfig.bufferSizeOut = 1200;
  				}
  				else if(deviceModel.length() > 6 && deviceModel.substring(0, 6).equals("GT-N71")){
  					AudioConfig.preambleCount = 1600;
  					AudioConfig.bit0Period = 12;
  					
  				}
  				else if (deviceModel.length() > 6 && deviceModel.substring(0, 6).equals("GT-I95")) {
  					AudioConfig.preambleCount = 1600;
  					AudioConfig.samplesPerBit = 24;
  					AudioConfig.bit0Period = 24;
  				}
  				else
  				return false;
  			} else if (deviceMaker.equals("XIAOMI")) {
  				// This assignment happens before the model is tested, so it stays in AudioConfig
  				// even when this branch returns false.
  				AudioConfig.bit0Period = 16;
  				if (deviceModel.equals("MI 3")) {
  					AudioConfig.bit0Period = 16;
  					AudioConfig.samplesPerBit = 16;}
  				else if(deviceModel.equals("MI 3W")){
  					AudioConfig.bit0Period = 16;
  				}
  				else if (deviceModel.length() > 5 && deviceModel.substring(0, 5).equals("HM 1S")) {
  					AudioConfig.bit0Period = 24;
  				}
  				else if (deviceModel.equals("2014811")||deviceModel.equals("2014812")||deviceModel.equals("2014813")){
  					AudioConfig.bit0Period = 24;
  					AudioConfig.samplesPerBit = 24;
  					AudioConfig.preambleCount=1200;
  					AudioConfig.bufferSizeOut=800;
  				}
  				else
  				return false;
  			} else if (deviceMaker.equals("LENOVO")) {
  				if (deviceModel.equals("LENOVO A560")) {
  					AudioConfig.bit0Period = 24;
  					
  				} else if (deviceModel.equals("LNV-LENOVO A780E")) {
  					AudioConfig.samplesPerBit = 12;
  					AudioConfig.waveform=1;
  					
  				} else if (deviceModel.equals("LENOVO S650")) {
  					AudioConfig.bit0Period = 24;
  					
  				}else if (deviceModel.equals("LENOVO A770E")) {
  					AudioConfig.bit0Period = 24;
  					
  				}else {
  					if (deviceModel.length() > 11) {
  						deviceModel.substring(0, 11).equals("LENOVO K30");
  					}
  					return false;
  				}
  			}
  					
  			else if (deviceMaker.equals("HTC")) {
  				if (deviceModel.equals("HTC D516T")) {
  					AudioConfig.preambleCount = 300;
  				}else if(deviceModel.equals("HTC T327T")){
  					AudioConfig.samplesPerBit=12;
  				}else if(deviceModel.equals("HTC DESIRE CDMA")){
                    AudioConfig.bit0Period=8;
  				}else if(deviceModel.equals("HTC M8SD")
  					||deviceModel.equals("HTC M8W")
  					||deviceModel.equals("HTC D816T")){
                    AudioConfig.preambleCount = 1600;
					AudioConfig.bufferSizeOut=1200;
					AudioConfig.samplesPerBit = 24;
					AudioConfig.bit0Period = 24;
  				}else if(deviceModel.equals("HTC M8ST")){
  					AudioConfig.preambleCount = 800;
					AudioConfig.bufferSizeOut=800;
					AudioConfig.samplesPerBit = 24;
					AudioConfig.bit0Period = 24;
  				}else{ //across model
                AudioConfig.preambleCount = 1600;
				AudioConfig.bufferSizeOut=1200;
				AudioConfig.samplesPerBit = 24;
				AudioConfig.bit0Period = 24;
  				}
  				
  			} else if (deviceMaker.equals("HUAWEI")) {
  				if (deviceModel.equals("HUAWEI C8826D")) {
  					AudioConfig.bit0Period = 8;
  					AudioConfig.bufferSizeOut = 800;
  					
  				}else if(deviceModel.equals("HUAWEI G510-0010")){
  					AudioConfig.bit0Period = 12;
  					AudioConfig.samplesPerBit=6;
  				}else if(deviceModel.length() > 11 && deviceModel.substring(0, 11).equals("HUAWEI P7-L")){
  					AudioConfig.samplesPerBit = 16;
  				}else if(deviceModel.equals("G620-L75")
  					||deviceModel.equals("HUAWEI Y516-T00")
  					||deviceModel.equals("HUAWEI C8816")){
  					AudioConfig.bit0Period =24;
  					
  				}
  				else if(deviceModel.equals("HUAWEI HN3-U01")){
  					AudioConfig.samplesPerBit =12;
  				}
  				else
  				return false;
  			} else if (deviceMaker.equals("YULONG")) {
  				// Applies to every model of this manufacturer, with no model test.
  				AudioConfig.bit0Period = 16;
  			} else if (deviceMaker.equals("COOLPAD")) {
  				if (deviceModel.equals("COOLPAD 9976A")) {
  					AudioConfig.bit0Period = 16;
  					AudioConfig.samplesPerBit=12;
  					AudioConfig.gain=0.80f;
  				}else if(deviceModel.equals("COOLPAD 8297")){
  					AudioConfig.bit0Period = 16;
  				}
  				else if(deviceModel.equals("COOLPAD 8675-FHD")){
  					AudioConfig.bit0Period = 24;
  				}
  				else
  				return false;
  				
  			} else if(deviceMaker.equals("ZTE")) {
  				if(deviceModel.equals("ZTE N799D")){
  					AudioConfig.bit0Period = 12;
  					AudioConfig.samplesPerBit=6;
  					AudioConfig.gain=0.6666667f;
  					
  				}else if(deviceModel.equals("ZTE Q705U")){
  					AudioConfig.bit0Period = 16;
  					AudioConfig.samplesPerBit=12;
  					AudioConfig.gain=0.6666667f;
  				}
  				else
  				return false;
  			}
  			else if(deviceMaker.equals("NUBIA")) {
  				if(deviceModel.equals("NX40X")){
  					AudioConfig.bit0Period = 12;
  					
  				}
  				else
    			return false;
  			
  			}
  			else if(deviceMaker.equals("OPPO")) {
  				if(deviceModel.equals("R809T")){
  					AudioConfig.bit0Period=16;
  				}else return false;
  			}else if(deviceMaker.equals("BBK")){
  				AudioConfig.bit0Period=16;
				AudioConfig.bufferSizeOut=800;
  			}else if(deviceMaker.equals("ALPS")){
  				AudioConfig.bit0Period=16;
				AudioConfig.bufferSizeOut=800;
  			}
  			else if(deviceMaker.equals("OPPO")&&deviceModel.equals("R830")) {
                                AudioConfig.bit0Period=8;
				AudioConfig.bufferSizeOut=300;
                               }
  			
  			else{ //其他设备不做调整
  				// Unrecognised manufacturers change nothing and return false.
  				return false;
  			}
			return true;
  
	}
	/**
	 * Re-applies the gain-scaled volume through the shared instance's context; it does not write
	 * savedMusicVolume back. It does nothing when that context is null.
	 */
	public void restoreVolume() { //按增益设置播放音量
		if (PosManager.getInstance().context != null) {
			AudioManager manager = (AudioManager) PosManager.getInstance().context.getSystemService(Context.AUDIO_SERVICE);
			int maxVol = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			manager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVol * AudioConfig.gain), 0);
		}
	}

	// 重置接收状态
	public void resetReceiveState() {
		receiveBuffer.resultFlag = 1;
		if (workMode == 1) BluetoothHelper.getInstance().dataReceived = false;
		playbackFinished =false;
	}

	/**
	 * Stops and releases both devices and nulls them, so initPlayer and initRecorder create new
	 * ones. recordActive is left unchanged, so startReader rebuilds the recorder only after close
	 * or stopRecording clears it.
	 */
	public void releaseAudio() {
		try {
			if (recorder != null) {
				if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					recorder.stop();
				}
				recorder.release();
				recorder = null;
			}
			if (player != null) {
				if (player.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) { // 正在播放的时候需要停止
					player.stop();
				}
				player.release();
				player = null;
			}
		} catch (Exception e) {
		}
	}
	public void startTone(){
		try {
			if (player == null) {
				initPlayer();
			}
			if (player.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) { // 正在播放的时候需要停止
				player.stop();
			}
			byte[] recBuf=new byte[10];
			for (int c = 0; c < recBuf.length; c++) {
				recBuf[c] = (byte) 0x55;
			}
			// Prepares a steady tone of 100 repetitions of bit 1 in the encoder before play
			// starts; WriteAudioThread then runs while playing is true.
			fskEncoder.writeRepeatedBit(100,1);
			player.play();
			playing=true;
			new WriteAudioThread(this).start();
		} catch (Exception e) {
		}
	}
	/**
	 * In headset mode this only clears the recordActive and playing flags; releaseAudio is what
	 * frees the AudioRecord and AudioTrack.
	 */
	public void close(){  //全部停止
		logDebug("close called");
		if (workMode ==1) {
			BluetoothHelper.getInstance().disconnect();
		} else {// 耳机模式
			if (recordActive) {
				recordActive = false;
			}
			playing = false;
		}
	}
	public void stopRecording(){
			if (recordActive) {
			recordActive = false;
			}
			playing = false;
		
	}
		
	//恢复系统原来的音量
	public void restoreVolumeNow()
	{
	AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	manager.setStreamVolume(AudioManager.STREAM_MUSIC,  savedMusicVolume,  0);
	volumeRaised = false;
	}
	public void sendAbort(){
		  byte[] buf = new byte[512];
      		  int pos = 0;
		  buf[pos++] = 0;
		  buf[pos++] = 0x20;
		  sendFrame(buf, pos);
	}
	/**
	 * Command 0x01 is the one case where buildFrame does not advance the packet counter in
	 * Bluetooth mode.
	 */
	public void sendReset(){
		  byte[] buf = new byte[512];
      		  int pos = 0;
		  buf[pos++] = 0;
		  buf[pos++] = 0x01;
		  sendFrame(buf, pos);
	}
	/**
	 * Returns -1 without starting a thread while readerRunning is true; otherwise starts
	 * SendRetryThread and returns 0.
	 */
	public int startSerialReader(){
		if(readerRunning){
			 logDebug("读取序号线程还未退出");
			 return -1;
		 }
		 new SendRetryThread(this).start();
	         return 0;
	}
	public int getPlayDurationMs(){
		return fskEncoder.getDurationMs();
	}
	public String getSerialNo(){
		return serialNo;
	}
	public String getTerminalNo(){
		return terminalNo;
	}
	/**
	 * In Bluetooth mode this reads the helper's dataReceived flag. In headset mode it tests
	 * resultFlag for 0, which resetReceiveState sets back to 1 before each sendFrame.
	 */
	public boolean isReplyReceived(){
		boolean received = false;
		if (workMode == 1) {
			if (BluetoothHelper.getInstance().dataReceived) {
				received = true;
			}
		} else if (receiveBuffer.resultFlag == 0) {
			received = true;
		}
		return received;
	}
	//取得接收到的数据
	public byte [] getReceiveData(){
		if(workMode==1)
			return  BluetoothHelper.getInstance().getReceivedReply();
		else return receiveBuffer.getPayloadBytes();
	}
	
	public int getWorkMode(){
		return workMode;
	}		
	/**
	 * Headset mode reports recordActive; Bluetooth mode is active only when the helper's
	 * threadState is 1.
	 */
	public boolean isActive(){
		if(workMode==0) 
			return recordActive;
		else if(BluetoothHelper.getInstance().threadState!=1){
			return false;
		}
		return true;		
	}
	/**
	 * Stops the link first, then writes the saved volume back through the shared instance.
	 */
	public void reset(){
		PosManager.getInstance().close();
		PosManager.getInstance().restoreVolumeNow();
	}
    
    /**
     * The dialog cannot be dismissed by back or outside taps, so one of its three buttons must
     * handle it: confirm, cancel, or sound settings.
     */
    public void showCalibrationDialog() {
		 AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		 alertDialog.setTitle("IC刷卡器通信测试");
		  alertDialog.setMessage("您的手机需要进行自动通信测试才能和刷卡器通信。可能需要1-2分钟时间，请测试过程中不要退出。\n请检查:\n1.拔出充电线以避免干扰。\n2.如果您的手机有音效设定，请点击<音效>按钮，关闭类似DTS、环绕立体声、重低音、米音之类的音效设定。\n3.请不要拔下刷卡器。\n请按 <确定>进行自动适配。");
		 alertDialog.setCancelable(false);
		 alertDialog.setPositiveButton("确定",new StartTestDialogListener(this));		 
		 alertDialog.setNegativeButton("取消",new DismissDialogListener(this));
		 alertDialog.setNeutralButton("音效", new SoundSettingsListener(this));
		 alertDialog.create().show();	     
    }
	/**
	 * Shows a progress dialog that cannot be cancelled, whose only button is the exit button, and
	 * then starts CalibrationThread.
	 */
	public void showVolumeTest() {
		pgb = new ProgressDialog(context);
		pgb.setTitle("音频通信测试");
		pgb.setMessage("");
		pgb.setCancelable(false);
		pgb.setButton(ProgressDialog.BUTTON_POSITIVE, "退出", new ConfirmDialogListener(this));
		pgb.show();
		new CalibrationThread(this).start();
    }
}
