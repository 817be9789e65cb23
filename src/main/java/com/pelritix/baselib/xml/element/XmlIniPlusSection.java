/*
 * Wraps one section element whose children are rows; new rows are appended at the end and fetched
 * by position.
 */
package com.pelritix.baselib.xml.element;

import java.util.List;

import org.dom4j.Element;

/**
 * xml构造
 * 
 *
 */
public class XmlIniPlusSection extends XmlElement{
    
    public XmlIniPlusSection(Element element){
		super(element);
	}

    /**
     * 增加Row节点
     * @return
     */
    public XmlRow addRow(){
    	Element rowElement = thisElement.addElement("row");      //增加row
    	XmlRow row = new XmlRow(rowElement);
    	return row;
    }

    /**
     * 获取Row节点
     * @param index 索引下标
     * @return 返回指定索引下标的row，没有则返回null
     */
    public XmlRow getRow(int index){
    	XmlRow row = null;
    	// The index counts every child, not only those named row. An index at or past the count
    	// returns null.
    	List rowElements = thisElement.elements();
    	if(index<rowElements.size()){
            row = new XmlRow((Element)rowElements.get(index));
    	}
    	return row;
    }
}
