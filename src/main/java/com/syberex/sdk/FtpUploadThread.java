package com.syberex.sdk;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;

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
      // Connects to LogBuffer.serverIp; any failure is logged and the thread ends without
      // retrying.
      client.connect(LogBuffer.serverIp);
      client.login("ftp_user", "ftp_password");
      client.enterLocalPassiveMode();
      client.setFileType(FTP.BINARY_FILE_TYPE);
      FtpUploadListener listener = new FtpUploadListener(this);
      listener.started();
      FileInputStream in = new FileInputStream(this.fileName);
      if (client.storeFile(new File(this.fileName).getName(), in)) listener.completed(); else listener.failed();
      in.close();
      // Disconnect is only reached after the upload call returns without throwing.
      client.disconnect();
      PosManager.sendToUi("断开ftp连接");
    }
    catch (Exception e)
    {
      PosManager.logDebug("连接失败"+e.getLocalizedMessage());
    }
  }
}
