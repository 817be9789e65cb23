package com.pelritix.baselib.xml;

import com.pelritix.baselib.xml.element.XmlCreditCard;
import com.pelritix.baselib.xml.element.XmlEBStream;
import com.pelritix.baselib.xml.element.XmlExchange;
import com.pelritix.baselib.xml.element.XmlField;
import com.pelritix.baselib.xml.element.XmlIni;
import com.pelritix.baselib.xml.element.XmlIniPlus;
import com.pelritix.baselib.xml.element.XmlList;
import com.pelritix.baselib.xml.element.XmlProperty;
import com.pelritix.baselib.xml.element.XmlRow;

import java.io.File;
import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * xml构造
 *
 *
 */
public class XmlDocument {
	
    /////////////////////////////////////////////////////////////////////////////////////////////
    //属性定义部分
    private static String encoding = "GBK";
    
    /////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 创建XmlProperty元素
     */
    public static XmlProperty createXmlProperty(){
        return new XmlProperty(createRoot("property"));
    }
    
    /**
     * 解析XmlProperty元素
     */
    public static XmlProperty parseXmlProperty(String xmlStream){
    	XmlProperty element = null;
    	Element rootElement = Parse(xmlStream);
    	if(rootElement!=null){
    		element = new XmlProperty(rootElement);
    	}
        return element;
    }
    /////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 创建XmlIni元素
     */
    public static XmlIni createXmlIni(){
        return new XmlIni(createRoot("ini"));
    }
    
    /**
     * 解析XmlIni元素
     */
    public static XmlIni parseXmlIni(String xmlStream){
    	XmlIni element = null;
    	Element rootElement = Parse(xmlStream);
    	if(rootElement!=null){
    		element = new XmlIni(rootElement);
    	}
        return element;
    }
    /////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 创建XmlIniPlus元素
     */
    public static XmlIniPlus createXmlIniPlus(){
        return new XmlIniPlus(createRoot("iniplus"));
    }
    
    /**
     * 解析XmlIniPlus元素
     */
    public static XmlIniPlus parseXmlIniPlus(String xmlStream){
    	XmlIniPlus element = null;
    	Element rootElement = Parse(xmlStream);
    	if(rootElement!=null){
    		element = new XmlIniPlus(rootElement);
    	}
        return element;
    }
    /////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 创建XmlExchange元素
     */
    public static XmlExchange createXmlExchange(){
    	Element element = createRoot("ROOT");
    	XmlExchange xml = new XmlExchange(element);
    	xml.addAttribute("type", "request");
        return xml;
    }
    
    /**
     * 解析XmlExchange元素
     */
    public static XmlExchange parseXmlExchange(String xmlStream){
    	XmlExchange element = null;
    	Element rootElement = Parse(xmlStream);
    	if(rootElement!=null){
    		element = new XmlExchange(rootElement);
    	}
        return element;
    }
    /////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 创建XmlEBStream元素
     */
    public static XmlEBStream createXmlEBStream(){
        return new XmlEBStream(createRoot("stream"));
    }
    
    /**
     * 解析XmlEBStream元素
     */
    public static XmlEBStream parseXmlEBStream(String xmlStream){
    	XmlEBStream element = null;
    	Element rootElement = Parse(xmlStream);
    	if(rootElement!=null){
    		element = new XmlEBStream(rootElement);
    	}
        return element;
    }
    /////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 创建XmlCreditCard元素
     */
    public static XmlCreditCard createXmlCreditCard(){
    	Element element = createRoot("ebank");
        XmlCreditCard xml = new XmlCreditCard(element);
        return xml;
    }
    
    /**
     * 解析XmlCreditCard元素
     */
    public static XmlCreditCard parseXmlCreditCard(String xmlStream){
    	XmlCreditCard element = null;
    	Element rootElement = Parse(xmlStream);
    	if(rootElement!=null){
    		element = new XmlCreditCard(rootElement);
    	}
        return element;
    }
    /////////////////////////////////////////////////////////////////////////////////////////////
    //
    //Xml元素操作函数
    //
    /**
     * 创建XmlList元素
     */
    public static XmlList createXmlList(String listName){
    	Element element = createRoot("list");
        element.addAttribute("name", listName);		
        XmlList xml = new XmlList(element);
        return xml;
    }
    
    /**
     * 解析XmlList元素
     */
    public static XmlList parseXmlList(String xmlStream){
    	XmlList element = null;
    	Element rootElement = Parse(xmlStream);
    	if(rootElement!=null){
    		element = new XmlList(rootElement);
    	}
        return element;
    }

    //////////////////////////////////////////////////////////////////
    /**
     * 创建XmlRow元素
     */
    public static XmlRow createXmlRow(String rowName){
    	Element element = createRoot(rowName);
    	XmlRow xml = new XmlRow(element);
        return xml;
    }
    
