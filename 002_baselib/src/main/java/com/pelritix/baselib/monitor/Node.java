package com.pelritix.baselib.monitor;

import com.pelritix.baselib.util.MyDate;
import com.pelritix.baselib.xml.XmlDocument;
import com.pelritix.baselib.xml.element.XmlRow;

//监控节点
public abstract class Node {

	protected String     nodeName = null; // 节点的名字
	private String       position = null; // 保存节点所占用的位置信息
	private long         time = 0; // 保存节点的时间
	protected  XmlRow    result = null; // 保存监控信息
	
	//节点创建时的时间
	{
		MyDate preciseTime = new MyDate();
		time = preciseTime.getMilliSecond();// 获取时间
	}

	//设置结点名称
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	//设置结点位置
	public void setPosition(Class occurClass) {

		this.position = occurClass.getName();
	}

	//获取当前的结点位置
	public String getPosition() {
		return this.position;
	}

	//获取当前节点的时间，也就是结点的处理时间
	public long getTime() {
		return this.time;
	}

	public XmlRow getMonitorInfo() {
		if (result == null) {
			result = XmlDocument.createXmlRow(this.nodeName);
		}

		this.result.addField("position", position); //只是获取发生的位置
		this.result.addField("time", new MyDate(time).formatDateTime());
		return this.result;
	}

	public abstract void doMonitor(XmlRow condition); //子类实现
	
}
