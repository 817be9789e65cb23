package com.pelritix.baselib.communicate.socket;

import com.pelritix.baselib.communicate.Connection;
import com.pelritix.baselib.communicate.ConnectionFactory;
import com.pelritix.baselib.communicate.HostInfo;

import java.util.Hashtable;

/**
 * This is a SocketConnection factory model
 * Socket连接工厂实现类
 * 
 */
public class SocketFactory implements ConnectionFactory {

	/* Storage of factory. */
	private static Hashtable<String, SocketFactory> factories = new Hashtable<String, SocketFactory>();

	/**
	 * Instances are created only through getInstance, so each factory name maps to exactly one
	 * object.
	 */
	private SocketFactory() {
	}

	/**
	 * get and return the instance of it's self
	 * 
	 * @return
	 */
	public static synchronized SocketFactory getInstance() {
		// Every caller without a name shares the single factory stored under "BASICFACTORY".
		return getInstance("BASICFACTORY");
	}

	/**
	 * get and return the instance of it's self by the factoryName
	 * 
	 * @param factoryName
	 * @return
	 */
	public static synchronized SocketFactory getInstance(String factoryName) {
		// Hashtable rejects null keys, so a null factoryName throws NullPointerException here. The
		// method is synchronized, so two callers asking for the same new name still get one
		// instance.
		SocketFactory factory = factories.get(factoryName);
		if (null == factory) {
			factory = new SocketFactory();
			factories.put(factoryName, factory);
		}
		return factory;
	}

	/**
	 * get the socket connection
	 */
	public Connection getConnection(HostInfo host) throws Exception {
		// The host must be a SocketHostInfo; any other HostInfo fails here with
		// ClassCastException.
		SocketConnection sc = new SocketConnection((SocketHostInfo) host);
		// The connection is connected before it is returned, so a connect failure propagates to
		// the caller and no unconnected connection is handed out.
		sc.connect();
		return sc;
	}

	/**
	 * return the connection, can be destroyed
	 */
	public void returnConnection(Connection con) {
		// Connections are disconnected, not kept for reuse; null is ignored. Any other Connection
		// type throws ClassCastException.
		if (con != null) {
			SocketConnection sc = (SocketConnection) con;
			sc.disconnect();
		}
		con = null;
	}
}
