/*
 * Treats a dom4j property root element as an XmlRow, adding nothing.
 */
package com.pelritix.baselib.xml.element;

import org.dom4j.Element;

/**
 * 属性文件根节点<property>
 * 子节点为关键字及其值
 */
public class XmlProperty extends XmlRow{
    
    public XmlProperty(Element element){
    	super(element);
    }
}
