/*
 * Each call opens a new socket, sends one request, and reads one reply. The socket is closed in
 * finally on every path, and any exception is logged and gives false.
 */
package com.syberex.sdk;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 与后台(ServerConfig.host:port)交换8583报文，报文前2字节为长度
 */
public class TcpClient {
	static int timeoutMs = 30000;

	public static boolean sendAndReceive(IsoMessage request, IsoMessage response) {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(ServerConfig.host, ServerConfig.port), timeoutMs);
			socket.setSoTimeout(timeoutMs);
			OutputStream out = socket.getOutputStream();
			out.write(request.buildMessage());
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] head = new byte[2];
			in.readFully(head);
			// Two big-endian length bytes give the body size, and the buffer keeps them in front;
			// for example, head 0x01 0x2C gives 300 body bytes in a 302-byte buffer.
			byte[] reply = new byte[2 + HexUtil.toUnsigned(head[0]) * 256 + HexUtil.toUnsigned(head[1])];
			System.arraycopy(head, 0, reply, 0, 2);
			in.readFully(reply, 2, reply.length - 2);
			response.parseHeader(reply, 0);
			return true;
		} catch (Exception e) {
			PosManager.logDebug("tcp failed:" + e.getMessage());
			return false;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}
}
