/*
 * Turns ftp4j transfer callbacks for one FtpUploadThread into UI messages through
 * PosManager.sendToUi. Completion, failure and abort messages name the thread's fileName, and
 * byte-count progress is ignored.
 */
package com.syberex.sdk;

import it.sauronsoftware.ftp4j.FTPDataTransferListener;

class FtpUploadListener
implements FTPDataTransferListener
{

final FtpUploadThread uploadThread;

FtpUploadListener(FtpUploadThread thread)
{
  uploadThread = thread;
}

// 上传中止
@Override
public void aborted()
{
	PosManager.sendToUi("上传" + this.uploadThread.fileName + "失败");
}

@Override
public void transferred(int length)
{
}

@Override
public void completed()
{
  PosManager.sendToUi("上传" + uploadThread.fileName + "成功");
}

@Override
public void failed()
{
  PosManager.sendToUi("上传" + uploadThread.fileName + "失败");
}

@Override
public void started()
{
  PosManager.sendToUi("开始上传");
}
}
