package com.pelritix.baselib.monitor;

import com.pelritix.baselib.database.BasicConnectionPool;
import com.pelritix.baselib.service.ComService;
import com.pelritix.baselib.service.ServiceRegistry;
import com.pelritix.baselib.xml.XmlDocument;
import com.pelritix.baselib.xml.element.XmlRow;

import java.util.Iterator;

//结点信息
public class SysInfoNode extends Node {
	

	public void doMonitor(XmlRow condition) {
		
		this.result = XmlDocument.createXmlRow(this.nodeName);

		Runtime rt = Runtime.getRuntime(); // 获取运行时
		long total = rt.totalMemory() / 1024; // 单位，转换为KB
		long remain = rt.freeMemory() / 1024;
		long use = total - remain; // 已用内存
		this.result.addField("TOTAL_JVM", String.valueOf(total) + "KB"); // 总内存
		this.result.addField("USED_JVM", String.valueOf(use) + "KB"); // 已用内存

		ServiceRegistry registry = ServiceRegistry.getInstance();
		//添加所有服务的key
		Iterator keys = registry.getKeys().iterator();// 返回这个映射中包含的键的集合视图
		//遍历数据池,添加数据库连接，添加到结果里
		while (keys.hasNext()) {

			String key = (String) keys.next();
			if (key.indexOf("dbpool.") >= 0) {
								
				BasicConnectionPool basicPool = (BasicConnectionPool) registry
						.lookup(key);				
				this.result.addField("DBPOOL_" + key + "_FREE", String
						.valueOf(basicPool.getFreeConnectionCounter()));
			}
		}
		//遍历连接器，将空闲令牌数添加进结果
		keys = registry.getKeys().iterator();
		while (keys.hasNext()) {

			String key = (String) keys.next();
			if (key.matches("service.*com")) {
				ComService service = (ComService) registry.lookup(key);
				this.result.addField("TOKEN_" + key + "_FREE",
						String.valueOf(service.getTokenManager().getFreeTokens()));
			}
		}
	}
}
