/*
 * Keeps one shared Bluetooth serial link: it finds the target device among bonded devices or
 * deviceMap, starts a BluetoothLoopThread bound to this helper, writes outgoing bytes and rebuilds
 * incoming frames. parseFrame keeps its parser state between calls, so a frame may be split over
 * several received chunks; each valid frame is posted to handler as message 2 unless
 * PosManager.ready is set, and dataReceived is raised. threadState ties connect and disconnect to
 * the loop thread: connect starts one unless the value is 1 or 3, and disconnect turns 1 into 3.
 * Much of the state is static and shared with the receivers.
 */
package com.syberex.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.syberex.sdk.callback.BluetoothCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BluetoothHelper {
    public int bluetoothState;
    BluetoothAdapter adapter;
    private final boolean enabled = true;
    private static BluetoothHelper instance = null;
	Context context = null;
    /**
     * Compared with equals by the pairing receiver but matched by substring in findBondedDevice,
     * so a bonded name such as "XRGB12" matches only there.
     */
    public static  String deviceNameFilter = "RGB12";
    /**
     * Static, so the chosen device is shared across instances; selectDevice never replaces it once
     * set, while findBondedDevice does.
     */
    static BluetoothDevice device = null;
    /**
     * Guards the static scanReceiver so it is registered at most once until unregisterScanReceiver
     * clears the flag.
     */
    private static boolean receiverRegistered = false;
    private static BroadcastReceiver scanReceiver = new BluetoothDiscoveryReceiver();
    /**
     * Set by registerScanReceiver by casting its context, which must therefore implement
     * BluetoothCallback.
     */
    public static BluetoothCallback activity;
	// SPP Serial Port Profile
	static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
	public int threadState = 0; // 1:running 3:exiting
    int connectionState = 0; // 60:connected
    InputStream inputStream = null;
    OutputStream outputStream = null;
    BluetoothSocket socket = null;
    
	int reconnectCount = 0;
    static int connectCount = 0;
    long timestamp;
    
	boolean running = false;
	Map<String, BluetoothDevice> deviceMap = new HashMap<String, BluetoothDevice>();
	/**
	 * Raised after every frame that passes the checksum, even when no message is posted; volatile
	 * so another thread sees the write.
	 */
	public volatile boolean dataReceived = false;
	ArrayList<byte[]> pendingData = new ArrayList<byte[]>();
	Handler handler = new BluetoothMessageHandler(this);
	
    /**
     * Holds the body of the frame being built; getReceivedData and getReceivedReply read it, so
     * they must run before the next frame starts overwriting it.
     */
    private byte[] recvBuffer = new byte[1024];
    private int frameLength = 0;
    private int checksum;
    private int lengthLow, lengthHigh;
    private int parseState = 0; // 0:head 10:'S' 20,30:length 40:data
    private int dataCount;
    
    /**
     * Frames are 0x1f, 'S', a little-endian body length, then the body; the XOR of every byte from
     * the header on must be 0. In the body, byte 3 selects the handling, the four bytes ending
     * just before the last byte are a big-endian sequence number, and the bytes from index 2 up to
     * the sequence are the payload.
     */
    final void parseFrame(byte[] recvData, int len) {
        for (int i = 0; i < len; i++) {
            switch (parseState) {
                case 0:
                    // The checksum restarts only while hunting for a header, so a dropped frame
                    // leaves nothing behind.
                    checksum = 0; // reset checksum
                    if (recvData[i] == 0x1f) {
                        parseState = 10;
                        checksum ^= recvData[i];
                    }
                    break;
                case 10:
                    if (recvData[i] == 'S') {
                        checksum ^= recvData[i];
                        parseState = 20;
                    }
                    else {
                        // This byte is not rechecked as a header, so a 0x1f here does not start a
                        // frame.
                        parseState = 0;
                    }
                    break;
                case 20:
                    lengthLow = HexUtil.toUnsigned(recvData[i]);
                    checksum ^= recvData[i];
                    parseState = 30;
                    break;
                case 30:
                    lengthHigh = HexUtil.toUnsigned(recvData[i]);
                    checksum ^= recvData[i];
                    // E.g. 0x0A then 0x00 gives 10 body bytes.
                    frameLength = lengthLow + lengthHigh * 256;
                    // Lengths of 1024 and up are rejected so the body always fits recvBuffer.
                    if (frameLength >= 1024) {
                        PosManager.logDebug("blue recv data lenth error");
                        parseState = 0;
                    }
                    else {
                        parseState = 40;
                        dataCount = 0;
                    }
                    break;
                case 40:
                    if (dataCount < 1024) {
                        recvBuffer[dataCount++] = recvData[i];
                        checksum ^= recvData[i];
                        if (dataCount >= frameLength) { // 数据已接收完毕
                            // A zero XOR means the final body byte equals the XOR of all bytes
                            // before it.
                            if (checksum == 0) {
                                if (recvBuffer[3] == 0x01) { //连接测试包
                                    PosManager.logDebug("received blue conn alive test");
                                    PosManager.getInstance().sendAbort();
                                    parseState = 0;
                                    // Returning skips any bytes that follow in recvData; the 0x20
                                    // case below does the same.
                                    return;
                                }
                                if (recvBuffer[3] == 0x20) {
                                    parseState = 0;
                                    return;
                                }
                                // Command 0x08 is answered with sendSimple but, with no return,
                                // still goes through the normal delivery below.
                                if (recvBuffer[3] == 0x08) {
                                    PosManager.getInstance().sendSimple((byte) 0x68);
                                    parseState = 0;
                                }
                                if (recvBuffer[3] == 0x03 && recvBuffer[4] == 0x01) {
                                    PosManager.waitingAck = true;
                                }
                                // Fewer than 7 bytes cannot hold the two leading bytes, four
                                // sequence bytes and last byte that the slices below assume.
                                if (frameLength < 7) {
                                    PosManager.logDebug("blue recv data lenth error");
                                    parseState = 0;
                                    break;
                                }
                                // With frameLength 10 the sequence is recvBuffer[5..8], most
                                // significant first.
                                PosManager.logDebug("recv pak seq:" + (
                                                HexUtil.toUnsigned(recvBuffer[frameLength - 5]) * 256 * 256 * 256 +
                                                HexUtil.toUnsigned(recvBuffer[frameLength - 4]) * 256 * 256 +
                                                HexUtil.toUnsigned(recvBuffer[frameLength - 3]) * 256 +
                                                HexUtil.toUnsigned(recvBuffer[frameLength - 2])));
                                // frameLength - 7 bytes from index 2: for 10 that is
                                // recvBuffer[2..4].
                                byte[] data = new byte[frameLength - 3 - 4];
                                System.arraycopy(this.recvBuffer, 2, data, 0, data.length);
                                PosManager.logDebug("Recv Blue data(" + data.length + "):" + HexUtil.toHexString(data));
                                // Message 2 carries the first two body bytes as arg1 and arg2,
                                // with the payload as obj.
                                // Not while the serial-number reader waits: it hands the reply on itself, as the
                                // audio decoder leaves it to it.
                                if (!PosManager.ready) handler.obtainMessage(2, recvBuffer[0], recvBuffer[1], data).sendToTarget();
                                PosManager.logDebug("dataReceived=true");
                                dataReceived = true;
                                parseState = 0;
                            }
                            else {
                                // A checksum mismatch drops the frame after logging all but its
                                // last body byte.
                                PosManager.logDebug("Recv Blue Buf=" + HexUtil.toHexString(this.recvBuffer, 0, Math.max(frameLength - 1, 0)));
                                PosManager.logDebug("blue recv data crc error1");
                                parseState = 0;
                            }
                        }
                    }
                    else {
                        parseState = 0; // 出错
                        return;
                    }
                    break;
            }
        }
    }
    
	/**
	 * Created lazily on first call; the constructor is also public, but registerScanReceiver
	 * writes to this shared instance.
	 */
	public static BluetoothHelper getInstance() {
		if (instance == null) {
			instance = new BluetoothHelper();
		}
		return instance;
	}

    public BluetoothHelper() {
    	// Null on hardware without Bluetooth; connect reads it again and checks.
    	adapter = BluetoothAdapter.getDefaultAdapter();

    	bluetoothState = 0;
    }

    public void registerScanReceiver(Context context) {
        // Writes to the shared instance, not this, so getInstance must have run; the cast throws
        // unless context implements BluetoothCallback.
        instance.context = context;
    	activity = (BluetoothCallback) context;
        if (!receiverRegistered) {
        	PosManager.logDebug("hook scan receiver");
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            context.registerReceiver(scanReceiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * A name missing from deviceMap leaves device null.
     */
    public void selectDevice(String name) {
        // keep an already selected device
        if (device == null) device = deviceMap.get(name);
    }
    
    /**
     * Writes only while connectionState is 60 and a stream exists; otherwise, or on IOException,
     * the data is dropped with a log line and the caller is not told.
     */
    public void sendData(byte[] data) {
    	if (connectionState != 60 || outputStream == null) {
            PosManager.logDebug("bluetooth not connected.send fail");
    		return;
    	}
        try {
            outputStream.write(data);
            if (data.length > 1) {
            	byte funcid = data[7];
            }
        }
        catch (IOException e) {
            PosManager.logDebug("blue send failed,reason:" + e.getMessage());
        }
    }
    
    public boolean isConnected() {
    	return connectionState == 60;
    }

    /**
     * Picks the first bonded device whose name contains deviceNameFilter and stores it in the
     * static device; with no adapter or no match it returns false and leaves device as it was.
     */
    public boolean findBondedDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean found = false;
        if (adapter == null) {
            return false;
        }
        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();// 获取本机已配对的设备
        if (bondedDevices != null && bondedDevices.size() > 0) {
        	for (BluetoothDevice bd: bondedDevices) {
                String name = bd.getName();
                if (name != null && name.indexOf(BluetoothHelper.deviceNameFilter) >= 0) {
                    BluetoothHelper.device = bd;
                    found = true;
                    break;
                }
        	}
        }
        return found;
    }
    
    /**
     * Unregisters the scan receiver, closes the input stream and socket, turns a running loop (1)
     * into exiting (3) and resets connectCount; threadState 0 stays 0.
     */
    public void disconnect() {
    	getInstance().unregisterScanReceiver();
    	
		if (inputStream != null) {
    		try {
    			inputStream.close();
			}
    		catch (IOException e) {
				e.printStackTrace();
			}
		}
    	if (socket != null) {
    		try {
				socket.close();
			}
    		catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	if (threadState == 1) threadState = 3;
    	connectCount = 0;
    }
    
    public void unregisterScanReceiver() {
        if (receiverRegistered) {
        	PosManager.logDebug("unhook scan receiver");
            try {
                // Any failure here, including a null context, is swallowed and the flag still
                // cleared, so a later registerScanReceiver registers again.
                context.unregisterReceiver(scanReceiver);
            }
            catch (Exception e) {
            }
            receiverRegistered = false;
        }
    }
    
    /**
     * Same slice parseFrame posts: frameLength - 7 bytes from index 2, or empty below 7.
     */
    public byte[] getReceivedData() {
        PosManager.logDebug("len" + frameLength);
        if (frameLength < 7) {
            return new byte[0];
        }
        byte[] data = new byte[frameLength - 3 - 4];
        System.arraycopy(this.recvBuffer, 2, data, 0, data.length);
        return data;
    }

    /** The last reply as the audio decoder hands it on: frame type, control code, command, fields. */
    public byte[] getReceivedReply() {
        // For frameLength 10 this copies recvBuffer[1..4], one leading byte more than
        // getReceivedData.
        return frameLength < 7 ? new byte[0] : Arrays.copyOfRange(recvBuffer, 1, frameLength - 5);
    }

    /**
     * Returns true only when a new BluetoothLoopThread starts: an adapter exists and threadState
     * is neither 1 nor 3.
     */
    public boolean connect() {
    	boolean res = false;
		adapter = BluetoothAdapter.getDefaultAdapter();
        // Re-registers the scan receiver once a context is known, since disconnect unregisters it.
        if (this.context != null) this.registerScanReceiver(this.context);
		if (adapter == null) {
			// Device does not support Bluetooth
			PosManager.logDebug("bluetooth device don't exists");
		}
		else if (threadState == 3) {
			// 上个循环线程未退出
			PosManager.logDebug("上个蓝牙连接线程还未退出");
		}
		else if (threadState == 1) {
			PosManager.logDebug("蓝牙连接线程已在运行");
		}
		else {
			new BluetoothLoopThread(this).start();
			PosManager.logDebug("蓝牙启动成功");
			res = true;
		}
    	return res;
    }
}
