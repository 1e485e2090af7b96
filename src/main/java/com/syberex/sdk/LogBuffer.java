/*
 * Holds the SDK's logging state and helpers: a fixed ring of 16-bit samples filled by appendShort,
 * a device tag string, a writer that stores samples as little-endian bytes, a directory creator,
 * and the FTP target that startUpload hands to FtpUploadThread. Most fields are static, so every
 * LogBuffer instance shares them.
 */
package com.syberex.sdk;

import android.os.Build;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LogBuffer
{
  /**
   * Its length must stay 262144 (2^18), because appendShort wraps writeIndex with the mask 0x3FFFF
   * and would index past the end of a shorter array.
   */
  private static short[] shortBuffer = new short[262144];

  private static byte[] byteBuffer = new byte[524288];
  private static int writeIndex = 0;

  private static ArrayList<String> logList = new ArrayList();
  private static boolean initialized = false;
  /**
   * serverIp and serverPort are read by FtpUploadThread when it connects, so a change affects only
   * uploads started afterwards.
   */
  static String serverIp = "192.168.1.105";
  static int serverPort = 21;
  public static boolean loggingEnabled = true;
  private boolean started = false;
  public String resultStatus = "fail";

  public LogBuffer()
  {
    // initialized is static, so constructing any instance resets it for all of them.
    initialized = false;
  }

  public static String buildDeviceInfo()
  {
    Date now = new Date();
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
    String manufacturer = Build.MANUFACTURER.toUpperCase();
    String model = Build.MODEL.toUpperCase();
    String release = Build.VERSION.RELEASE;
    // Fields are joined with "~", and the AudioConfig values are prefixed by tags and joined with
    // "_", ending in a yyyyMMddHHmmss timestamp of the current time.
    return manufacturer + "~" + model + "~" + release + "~D" + AudioConfig.bit0Period + "_" + "P" + AudioConfig.samplesPerBit + "_" + "PQD" + AudioConfig.preambleCount + "_" + "DQD" + AudioConfig.bufferSizeOut + "_" + "LB" + AudioConfig.medianWindow + "_" + "V" + AudioConfig.gain + "_" + format.format(now);
  }

  public static void writeShortsToFile(String path, short[] samples, int count)
  {
    try
    {
      FileOutputStream fileStream = new FileOutputStream(path);
      DataOutputStream dataStream = new DataOutputStream(fileStream);
      // Each sample takes two bytes, low byte first; for example, 0x1234 becomes 0x34 then 0x12,
      // so count must not exceed samples.length.
      byte[] bytes = new byte[count * 2];
      for (int i = 0; i < count; ++i)
      {
        bytes[(i * 2)] = (byte)(samples[i] & 0xFF);
        bytes[(i * 2 + 1)] = (byte)(samples[i] >> 8);
      }
      dataStream.write(bytes);
      dataStream.close();
      fileStream.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Returns true only when the path did not exist and mkdirs created it, so an existing directory
   * also yields false.
   */
  public static boolean ensureDirectory(String path)
  {
    boolean bool = false;
    File file = new File(path);
    if (!file.exists())
    {
      if (!path.endsWith(File.separator))
        path = path + File.separator;
      if (file.mkdirs())
        bool = true;
    }
    return bool;
  }

  public void startUpload(String path)
  {
    // Returns at once; the result of the upload reaches the UI only through FtpUploadListener and
    // the thread's own messages.
    new FtpUploadThread(this, path).start();
  }
  /**
   * 向环形缓冲区添加一个采样
   */
  public void appendShort(short sample){
    shortBuffer[writeIndex] = sample;
    //0x3FFFF 为18个1，索引超过262143后回到0
    writeIndex = (writeIndex + 1 & 0x3FFFF);
  }
}
