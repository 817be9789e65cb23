/*
 * Reads Monitor.xml from the MONITOR folder of the system data path and keeps one Monitor for each
 * section whose switch field is ON. Real-time callers get a fresh Monitor on each call, or an
 * inert one for an unknown name. Timer callers borrow the single stored Monitor and must hand it
 * back through returnTimerMonitor, which logs and resets it.
 */
package com.pelritix.baselib.monitor;

import com.pelritix.baselib.xml.XmlDocument;
import com.pelritix.baselib.xml.element.XmlIni;
import com.pelritix.baselib.xml.element.XmlIniSection;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 
 * 内容简述：此类用于管理和获取各个Monitor。方便客户使用。
 * 监控管理器
 * 
 * 实时监控通过getRealTimeMonitor()获取一个临时性的monitor，添加需要的node后调用其finish()；
 * 定时监控通过getTimerMonitor()获取一个已经初始化的monitor，用完后由returnTimerMonitor()归还。
 */
public class MonitorManager
{
	/**
	 * Holds the stored timer monitors by name; an entry is absent while its monitor is borrowed.
	 */
	private Hashtable monitors = new Hashtable(); //监控集合
	//监控名
	private ArrayList validNames = new ArrayList();
	private XmlIni ini;

	/**
	 * 创建MonitorManager用的构造函数。
	 * 
	 * @param sysDataPath
	 *            系统数据目录的路径
	 */
	public MonitorManager(String sysDataPath)
	{
		//监控配置文件
		ini = XmlDocument.loadXmlIni(new StringBuffer().append(sysDataPath)
				.append(File.separator).append("MONITOR").append(
						File.separator).append("Monitor.xml").toString());
		//获取section
		List sections = ini.listSection();
		XmlIniSection section;
		String monitorName;

		//遍历section
		for (int i = 0; i < sections.size(); i++)
		{
			section = (XmlIniSection) sections.get(i);
			//开关打开
			if ("ON".equals(section.getFieldValue("switch")))
			{
				//监控项名称
				monitorName = section.getAttribute("name");
				validNames.add(monitorName);
				//注意这里使用了容器，能够手动关闭监控
				//往集合里添加一个监控项
				monitors.put(monitorName, new Monitor(monitorName, section
						.getFieldValue("class")));
			}
		}
	}

	//实时监控
	/**
	 * 用于进行实时监控。
	 * 
	 * @param monitorName
	 *            监控过程的名称。在Monitor.xml中进行配置。
	 */
	public Monitor getRealTimeMonitor(String monitorName)
	{
		//判断有没有监控
		if (validNames.contains(monitorName))
		{
			//直接返回新的监控
			XmlIniSection section = ini.getSection(monitorName);

			// A new instance per call means separate real-time runs never share a node list.
			return new Monitor(monitorName,section.getFieldValue("class"));
		}
		//没有监控项
		else
		{
			//返回一个无效的监控
			return new Monitor(null, null);
		}
	}

	//定时监控
	/**
	 * 用于获取定时的Monitor实例。
	 * 
	 * @param monitorName
	 *            获取相应名称的Monitor实例。
	 */
	public Monitor getTimerMonitor(String monitorName)
	{
		// Removing the entry means a second call made before the monitor is returned yields null,
		// so only one borrower uses a timer monitor at a time.
		return (Monitor) monitors.remove(monitorName);
	}

	//归还计时器
	/**
	 * 返回Timer monitor。
	 */
	public void returnTimerMonitor(String monitorName, Monitor monitor)
	{
		if (null != monitor)
		{
			// finish logs the collected nodes and clears them before the monitor is stored again.
			monitor.finish(); //结束监控
			monitors.put(monitorName, monitor); //将监控归还
		}
	}
}
