/*
 * A Node that snapshots JVM memory and the free counts of every registered connection pool and
 * token service into a fresh result row each time it runs.
 */
package com.pelritix.baselib.monitor;

import com.pelritix.baselib.database.BasicConnectionPool;
import com.pelritix.baselib.service.ComService;
import com.pelritix.baselib.service.ServiceRegistry;
import com.pelritix.baselib.xml.XmlDocument;
import com.pelritix.baselib.xml.element.XmlRow;

import java.util.Iterator;

//结点信息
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
		Runtime rt = Runtime.getRuntime(); // 获取运行时
		// Both figures are in KB: a total of 2048000 bytes and 512000 bytes free give TOTAL_JVM
		// 2000KB and USED_JVM 1500KB.
		long total = rt.totalMemory() / 1024; // 单位，转换为KB
		// 已用内存
		long use = total - rt.freeMemory() / 1024;

		// 总内存
		result.addField("TOTAL_JVM", new StringBuffer().append(String.valueOf(total)).append("KB").toString());
		// 已用内存
		result.addField("USED_JVM",new StringBuffer().append(String.valueOf(use)).append("KB").toString());
		ServiceRegistry registry = ServiceRegistry.getInstance();
		//添加所有服务的key
		Iterator keys = registry.getKeys().iterator();// 返回这个映射中包含的键的集合视图
		String key;
		BasicConnectionPool basicPool;
		ComService service;

		//遍历数据池,添加数据库连接，添加到结果里
		while (keys.hasNext())
		{
			key = (String) keys.next();
			// Matches any key that contains dbpool., so the key dbpool.main becomes the field
			// DBPOOL_dbpool.main_FREE.
			if (key.indexOf("dbpool.") >= 0)
			{
				basicPool = (BasicConnectionPool) registry.lookup(key);
				result.addField(new StringBuffer().append("DBPOOL_").append(key)
								.append("_FREE").toString(), String.valueOf(basicPool.getFreeConnectionCounter()));
			}
		}
		//遍历连接器，将空闲令牌数添加进结果
		keys = registry.getKeys().iterator();
		while (keys.hasNext())
		{
			key = (String) keys.next();
			// String.matches requires the whole key to fit, so only keys that start with service
			// and end with com qualify, such as service.txcom.
			if (true == key.matches("service.*com"))
			{
				service = (ComService) registry.lookup(key);
				result.addField(new StringBuffer().append("TOKEN_").append(key)
								.append("_FREE").toString(), String.valueOf(service.getTokenManager().getFreeTokens()));
			}
		}
	}
}
