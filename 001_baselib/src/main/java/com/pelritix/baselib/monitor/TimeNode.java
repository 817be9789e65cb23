package com.pelritix.baselib.monitor;

import com.pelritix.baselib.xml.element.XmlRow;

public class TimeNode extends Node
{
	public TimeNode()
	{
	}

	public void doMonitor(XmlRow condition)
	{
	}
}
