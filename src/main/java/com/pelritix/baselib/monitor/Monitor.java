/*
 * Records an ordered list of monitoring nodes for one named run and logs them as XML. addNode
 * builds each node by reflection from the configured class, lets it collect data using the shared
 * condition row, and appends it. finish turns the list into rows carrying the time since the
 * previous node, logs them at INFO and empties the list for reuse. While valid is false, every
 * method except setValid does nothing.
 */
package com.pelritix.baselib.monitor;

import com.pelritix.baselib.log.CustomLogger;
import com.pelritix.baselib.service.ServiceRegistry;
import com.pelritix.baselib.xml.XmlDocument;
import com.pelritix.baselib.xml.element.XmlList;
import com.pelritix.baselib.xml.element.XmlRow;

import java.util.ArrayList;

//统计监控类
/**
 * 对于监控程序来说，只需要Monitor这个类即可
 */
public class Monitor
{
	// 保存所有的节点
	private ArrayList nodes = new ArrayList();
	// 监控名
	private String name;
	// 节点的类名
	private String nodeClassName;
	// 是否有效
	private boolean valid = false;
	private CustomLogger logger;
	/**
	 * Passed unchanged to each node's doMonitor, so it must be set before addNode to apply to that
	 * node.
	 */
	private XmlRow condition;

	//初始化，没有节点
	/**
	 * 创建Monitor用的构造函数。不应由客户类直接使用。
	 * 
	 * @param monitorName
	 *            该Monitor的名称。即，整个监控过程的名称。为null时Monitor不可用。
	 * @param nodeClassName
	 *            Node实现类的全限定名
	 */
	public Monitor(String monitorName, String nodeClassName)
	{
		// A null name leaves valid false and the logger unset, giving a monitor whose calls are
		// all ignored.
		if (null != monitorName)
		{
			this.name = monitorName;
			this.nodeClassName = nodeClassName;
			ServiceRegistry registry = ServiceRegistry.getInstance();
			this.logger = (CustomLogger) registry.lookup("logger.MonitorLog");
			valid = true;
		}
	}

	//设置监控名字
	public void setMonitorName(String monitorName)
	{
		if (true == valid)
		{
			name = monitorName;
		}
	}
	
	public void setCondition(XmlRow condition)
	{
		if (true == valid)
		{
			this.condition = condition;
		}
	}

	//是否有效
	/**
	 * 设置可用性。即，使Monitor类的所有功能都无效。
	 * 
	 * @param valid
	 *            可用性标志。true为可用，false为不可用。
	 */
	public void setValid(boolean valid)
	{
		this.valid = valid;
	}

	//结束监控
	/**
	 * monitor的整个过程结束。此类所作工作重置，即可以再次为另一个Monitor过程所使用。
	 */
	public void finish()
	{
		if (true == valid)
		{
			// 生成结果XML，清空已有的node后输出至日志
			String strOut = buildResult();

			// Cleared only after buildResult has read the nodes, so the next run starts from an
			// empty list.
			this.nodes.clear();

			if (strOut != null)
			{
				logger.info(strOut);
			}

		}
	}

	//添加一个节点，每一个节点都会运行一个对应的模块
	/**
	 * 添加一个Node。
	 * 
	 * @param callerClass
	 *            该Node对应的Class对像。得标识出程序位置（包->类）。
	 * @param nodeName
	 *            该Node的名称。比如: 从xml编码开始转换处理
	 */
	public void addNode(Class callerClass, String nodeName)
	{
		if (true == valid)
		{
			Node node = null;

			try
			{
				// If instantiation fails, node stays null and nothing is added; a failure in a
				// later step still adds the partly set up node.
				node = (Node) Class.forName(nodeClassName).newInstance();
				node.setNodeName(nodeName);
				node.setPosition(callerClass);
				node.doMonitor(condition);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			if (null != node)
			{
				nodes.add(node); //将节点插入到过程列表中
			}
		}
	}

	/**
	 * 用于创建结果XML
	 * 
	 * @return 返回以xml格式存放的监控结果
	 */
	private String buildResult()
	{
		Node node = null;
		long preNodeTimeValue = 0; // 前一节点时间
		long curNodeTimeValue = 0; // 当前节点时间
		long lTotalTime = 0; // 总共耗时
		String str;
		XmlRow result;

		// 返回XML文档节点
		XmlList resultSet = XmlDocument.createXmlList(name);

		for (int i = 0; i < nodes.size(); i++)
		{
			node = (Node) nodes.get(i); // 取出节点
			result = node.getMonitorInfo();
			curNodeTimeValue = node.getTime();
			// The first node has no predecessor, so it is measured against itself: nodes created
			// at 1000, 1030 and 1100 ms give 0ms, 30ms and 70ms.
			if (preNodeTimeValue == 0)
			{
				preNodeTimeValue = curNodeTimeValue;
			}
			// 耗时
			str = new StringBuffer().append(curNodeTimeValue
					- preNodeTimeValue).append("ms").toString();
			result.addField("usetime", str);
			// 所有的时间
			lTotalTime += curNodeTimeValue - preNodeTimeValue;
			preNodeTimeValue = curNodeTimeValue;
			resultSet.addRow(result);
		}

		return resultSet.asXml(); // 返回XML文档
	}
}
