/*
 * A Node whose doMonitor hook takes an XmlRow condition and does nothing.
 */
package com.pelritix.baselib.monitor;

import com.pelritix.baselib.xml.element.XmlRow;

//时间节点
public class TimeNode extends Node {

	public void doMonitor(XmlRow condition) { // 保留接口

	}
}
