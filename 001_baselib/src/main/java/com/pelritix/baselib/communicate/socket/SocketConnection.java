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

public class SocketConnection extends Connection {
	private SocketHostInfo host;

	private DataOutputStream out;
	private DataInputStream in;

	private Socket socket = null;

	public SocketConnection(SocketHostInfo host) {
		this.host = host;
	}
	
	public byte[] communicate(byte[] request) throws IOException {
        final int headLength = 4;
        byte[] head = new byte[headLength];
        BytesUtil.setIntInBytes(request.length, head, 0);
        byte[] send = BytesUtil.linkByteArray(head, request, 0, request.length);
        out.write(send);
        out.flush();
        byte[] headbuf = readHead(headLength);
        int contentLength = BytesUtil.getIntFromBytes(headbuf, 0);
        byte[] buff = readBody(contentLength);
        return buff;	
    }
	
	public byte[] communicateWithXP(byte[] request) throws IOException {
        final int headLength = 5;
        byte[] head = new byte[headLength];
        BytesUtil.setIntInBytes(request.length, head, 1);
        byte[] send = BytesUtil.linkByteArray(head, request, 0, request.length);
        send[0] = 0x01;//标识位
        out.write(send);
        out.flush();
        byte[] headbuf = readHead(headLength);
        int contentLength = BytesUtil.getIntFromBytes(headbuf, 1);
        byte[] buff = readBody(contentLength);
        return buff;	
    }
	
	 public byte[] communicateWithCreditCard(byte[] request) throws IOException {
	        final int headLength = 8;
	        String lenStr = BaseFunc.formatStr(String.valueOf(request.length),headLength,'0', 'r');
	        byte[] head = BytesUtil.stringToBytes(lenStr);
	        byte[] send = BytesUtil.linkByteArray(head, request, 0, request.length);
	        out.write(send);
	        out.flush();
	        byte[] headbuf = readHead(headLength);
	        int contentLength = Integer.parseInt(BytesUtil.bytesToString(headbuf));
	        byte[] buff = readBody(contentLength);
	        return buff;	
	    }
	
	protected void disconnect() {
		try {
			if (out != null)
				out.close();
		} catch (IOException ex) {
		}
		try {
			if (in != null)
				in.close();
		} catch (IOException ex) {
		}
		try {
			if (socket != null)
				socket.close();
		} catch (IOException ex) {
		}
	}

	protected void connect() throws Exception {
		try {
			socket = new Socket(host.getHostIP(), host.getHostPort());
		} catch (ConnectException ex) {
			throw new Exception("Connection refused!" + host.getHostIP() + ":"
					+ host.getHostPort());
		}
		socket.setReuseAddress(true);
		socket.setSoTimeout(host.getSocketTimeOut());

		out = createOutputStream(socket);
		in = createInputStream(socket);
	}

	private DataOutputStream createOutputStream(Socket socket)
			throws IOException {
		return new DataOutputStream(new BufferedOutputStream(socket
				.getOutputStream()));
	}

	private DataInputStream createInputStream(Socket socket) throws IOException {
		return new DataInputStream(new BufferedInputStream(socket
				.getInputStream()));
	}

	private byte[] readBody(int contentLength) throws IOException {
		if (contentLength > (20 * 1024 * 1024)) {
			throw new IOException("Package body is too long");
		}
		int len = 0;
		int off = 0;
		byte[] buff = new byte[contentLength];
		while (off < contentLength) {
			len = in.read(buff, off, contentLength - off);
			if (-1 == len) {
				break;
			}
			off += len;
		}
		if (contentLength != off) {
			throw new IOException("Read package body error");
		}
		return buff;
	}

	private byte[] readHead(int headLength) throws IOException {
		byte[] headbuf = new byte[headLength];
		int off = 0;
		while (off < headLength) {
			off += in.read(headbuf, off, headLength - off);
			if (off < 0) {
				throw new IOException("Read package head error");
			}
		}
		return headbuf;
	}
}
