package com.pelritix.baselib.monitor;

import com.pelritix.baselib.xml.XmlDocument;
import com.pelritix.baselib.xml.element.XmlIni;
import com.pelritix.baselib.xml.element.XmlIniSection;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 监控管理器
 *
 */
public class MonitorManager {

    private Hashtable monitors = new Hashtable(); //监控集合
    private ArrayList monitorNames = new ArrayList(); //监控名
    private XmlIni      configs    = null;

    public MonitorManager(String sysDataPath) {

        //监控配置文件
        configs = XmlDocument.loadXmlIni(sysDataPath + File.separator
                                         + "MONITOR" + File.separator
                                         + "Monitor.xml");
        List sections = configs.listSection(); //获取section
        for (int i = 0; i < sections.size(); i++) { //遍历section

            XmlIniSection section = (XmlIniSection) sections.get(i);
            if ("ON".equals(section.getFieldValue("switch"))) { //开关打开

                String monitorName = section.getAttribute("name"); //监控项名称
                monitorNames.add(monitorName);
                //注意这里使用了容器，能够手动关闭监控
                monitors.put(monitorName,
                             new Monitor(monitorName,
                                         section.getFieldValue("class"))); //往集合里添加一个监控项
            }
        }
    }

    //实时监控
    public Monitor getRealTimeMonitor(String monitorName) {

        //判断有没有监控
        if (monitorNames.contains(monitorName)) {
        	  //直接返回新的监控
            XmlIniSection section = configs.getSection(monitorName);
            return new Monitor(monitorName,
                               section.getFieldValue("class"));
        } else {//没有监控项
        	  //返回一个无效的监控   
            return new Monitor(null, null);
        }
    }

    //定时监控
    public Monitor getTimerMonitor(String monitorName) {

        return (Monitor) monitors.remove(monitorName);
    }

    //归还计时器
    public void returnTimerMonitor(String monitorName, Monitor monitor) {

        if (monitor != null) {
            monitor.finish(); //结束监控
            monitors.put(monitorName, monitor); //将监控归还
        }
    }
}
