package com.pelritix.baselib.communicate.socket;

import com.pelritix.baselib.communicate.HostInfo;

public class SocketHostInfo  extends HostInfo{
	
	private String hostIP;
	
	private int hostPort;
	
	private int socketTimeOut=5 * 60 * 1000;

	public void setHostIP(String hostIP) {
		this.hostIP = hostIP;
	}

	public void setHostPort(int hostPort) {
		this.hostPort = hostPort;
	}

	public String getHostIP() {
		return hostIP;
	}

	public int getHostPort() {
		return hostPort;
	}

	// time is given in minutes, stored in milliseconds
	public void setSocketTimeOut(int time) {		
		this.socketTimeOut=time * 60 * 1000;
	}

	public int getSocketTimeOut() {
		return this.socketTimeOut;
	}
	
	
}