    /**
     * 解析XmlRow元素
     */
    public static XmlRow parseXmlRow(String xmlStream){
    	XmlRow element = null;
    	Element rootElement = Parse(xmlStream);
    	if(rootElement!=null){
    		element = new XmlRow(rootElement);
    	}
        return element;
    }

    //////////////////////////////////////////////////////////////////
    /**
     * 创建XmlField元素
     */
    public static XmlField createXmlField(String name, String value){
    	Element element = createRoot(name);
    	XmlField xml = new XmlField(element);
        xml.setValue(value);
        return xml;
    }
    
    /**
     * 解析XmlField元素
     */
    public static XmlField parseXmlField(String xmlStream){
    	XmlField element = null;
    	Element rootElement = Parse(xmlStream);
    	if(rootElement!=null){
    		element = new XmlField(rootElement);
    	}
        return element;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //
    //文件操作函数
    //
    /**
     * 加载XmlIni数据
     * @param filePath
     * @return
     */
    public static XmlIni loadXmlIni(String filePath){
        SAXReader saxReader = createSaxReader();
        XmlIni ini = null;
        try {
            Document document = saxReader.read(new File(filePath));
            ini = new XmlIni(document.getRootElement());
        } catch (DocumentException ex) {
            ex.printStackTrace();
        }
        return ini;
    }
    /**
     * 加载XmlIniPlus数据
     * @param filePath
     * @return
     */
    public static XmlIniPlus loadXmlIniPlus(String filePath){
        SAXReader saxReader = createSaxReader();
        XmlIniPlus iniPlus = null;
        try {
            Document document = saxReader.read(new File(filePath));
            iniPlus = new XmlIniPlus(document.getRootElement());
        } catch (DocumentException ex) {
            ex.printStackTrace();
        }
        return iniPlus;
    }
    /**
     * 加载XmlProperty数据
     * @param filePath
     * @return
     */
    public static XmlProperty loadXmlProperty(String filePath){
        SAXReader saxReader = createSaxReader();
        XmlProperty iniProp = null;
        try {
            Document document = saxReader.read(new File(filePath));
            iniProp = new XmlProperty(document.getRootElement());
        } catch (DocumentException ex) {
            ex.printStackTrace();
        }
        return iniProp;
    }
    /**
     * 加载XmlExchange数据
     * @param filePath
     * @return
     */
    public static XmlExchange loadXmlExchange(String filePath){
        SAXReader saxReader = createSaxReader();
        XmlExchange exchange = null;
        try {
            Document document = saxReader.read(new File(filePath));
            exchange = new XmlExchange(document.getRootElement());
        } catch (DocumentException ex) {
            ex.printStackTrace();
        }
        return exchange;
    }
    /**
     * 加载XmlEBStream数据
     * @param filePath
     * @return
     */
    public static XmlEBStream loadXmlEBStream(String filePath){
        SAXReader saxReader = createSaxReader();
        XmlEBStream stream = null;
        try {
            Document document = saxReader.read(new File(filePath));
            stream = new XmlEBStream(document.getRootElement());
        } catch (DocumentException ex) {
            ex.printStackTrace();
        }
        return stream;
    }
    /**
     * 加载XmlCreditCard数据
     * @param filePath
     * @return
     */
    public static XmlCreditCard loadXmlCreditCard(String filePath){
        SAXReader saxReader = createSaxReader();
        XmlCreditCard stream = null;
        try {
            Document document = saxReader.read(new File(filePath));
            stream = new XmlCreditCard(document.getRootElement());
        } catch (DocumentException ex) {
            ex.printStackTrace();
        }
        return stream;
    }
    /////////////////////////////////////////////////////////////////////////////////////////////
    //
    //辅助函数
    //
    /**
     * 设置xml的编码
     * @param enc
     */
    public static void setEncoding(String enc){
    	encoding = enc;
    }
    /**
     * 创建xml的根结点
     * @param rootName
     * @return
     */
    private static Element createRoot(String rootName){
    	if(encoding==null || "".equals(encoding)){
    		encoding="GBK";
    	}
        Document document = DocumentHelper.createDocument();
        document.setXMLEncoding(encoding);
        Element rootElement = document.addElement(rootName);
        return rootElement;
    }
    /**
     * 解析xml串，返回根结点
     * @param xmlStream
     * @return
     */
    private static Element Parse(String xmlStream){
        StringReader stringReader = new StringReader(xmlStream);
        SAXReader saxReader = createSaxReader();
        saxReader.setEncoding(encoding);
        Element rootElement = null;
        try {
            Document document = saxReader.read(stringReader);
            rootElement = document.getRootElement();
        } catch (DocumentException ex) {
            ex.printStackTrace();
        }
        return rootElement;
    }
    /**
     * 创建不加载外部实体和外部DTD的SAXReader
     * @return
     */
    private static SAXReader createSaxReader(){
        SAXReader saxReader = new SAXReader();
        try {
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException ex) {
            ex.printStackTrace();
        }
        return saxReader;
    }
}
