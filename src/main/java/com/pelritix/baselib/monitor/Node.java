package com.pelritix.baselib.monitor;

import com.pelritix.baselib.util.MyDate;
import com.pelritix.baselib.xml.XmlDocument;
import com.pelritix.baselib.xml.element.XmlRow;

//监控节点
/**
 * 此类在Node中，<br>
 * 定义：一个监控过程，可以包含多个node;<br>
 * 其中，每个node可以获取到相应的一些信息，如程序位置标识，消息等等；<br>
 * 
 * 规范：此类不应由客户代码直接使用：即，用于创建实现功能类应从此类继承，
 * 再由各客户代码通过Monitor类的对象并调用其addNode()加入它所需
 * 要的node。<br>
 * 内部关联：关联于Monitor类中。
 */
public abstract class Node
{
	// 保存节点所占用的位置信息
	private String position;
	//节点创建时的时间
	// 保存节点的时间
	private long time = new MyDate().getMilliSecond();
	// 节点的名字
	protected String nodeName;
	// 保存监控信息
	protected XmlRow result;
	
	//设置结点名称
	/**
	 * 设置节点名称。
	 */
	public void setNodeName(String name)
	{
		nodeName = name;
	}

	//设置结点位置
	/**
	 * 设置要监控的位置标识。
	 * 
	 * @param occurClass
	 *            处于某个程序的一个Class对像。标识出程序位置（包->类）。
	 */
	public void setPosition(Class occurClass)
	{
		position = occurClass.getName();
	}

	//获取当前的结点位置
	/**
	 * 用于获取监控的程序位置标识。
	 * 
	 * @return 要监控的Class对像的全限定名。包名->类名
	 */
	public String getPosition()
	{
		return position;
	}

	//获取当前节点的时间，也就是结点的处理时间
	public long getTime()
	{
		return time;
	}

	/**
	 * 返回监控结果，并在其中加入程序位置和节点创建时间。
	 */
	public XmlRow getMonitorInfo()
	{
		// A subclass may already have filled result in doMonitor. Position and time are appended
		// to that row.
		if (null == result)
		{
			result = XmlDocument.createXmlRow(nodeName);
		}

		//只是获取发生的位置
		result.addField("position", position);
		result.addField("time", new MyDate(time).formatDateTime());
		
		return result;
	}

	public abstract void doMonitor(XmlRow condition); //子类实现
}
