package com.syberex.sdk;

import it.sauronsoftware.ftp4j.FTPClient;

import java.io.File;

class FtpUploadThread extends Thread
{
  final LogBuffer logBuffer;
  String fileName;

  public FtpUploadThread(LogBuffer buffer, String fileName)
  {
    this.logBuffer = buffer;
    this.fileName = fileName;
  }

  @Override
  public void run()
  {
    FTPClient client = new FTPClient();
    try
    {
      // Connects to LogBuffer.serverIp:serverPort; any failure is reported to the UI and the
      // thread ends without retrying.
      client.connect(LogBuffer.serverIp, LogBuffer.serverPort);
      client.login("ftp_user", "ftp_password");
      client.upload(new File(this.fileName), new FtpUploadListener(this));
      // After a failure the catch below closes the connection without QUIT.
      client.disconnect(true);
      PosManager.sendToUi("断开ftp连接");
    }
    catch (Exception e)
    {
      PosManager.sendToUi("连接失败"+e.getLocalizedMessage());
      try
      {
        client.disconnect(false);
      }
      catch (Exception ignored)
      {
      }
    }
  }
}
