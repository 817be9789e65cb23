package com.pelritix.baselib.communicate.socket;

import com.pelritix.baselib.communicate.Connection;
import com.pelritix.baselib.communicate.ConnectionFactory;
import com.pelritix.baselib.communicate.HostInfo;

import java.util.Hashtable;

/**
 * Socket连接工厂实现类
 * 
 */
public class SocketFactory implements ConnectionFactory {
	private static Hashtable<String, SocketFactory> factories = new Hashtable<String, SocketFactory>();

	private SocketFactory() {
	}

	public static synchronized SocketFactory getInstance() {
		return SocketFactory.getInstance("BASICFACTORY");
	}

	public static synchronized SocketFactory getInstance(String factoryName) {
		SocketFactory factory = (SocketFactory) factories.get(factoryName);
		if (factory == null) {
			factory = new SocketFactory();
			factories.put(factoryName, factory);
		}
		return factory;
	}

	public Connection getConnection(HostInfo hostinfo) throws Exception {
		SocketConnection sc = new SocketConnection((SocketHostInfo) hostinfo);
		sc.connect();
		return sc;
	}

	public void returnConnection(Connection con) {
		if (con != null) {
			SocketConnection sc = (SocketConnection) con;
			sc.disconnect();
		}
		con = null;
	}
}
