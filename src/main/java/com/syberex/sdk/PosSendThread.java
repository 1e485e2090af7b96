/*
 * Sends the session's outgoingMessage over TcpClient on its own thread, parses the reply, and
 * hands it to PosManager.sendRequest; a failed exchange produces nothing.
 */
package com.syberex.sdk;

import java.util.HashMap;

class PosSendThread extends Thread
{
  final PosSession session;

  PosSendThread(PosSession session)
  {
    this.session = session;
  }

  @Override
  public void run(){
    IsoMessage response = new IsoMessage();
    //发送报文
    if (TcpClient.sendAndReceive(session.outgoingMessage, response))
    {
      response.parseFields(new HashMap());
      //响应交给PosManager处理
      PosManager.getInstance().sendRequest(response);
    }
  }
}
