package com.pelritix.baselib.monitor;

import com.pelritix.baselib.log.CustomLogger;
import com.pelritix.baselib.service.ServiceRegistry;
import com.pelritix.baselib.xml.XmlDocument;
import com.pelritix.baselib.xml.element.XmlList;
import com.pelritix.baselib.xml.element.XmlRow;

import java.util.ArrayList;

//统计监控类
public class Monitor {

	private String                  monitorName     = null; // 监控名
	private String                  nodeClassName   = null; // 节点的类名
	private boolean                 ifValid         = false; // 是否有效
	private CustomLogger            logger          = null;
	private XmlRow		            condition 		= null;
	private ArrayList                 nodes = new ArrayList(); // 保存所有的节点

	//初始化，没有节点
	public Monitor(String monitorName, String nodeClassName) {

		if (monitorName != null) {
			this.monitorName = monitorName;
			this.nodeClassName = nodeClassName;
			ServiceRegistry registry = ServiceRegistry.getInstance();
			logger = (CustomLogger) registry.lookup("logger.MonitorLog");
			ifValid = true;
		}
	}

	//设置监控名字
	public void setMonitorName(String monitorName) {

		if (ifValid) {
			this.monitorName = monitorName;
		}
	}
	
	public void setCondition(XmlRow condition) {

		if (ifValid) {
			this.condition = condition;
		}
	}

	//是否有效
	public void setValid(boolean ifValid) {

		this.ifValid = ifValid;
	}

	//结束监控
	public void finish() {

		if (ifValid) {
			String strOut = formatLog(); // 格式化
			nodes.clear();
			if (strOut != null) {
				logger.info(strOut);
			}
		}
	}

	//添加一个节点，每一个节点都会运行一个对应的模块
	public void addNode(Class callerClass, String nodeName) {

		if (ifValid) {
			Node node = null;
			try {
				node = (Node) Class.forName(nodeClassName).newInstance();
				node.setNodeName(nodeName);
				node.setPosition(callerClass);
				node.doMonitor(condition);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (node != null) {
				nodes.add(node); //将节点插入到过程列表中
			}
		}
	}

	private String formatLog() {
		Node node = null;
		long preNodeTimeValue = 0; // 前一节点时间
		long curNodeTimeValue = 0; // 当前节点时间
		long lTotalTime = 0; // 总共耗时
		XmlRow result = null;
		XmlList resultSet = XmlDocument.createXmlList(monitorName); // 返回XML文档节点

		for (int i = 0; i < nodes.size(); i++) {
			node = (Node) nodes.get(i); // 取出节点
			result = node.getMonitorInfo();
			curNodeTimeValue = node.getTime();
			if (preNodeTimeValue == 0) {
				preNodeTimeValue = curNodeTimeValue;
			}

			String timeText = (curNodeTimeValue - preNodeTimeValue) + "ms"; // 耗时
			result.addField("usetime", timeText);
			lTotalTime += (curNodeTimeValue - preNodeTimeValue); // 所有的时间
			preNodeTimeValue = curNodeTimeValue;
			resultSet.addRow(result);
		}
		return resultSet.asXml(); // 返回XML文档
	}
}
