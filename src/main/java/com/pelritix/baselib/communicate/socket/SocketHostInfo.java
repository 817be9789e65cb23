package com.pelritix.baselib.communicate.socket;

import com.pelritix.baselib.communicate.HostInfo;

public class SocketHostInfo extends HostInfo {
	private String hostIP;
	private int hostPort;
	private int socketTimeOut;

	public SocketHostInfo() {
		// The default is 5 minutes, stored as 300000 ms, the same unit setSocketTimeOut produces.
		socketTimeOut = 5 * 60 * 1000; // 5min
	}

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
	/*
	 * @param int timeout:n Min
	 */
	public void setSocketTimeOut(int time) {
		// Minutes to milliseconds: 2 gives 120000. Values above 35791 overflow int, because 35792
		// * 60000 exceeds 2147483647.
		socketTimeOut = time * 60 * 1000;
	}

	/* return mill sec */
	public int getSocketTimeOut() {
		return socketTimeOut;
	}
}
