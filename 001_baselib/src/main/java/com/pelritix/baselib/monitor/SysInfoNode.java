package com.pelritix.baselib.monitor;

import com.pelritix.baselib.database.BasicConnectionPool;
import com.pelritix.baselib.service.ComService;
import com.pelritix.baselib.service.ServiceRegistry;
import com.pelritix.baselib.xml.XmlDocument;
import com.pelritix.baselib.xml.element.XmlRow;

import java.util.Iterator;

/**
 * 内容简述：此类用于定时对各系统基础资源信息进行监控。
 */
public class SysInfoNode extends Node
{
	/**
	 * 对系统信息进行监控。<br>
	 * JVM. 总量、已用<br>
	 * DB. 每个连接池空闲 <br>
	 * TXSERVICE. 每个服务的空闲数 <br>
	 */
	public void doMonitor(XmlRow condition)
	{
		result = XmlDocument.createXmlRow(nodeName);
		Runtime rt = Runtime.getRuntime();
		long total = rt.totalMemory() / 1024;
		long use = total - rt.freeMemory() / 1024;

		result.addField("TOTAL_JVM", new StringBuffer().append(String.valueOf(total)).append("KB").toString());
		result.addField("USED_JVM",new StringBuffer().append(String.valueOf(use)).append("KB").toString());
		ServiceRegistry registry = ServiceRegistry.getInstance();
		Iterator keys = registry.getKeys().iterator();
		String key;
		BasicConnectionPool basicPool;
		ComService service;

		while (keys.hasNext())
		{
			key = (String) keys.next();
			if (key.indexOf("dbpool.") >= 0)
			{
				basicPool = (BasicConnectionPool) registry.lookup(key);
				result.addField(new StringBuffer().append("DBPOOL_").append(key)
								.append("_FREE").toString(), String.valueOf(basicPool.getFreeConnectionCounter()));
			}
		}
		keys = registry.getKeys().iterator();
		while (keys.hasNext())
		{
			key = (String) keys.next();
			if (true == key.matches("service.*com"))
			{
				service = (ComService) registry.lookup(key);
				result.addField(new StringBuffer().append("TOKEN_").append(key)
								.append("_FREE").toString(), String.valueOf(service.getTokenManager().getFreeTokens()));
			}
		}
	}
}
