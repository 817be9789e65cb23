/*
 * Wraps a root element whose children are plain fields plus one LIST child that addList and
 * getList reach. Field writes look up the first child by name and create it when it is missing,
 * while addNotExistField appends duplicates. The field listings skip only the element named LIST.
 */
package com.pelritix.baselib.xml.element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * XmlExchange<ROOT>
 *     <属性1>xxx</属性1>
 *     <属性2>xxx</属性2>
 *     <属性3>xxx</属性3>
 *     <属性4>xxx</属性4>
 *     <属性5>xxx</属性5>
 *     <LIST>
 *         <xxx1>xxx</xxx1>
 *         <xxx2>xxx</xxx2>
 *         <xxx3>xxx</xxx3>
 *         <xxx4>xxx</xxx4>
 *     </LIST>
 * </ROOT>
 */

public class XmlExchange extends XmlElement{

    public XmlExchange(Element element){
    	super(element);
    }

    /**
     * 增加字段
     */
    public void addField(String name, String value){
    	// Delegates to setField, so it updates or creates a field and never produces a duplicate.
    	setField(name, value);
    }
    /**
     * 设置字段，如果该字段已存在，则更新其值
     */
    public void setField(String name, String value){
        // A null or empty name is ignored, and a null value is stored as empty text.
        if(name==null || "".equals(name)){
            return;
        }
		if(value==null){
			value = "";
		}
        Element attrElement = thisElement.element(name);
        if(attrElement==null){
            attrElement = thisElement.addElement(name);
        }
        attrElement.setText(value);
    }
    /**
     * 增加字段（不判断是否存在，如果存在字段则重名）
     */
    public void addNotExistField(XmlField field){
        // Appended without a name check; dom4j rejects an element that still has a parent.
        thisElement.add(field.getElement());
    }
    /**
     * 增加字段（不判断是否存在，如果存在字段则重名）
     */
    public void addNotExistField(String name, String value){
        if(name==null || "".equals(name)){
            return;
        }
		if(value==null){
			value = "";
		}
        // Always appends, so repeated calls with the same name give duplicate children, and
        // getFieldValue and setField then reach only the first.
        Element attrElement = thisElement.addElement(name);
        attrElement.setText(value);
    }
    /**
     * 获取指定字段的值
     */
    public String getFieldValue(String name){
        // A null result means the field is absent; "" means it is present but empty.
        String value = null;
        Element attrElement = thisElement.element(name);
        if(attrElement!=null){
            value = attrElement.getText();
        }
        return value;
    }
    /**
     * 取所有的字段元素（不含LIST）
     */
    public List getAllField(){
        ArrayList lists = new ArrayList();
        List listElements = thisElement.elements();
        for(Iterator iter=listElements.iterator(); iter.hasNext();){
            Element item = (Element)iter.next();
            String nodeName = item.getName();
            // The comparison is case sensitive, so a child named list is returned as a field.
            if(!"LIST".equals(nodeName)){
                XmlField field = new XmlField(item);
                lists.add(field);
            }
        }
        return lists;
    }
    /**
     * 读取所有的字段（XmlField）到Map
     */
    public Map getFieldMap(){
        Map fieldMap = new HashMap();
        List attrElements = thisElement.elements();
        for(Iterator iter=attrElements.iterator(); iter.hasNext();){
            Element item = (Element)iter.next();
            String nodeName = item.getName();
            // With duplicate field names, the later child replaces the earlier one in the map.
            if(!"LIST".equals(nodeName)){
                XmlField field = new XmlField(item);
                fieldMap.put(nodeName, field);
            }
        }
        return fieldMap;
    }
    /**
     * 增加Xml节点（LIST）(如果该节点已经存在，返回原节点)
     */
    public XmlList addList(){
    	// An existing LIST is wrapped and returned, so this method never creates a second LIST.
    	XmlList list = getList();
    	if(list==null){
            Element listElement = thisElement.addElement("LIST");      //增加LIST
            list = new XmlList(listElement);
    	}
        return list;
    }
    /**
     * 获取Xml列表节点
     */
    public XmlList getList(){
        XmlList list = null;
        // element() returns the first LIST child, or null when there is none.
        Element element = thisElement.element("LIST");
        if(element!=null){
            list = new XmlList(element);
        }
        return list;
    }
}
