/*
 * Base for the wrappers in this package: it holds one dom4j element in thisElement and gives name,
 * attribute, child-count and serialisation access to it. Subclasses read and change the tree only
 * through thisElement, so each change goes straight into the wrapped element and its document.
 */
package com.pelritix.baselib.xml.element;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 对Xml的Element的扩展
 */
public class XmlElement {
    //根元素定义
    protected Element thisElement = null;
    /**
     * 构造函数
     */
    protected XmlElement(Element element){
        // Stores the reference as given; with a null element, every later call on thisElement
        // throws.
        thisElement = element;
    }


    /**
     * 获取当前节点的名称
     */
    public String getName(){
        return thisElement.getName();
    }
    /**
     * 设置属性
     */
    public void addAttribute(String name, String value){
        thisElement.addAttribute(name, value);
    }
    /**
     * 获取指定属性的值
     */
    public String getAttribute(String name){
        return thisElement.attributeValue(name);
    }

    /**
     * 返回子元素数量
     */
    public int size(){
        // Counts every child element regardless of its name; text and attributes are not counted.
        List attrElements = thisElement.elements();
        return attrElements.size();
    }

    /**
     * 获得当前元素
     */
    public Element getElement(){
        return thisElement;
    }
    /**
     * 将当前元素转换成Xml串
     */
    public String asXml(){
        return thisElement.asXML();
    }
    
    /**
     * 将当前元素所在的文档转换成Xml串，没有文档时转换当前元素
     */
    public String asXmlDoc(){
    	// A detached element has no document, so only its own subtree is written. Otherwise the
    	// whole document is written, not just this element.
    	Document doc = thisElement.getDocument();
    	if(doc==null){
    		return thisElement.asXML();
    	}else{
    		return doc.asXML();
    	}
    }

}
