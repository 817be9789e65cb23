/*
 * Treats a dom4j INI-section element as an XmlRow, adding no behaviour.
 */
package com.pelritix.baselib.xml.element;

import org.dom4j.Element;

/**
 * XmlIni的分类节点<section name="xxx">
 * 子节点为关键字及其值
 */
public class XmlIniSection extends XmlRow{
    
    public XmlIniSection(Element element){
    	super(element);
    }
}
