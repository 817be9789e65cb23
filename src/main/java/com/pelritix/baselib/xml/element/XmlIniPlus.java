/*
 * Keeps an INI-like tree in which each named section holds repeated row children instead of keys.
 * Sections are section elements with a name attribute, wrapped as XmlIniPlusSection, and rows are
 * reached through their section. addRow creates the section on first use, so callers can add rows
 * by section name alone. getRow and remove act on the first section with that name.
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
public class XmlIniPlus extends XmlElement{
    
    public XmlIniPlus(Element element){
		super(element);
	}
    
    /**
     * 增加分类节点，如果存在同样名称的分类节点，仍然增加新的节点
     * @param sectionName 分类名称
     * @return
     */
    public XmlIniPlusSection addSection(String sectionName){
    	// There is no duplicate check: two calls with the same name create two sections, and
    	// getSection returns the first. addRow avoids this by looking the section up first.
    	Element sectionElement = thisElement.addElement("section");
    	XmlIniPlusSection section = new XmlIniPlusSection(sectionElement);
    	section.addAttribute("name", sectionName);
    	return section;
    }
    
    /**
     * 获取分类节点
     * @param sectionName 分类名称
     * @return 返回名称为sectionName的第一个分类
     */
    public XmlIniPlusSection getSection(String sectionName){
    	XmlIniPlusSection section = null;
    	List secElements = thisElement.elements("section");
    	for(Iterator iter=secElements.iterator(); iter.hasNext();){
    		Element secElement = (Element)iter.next();
    		// sectionName must not be null because it is the receiver of equals.
    		if(sectionName.equals(secElement.attributeValue("name"))){
    			section = new XmlIniPlusSection(secElement);
    			break;
    		}
    	}
    	return section;
    }

    /**
     * 增加Row节点
     * @param sectionName 分类名称
     * @return
     */
    public XmlRow addRow(String sectionName){
    	// The first call for "fees" creates the section, and later calls append rows to that same
    	// section. Three calls give one section with rows 0 to 2.
    	XmlIniPlusSection section = getSection(sectionName);
    	if(section==null){
    		section = addSection(sectionName);
    	}
    	return section.addRow();
    }

    /**
     * 获取Row节点
     * @param sectionName 分类名称
     * @param index 索引下标
     * @return 返回分类名称中指定索引下标的xmlRow，没有则返回null
     */
    public XmlRow getRow(String sectionName, int index){
    	XmlRow row = null;
    	XmlIniPlusSection section = getSection(sectionName);
    	// section.size() counts all children of the section, the same way XmlIniPlusSection.getRow
    	// indexes. An index at or past that count returns null, and so does a missing section.
    	if(section!=null && index<section.size()){
    		row = section.getRow(index);
    	}
    	return row;
    }

    /**
     * 删除一个section
     * @param sectionName
     * @return 返回被删除的section，没有则返回null
     */
    public XmlIniPlusSection remove(String sectionName){
    	XmlIniPlusSection section = null;
    	List secElements = thisElement.elements("section");
    	for(Iterator iter=secElements.iterator(); iter.hasNext();){
    		Element secElement = (Element)iter.next();
    		if(sectionName.equals(secElement.attributeValue("name"))){
    			section = new XmlIniPlusSection(secElement);
    			// Breaks right after the removal so the iterator does not run over the changed
    			// list. Only the first section with that name is removed.
    			thisElement.remove(secElement);
    			break;
    		}
    	}
    	return section;
    }
    /**
     * 读取section列表
     * @return
     */
    public List list(){
        ArrayList listSection = new ArrayList();
        // Every child is wrapped as a section, whatever its element name.
        List secElements = thisElement.elements();
        for(Iterator iter=secElements.iterator(); iter.hasNext();){
            Element item = (Element)iter.next();
            XmlIniPlusSection section = new XmlIniPlusSection(item);
            listSection.add(section);
        }
        return listSection;
    }
}
