/*
 * Process-wide mutable settings: terminalId and merchantId fill fields 41 and 42, and defaultKey
 * is the initial PosSession.macKey.
 */
package com.syberex.sdk;

public class ServerConfig
{
  public static String host = "203.0.113.10";
  public static int port = 55211;
  public static String terminalId = "00000000";
  public static String merchantId = "000000000000000";
  public static byte[] defaultKey = "1111111111111111".getBytes();
  public static int versionCode = 212;

  static String defaultCode = "000000";
}
