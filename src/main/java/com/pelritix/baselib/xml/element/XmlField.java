/*
 * Wraps a single leaf element whose text content is its value; reads and writes go directly to
 * that element.
 */
package com.pelritix.baselib.xml.element;

import org.dom4j.Element;

/**
 * XmlField<xxxx>xxx</xxxx>
 * 记录属性
 */
public class XmlField extends XmlElement{
    
    public XmlField(Element element){
    	super(element);
    }

    public String getValue(){
    	return thisElement.getText();
    }
    public void setValue(String value){
    	thisElement.setText(value);
    }
}
