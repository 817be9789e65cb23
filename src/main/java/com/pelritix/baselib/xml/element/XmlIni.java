/*
 * Builds and reads an INI-like tree in which each section is a child element named section with a
 * name attribute, wrapped as XmlIniSection. Section names need not be unique. Lookups by name take
 * the first match in document order, and getFieldValue chains that lookup with the section's own
 * key lookup.
 */
package com.pelritix.baselib.xml.element;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * xml构造
 * 
 *
 */
public class XmlIni extends XmlElement{
    
    public XmlIni(Element element){
		super(element);
	}
    
    /**
     * 增加分类节点，如果存在同样名称的分类节点，仍然增加新的节点
     * @param sectionName 分类名称
     * @return
     */
    public XmlIniSection addSection(String sectionName){
    	// Appends without a check, so two calls with "db" give two sections, and getSection("db")
    	// reaches only the first.
    	Element sectionElement = thisElement.addElement("section");
    	XmlIniSection section = new XmlIniSection(sectionElement);
    	section.addAttribute("name", sectionName);
    	return section;
    }
    /**
     * 获取分类节点
     * @param sectionName 分类名称
     * @return 返回名称为sectionName的第一个分类
     */
    public XmlIniSection getSection(String sectionName){
    	XmlIniSection section = null;
    	List secElements = thisElement.elements("section");
    	for(Iterator iter=secElements.iterator(); iter.hasNext();){
    		Element secElement = (Element)iter.next();
    		// sectionName is the receiver of equals, so it must not be null. A section without a
    		// name attribute never matches.
    		if(sectionName.equals(secElement.attributeValue("name"))){
    			section = new XmlIniSection(secElement);
    			break;
    		}
    	}
    	return section;
    }
    /**
     * 获得指定的小节值
     * @param sectionName 小节名称
     * @param key 该小节的关键字
     * @return 返回该小节的关键字的值
     */
    public String getFieldValue(String sectionName, String key){
    	// Starts as "", so a missing section yields empty text rather than null. When the section
    	// exists, its result is returned unchanged.
    	String value = "";
    	XmlIniSection section = getSection(sectionName);
    	if(section!=null){
    		value = section.getFieldValue(key);
    	}
    	return value;
    }
    /**
     * 读取section列表
     * @return
     */
    public List listSection(){
        ArrayList listSection = new ArrayList();
        // Iterates all children, not only section elements, so any other child is also wrapped as
        // a section.
        List secElements = thisElement.elements();
        for(Iterator iter=secElements.iterator(); iter.hasNext();){
            Element item = (Element)iter.next();
            XmlIniSection section = new XmlIniSection(item);
            listSection.add(section);
        }
        return listSection;
    }
}
