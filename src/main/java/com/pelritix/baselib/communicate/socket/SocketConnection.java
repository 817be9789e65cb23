package com.pelritix.baselib.communicate.socket;

import com.pelritix.baselib.communicate.Connection;
import com.pelritix.baselib.util.BaseFunc;
import com.pelritix.baselib.util.BytesUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;

/**
 * It's a model to communicate with application server using socket
 * 
 */
public class SocketConnection extends Connection {

	private SocketHostInfo socketHostInfo;

	private Socket socket = null;
	private DataOutputStream dos;
	private DataInputStream dis;

	public SocketConnection(SocketHostInfo host) {
		this.socketHostInfo = host;
	}

	public byte[] communicate(byte[] request) throws IOException {
		// Frame: a 4-byte length prefix followed by the request. The reply is read with the same
		// framing.
		int headLength = 4;
		byte[] head = new byte[headLength];
		BytesUtil.setIntInBytes(request.length, head, 0);
		byte[] send = BytesUtil.linkByteArray(head, request, 0, request.length);
		dos.write(send);
		dos.flush();
		// read head buffer
		byte[] headbuf = readHead(headLength);
		// get the length of package from head buffer.
		int contentLength = BytesUtil.getIntFromBytes(headbuf, 0);
		// read the body buffer
		byte[] buff = readBody(contentLength);
		return buff;
	}

	public byte[] communicateWithXP(byte[] request) throws IOException {
		// XP frame: marker byte 0x01, then the 4-byte length at offset 1. The reply length is also
		// read from offset 1.
		int headLength = 5;
		byte[] head = new byte[headLength];
		BytesUtil.setIntInBytes(request.length, head, 1);
		byte[] send = BytesUtil.linkByteArray(head, request, 0, request.length);
		// Set on the linked array after copying, so head itself keeps 0 at index 0.
		send[0] = 0x01;//标识位
		dos.write(send);
		dos.flush();
		// read head buffer
		byte[] headbuf = readHead(headLength);
		// get the length of package from head buffer.
		int contentLength = BytesUtil.getIntFromBytes(headbuf, 1);
		// read the body buffer
		byte[] buff = readBody(contentLength);
		return buff;
	}

	public byte[] communicateWithCreditCard(byte[] request) throws IOException {
		// Credit card frame: the length is sent as 8 chars padded with '0'. The reply head is
		// parsed with Integer.parseInt, which throws NumberFormatException on non-digits.
		int headLength = 8;
		String lenStr = BaseFunc.formatStr(String.valueOf(request.length), headLength, '0', BaseFunc.ALIGN_RIGHT);
		byte[] send = BytesUtil.linkByteArray(BytesUtil.stringToBytes(lenStr), request, 0, request.length);
		dos.write(send);
		dos.flush();
		// read head buffer
		byte[] headbuf = readHead(headLength);
		// get the length of package from head buffer.
		int contentLength = Integer.parseInt(BytesUtil.bytesToString(headbuf));
		// read the body buffer
		byte[] buff = readBody(contentLength);
		return buff;
	}

	/**
	 * disconnect to the host, can be implemented by sub class
	 */
	protected void disconnect() {
		// Each close is tried on its own so one failure does not skip the rest; errors are
		// ignored.
		try {
			if (dos != null) {
				dos.close();
			}
		} catch (IOException e) {
		}
		try {
			if (dis != null) {
				dis.close();
			}
		} catch (IOException e) {
		}
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * connect to the host, can be implemented by sub class
	 */
	protected void connect() throws Exception {
		try {
			socket = new Socket(socketHostInfo.getHostIP(), socketHostInfo.getHostPort());
		} catch (ConnectException e) {
			// Only ConnectException is wrapped, with host and port added; other IOExceptions
			// propagate unchanged.
			throw new Exception("Connection refused!" + socketHostInfo.getHostIP() + ":" + socketHostInfo.getHostPort());
		}
		socket.setReuseAddress(true);
		// The timeout applies to every read, so a stalled server raises SocketTimeoutException
		// instead of blocking.
		socket.setSoTimeout(socketHostInfo.getSocketTimeOut());
		dos = getDataOutputStream(socket);
		dis = getDataInputStream(socket);
	}

	/**
	 * get the socket's outputstream
	 * 
	 * @param socket
	 * @return DataOutputStream
	 * @throws IOException
	 */
	private DataOutputStream getDataOutputStream(Socket socket) throws IOException {
		return new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}

	/**
	 * get the socket's inputstream
	 * 
	 * @param socket
	 * @return DataInputStream
	 * @throws IOException
	 */
	private DataInputStream getDataInputStream(Socket socket) throws IOException {
		return new DataInputStream(new BufferedInputStream(socket.getInputStream()));
	}

	/**
	 * read the body data
	 * 
	 * @param contentLength
	 * @return buff
	 * @throws IOException
	 */
	private byte[] readBody(int contentLength) throws IOException {
		int len = 0;
		int off = 0;
		// Caps the body at 20 MB before allocating. A negative length passes this check and makes
		// the allocation throw NegativeArraySizeException.
		if (contentLength > 20 * 1024 * 1024) // 20M
			throw new IOException("Package body is too long");
		byte[] buff = new byte[contentLength];
		while (off < contentLength) {
			// read may return fewer bytes than asked, so the loop continues until full; -1 means
			// the peer closed early.
			if (-1 == (len = dis.read(buff, off, contentLength - off)))
				break;
			off = off + len;
		}
		if (contentLength != off)
			throw new IOException("Read package body error");
		return buff;
	}

	/**
	 * read the head data
	 * 
	 * @param headLength
	 * @return headbuf
	 * @throws IOException
	 */
	private byte[] readHead(int headLength) throws IOException {
		byte[] headbuf = new byte[headLength];
		int off = 0;
		do {
			if (off >= headLength)
				break;
			// read may return part of the head, so it loops until headLength bytes have arrived.
			off = off + dis.read(headbuf, off, headLength - off);
		} while (off >= 0);
		if (off < 0)
			throw new IOException("Read package head error");
		return headbuf;
	}
}
