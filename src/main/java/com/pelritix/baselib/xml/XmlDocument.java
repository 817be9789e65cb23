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
	 * 创建新的XmlProperty
	 * 创建XmlProperty元素
	 * @return
	 */
	static public XmlProperty createXmlProperty() {
		// Each create method builds a new Document whose declaration carries the current static
		// encoding. The returned wrapper holds that document's root.
		return new XmlProperty(createRootElement("property"));
	}

	/**
	 * 通过标准的XML字符串解析出一个XmlProperty对象，只是解析，并不进行相关的合理性检查
	 * 如果解析失败则返回null
	 * 解析XmlProperty元素
	 * @param xmlStream
	 * @return
	 */
	static public XmlProperty parseXmlProperty(String xmlStream){
		// The root name is not checked, so any well-formed string is wrapped; "<ini/>" parsed here
		// still yields an XmlProperty. A parse error is printed and gives null. A null string
		// throws.
		XmlProperty element = null;
		Element rootElement = parseRootElement(xmlStream);
		if(null != rootElement){
			element = new XmlProperty(rootElement);
		}
		return element;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 创建新的XmlIni
	 * 创建XmlIni元素
	 * @return
	 */
	static public XmlIni createXmlIni() {
		return new XmlIni(createRootElement("ini"));
	}

	/**
	 * 通过标准的XML字符串解析出一个XmlIni对象，只是解析，并不进行相关的合理性检查
	 * 如果解析失败则返回null
	 * 解析XmlIni元素
	 * @param xmlStream
	 * @return
	 */
	static public XmlIni parseXmlIni(String xmlStream){
		XmlIni element = null;
		Element rootElement = parseRootElement(xmlStream);
		if(null != rootElement){
			element = new XmlIni(rootElement);
		}
		return element;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 创建新的XmlIniPlus
	 * 创建XmlIniPlus元素
	 * @return
	 */
	static public XmlIniPlus createXmlIniPlus() {
		return new XmlIniPlus(createRootElement("iniplus"));
	}

	/**
	 * 通过标准的XML字符串解析出一个XmlIniPlus对象，只是解析，并不进行相关的合理性检查
	 * 如果解析失败则返回null
	 * 解析XmlIniPlus元素
	 * @param xmlStream
	 * @return
	 */
	static public XmlIniPlus parseXmlIniPlus(String xmlStream){
		XmlIniPlus element = null;
		Element rootElement = parseRootElement(xmlStream);
		if(null != rootElement){
			element = new XmlIniPlus(rootElement);
		}
		return element;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 创建新的XmlExchange，根节点带有type="request"属性
	 * 创建XmlExchange元素
	 * @return
	 */
	static public XmlExchange createXmlExchange(){
		// Only created exchanges get type="request". parseXmlExchange neither adds nor checks it.
		Element element = createRootElement("ROOT");
		XmlExchange xml = new XmlExchange(element);
		xml.addAttribute("type","request");
		return xml;
	}
	
	/**
	 * 通过标准的XML字符串解析出一个XmlExchange对象，只是解析，并不进行相关的合理性检查
	 * 如果解析失败则返回null
	 * 解析XmlExchange元素
	 * @param xmlStream
	 * @return
	 */
	static public XmlExchange parseXmlExchange(String xmlStream){
		XmlExchange element = null;
		Element rootElement = parseRootElement(xmlStream);
		if(null != rootElement){
			element = new XmlExchange(rootElement);
		}
		return element;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 创建新的XmlEBStream
	 * 创建XmlEBStream元素
	 * @return
	 */
	static public XmlEBStream createXmlEBStream() {
		return new XmlEBStream(createRootElement("stream"));
	}

	/**
	 * 通过标准的XML字符串解析出一个XmlEBStream对象，只是解析，并不进行相关的合理性检查
	 * 如果解析失败则返回null
	 * 解析XmlEBStream元素
	 * @param xmlStream
	 * @return
	 */
	static public XmlEBStream parseXmlEBStream(String xmlStream){
		XmlEBStream element = null;
		Element rootElement = parseRootElement(xmlStream);
		if(null != rootElement){
			element = new XmlEBStream(rootElement);
		}
		return element;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 创建新的XmlCreditCard
	 * 创建XmlCreditCard元素
	 * @return
	 */
	static public XmlCreditCard createXmlCreditCard() {
		// The root is named ebank, not after the class.
		return new XmlCreditCard(createRootElement("ebank"));
	}

	/**
	 * 通过标准的XML字符串解析出一个XmlCreditCard对象，只是解析，并不进行相关的合理性检查
	 * 如果解析失败则返回null
	 * 解析XmlCreditCard元素
	 * @param xmlStream
	 * @return
	 */
	static public XmlCreditCard parseXmlCreditCard(String xmlStream){
		XmlCreditCard element = null;
		Element rootElement = parseRootElement(xmlStream);
		if(null != rootElement){
			element = new XmlCreditCard(rootElement);
		}
		return element;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	//
	//Xml元素操作函数
	//
	/**
	 * 创建新的XmlList
	 * 创建XmlList元素
	 * @param listName
	 * @return
	 */
	static public XmlList createXmlList(String listName){
		// listName goes into the name attribute that XmlEBStream.getList matches on.
		Element element = createRootElement("list");
		element.addAttribute("name", listName);
		XmlList xml = new XmlList(element);
		return xml;
	}
	
	/**
	 * 通过标准的XML字符串解析出一个XmlList对象，只是解析，并不进行相关的合理性检查
	 * 如果解析失败则返回null
	 * 解析XmlList元素
	 * @param xmlStream
	 * @return
	 */
	static public XmlList parseXmlList(String xmlStream){
		XmlList element = null;
		Element rootElement = parseRootElement(xmlStream);
		if(null != rootElement){
			element = new XmlList(rootElement);
		}
		return element;
	}
	
	//////////////////////////////////////////////////////////////////
	/**
	 * 创建新的XmlRow
	 * 创建XmlRow元素
	 * @param rowName
	 * @return
	 */
	static public XmlRow createXmlRow(String rowName){
		// rowName becomes the element name, so a row made here need not be called "row".
		// XmlEBStream counts only children named row.
		Element element = createRootElement(rowName);
		XmlRow xml = new XmlRow(element);
		return xml;
	}
	
	/**
	 * 通过标准的XML字符串解析出一个XmlRow对象，只是解析，并不进行相关的合理性检查
	 * 如果解析失败则返回null
	 * 解析XmlRow元素
	 * @param xmlStream
	 * @return
	 */
	static public XmlRow parseXmlRow(String xmlStream){
		XmlRow element = null;
		Element rootElement = parseRootElement(xmlStream);
		if(null != rootElement){
			element = new XmlRow(rootElement);
		}
		return element;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * 创建新的XmlField
	 * 创建XmlField元素
	 * @param name
	 * @param value
	 * @return
	 */
	static public XmlField createXmlField(String name,String value){
		// The field name becomes the element name and the value its text.
		Element element = createRootElement(name);
		XmlField xml = new XmlField(element);
		xml.setValue(value);
		return xml;
	}
	
	/**
	 * 通过标准的XML字符串解析出一个XmlField对象，只是解析，并不进行相关的合理性检查
	 * 如果解析失败则返回null
	 * 解析XmlField元素
	 * @param xmlStream
	 * @return
	 */
	static public XmlField parseXmlField(String xmlStream){
		XmlField element = null;
		Element rootElement = parseRootElement(xmlStream);
		if(null != rootElement){
			element = new XmlField(rootElement);
		}
		return element;
	}


	/////////////////////////////////////////////////////////////////////////////////////////////
	//
	//文件操作函数
	//
	/**
	 * 从文件加载一个标准的Ini文件
	 * 加载XmlIni数据
	 * @param filePath
	 * @return
	 */
	static public XmlIni loadXmlIni(String filePath){
		// Read and parse failures are printed and give null, so callers must check for it.
		// Relative paths resolve against the working directory.
		SAXReader saxReader = createSaxReader();
		Document document = null;
		XmlIni ini = null;
		try{
			document = saxReader.read(new File(filePath));
			ini = new XmlIni(document.getRootElement());
		} catch (DocumentException ex){
			ex.printStackTrace();
		}
		return ini;
	}
	
	/**
	 * 从文件加载一个标准的IniPlus文件
	 * 加载XmlIniPlus数据
	 * @param filePath
	 * @return
	 */
	static public XmlIniPlus loadXmlIniPlus(String filePath){
		SAXReader saxReader = createSaxReader();
		Document document = null;
		XmlIniPlus iniPlus = null;
		try{
			document = saxReader.read(new File(filePath));
			iniPlus = new XmlIniPlus(document.getRootElement());
		} catch (DocumentException ex){
			ex.printStackTrace();
		}
		return iniPlus;
	}

	/**
	 * 从文件加载一个标准的PROPERTY文件
	 * 加载XmlProperty数据
	 * @param filePath
	 * @return
	 */
	static public XmlProperty loadXmlProperty(String filePath){
		SAXReader saxReader = createSaxReader();
		Document document = null;
		XmlProperty iniProp = null;
		try{
			document = saxReader.read(new File(filePath));
			iniProp = new XmlProperty(document.getRootElement());
		} catch (DocumentException ex){
			ex.printStackTrace();
		}
		return iniProp;
	}

	/**
	 * 从文件加载一个标准的XmlExchange
	 * 加载XmlExchange数据
	 * @param filePath
	 * @return
	 */
	static public XmlExchange loadXmlExchange(String filePath){
		SAXReader saxReader = createSaxReader();
		Document document = null;
		XmlExchange exchange = null;
		try{
			document = saxReader.read(new File(filePath));
			exchange = new XmlExchange(document.getRootElement());
		} catch (DocumentException ex){
			ex.printStackTrace();
		}
		return exchange;
	}

	/**
	 * 从文件加载一个标准的XmlEBStream
	 * 加载XmlEBStream数据
	 * @param filePath
	 * @return
	 */
	static public XmlEBStream loadXmlEBStream(String filePath){
		SAXReader saxReader = createSaxReader();
		Document document = null;
		XmlEBStream stream = null;
		try{
			document = saxReader.read(new File(filePath));
			stream = new XmlEBStream(document.getRootElement());
		} catch (DocumentException ex){
			ex.printStackTrace();
		}
		return stream;
	}
	
	/**
	 * 从文件加载一个标准的XmlCreditcard
	 * 加载XmlCreditCard数据
	 * @param filePath
	 * @return
	 */
	static public XmlCreditCard loadXmlCreditCard(String filePath){
		SAXReader saxReader = createSaxReader();
		Document document = null;
		XmlCreditCard creditCard = null;
		try{
			document = saxReader.read(new File(filePath));
			creditCard = new XmlCreditCard(document.getRootElement());
		} catch (DocumentException ex){
			ex.printStackTrace();
		}
		return creditCard;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	//
	//辅助函数
	//
	/**
	 * 设置要解析XML的编码
	 * 设置xml的编码
	 * @param enc
	 */
	static public void setEncoding(String enc) {
		// This is static and shared, so it changes every later create and parse in the process,
		// not just the caller's. Null or "" falls back to GBK on the next create.
		XmlDocument.encoding = enc;
	}

	/**
	 * 创建一个根节点
	 * 创建xml的根结点
	 * @param rootName
	 * @return
	 */
	static private Element createRootElement(String rootName) {
		// The fallback is written back to the shared field, so later parses see GBK too.
		if(null == encoding || true == "".equals(encoding))		
			encoding = "GBK";
		
		// 初始化Xml文档
		Document document = DocumentHelper.createDocument();
		// Sets only the encoding declared in the output. Strings in the tree are unaffected.
		document.setXMLEncoding(encoding);
		
		Element rootElement = document.addElement(rootName);
		return rootElement;
	}

	/**
	 * 解析XML字符串并返回根节点，解析失败返回null
	 * 解析xml串，返回根结点
	 * @param xmlStream
	 * @return
	 */
	static private Element parseRootElement(String xmlStream) {
		// A null xmlStream throws here, outside the try.
		StringReader stringReader = new StringReader(xmlStream);
		SAXReader saxReader = createSaxReader();
		// The input is already characters from a StringReader, so this encoding does not change
		// how the text is decoded.
		saxReader.setEncoding(XmlDocument.encoding);
		
		Document document;
		Element rootElement = null;
		try {
			document = saxReader.read(stringReader);
			rootElement = document.getRootElement();
		} catch (DocumentException ex) {
			// A failure returns null, which each parse method passes on as a null result.
			ex.printStackTrace();
		}
		return rootElement;
	}

	/**
	 * 创建不加载外部实体和外部DTD的SAXReader
	 * @return
	 */
	static private SAXReader createSaxReader() {
		// Disables external general entities, external parameter entities and external DTD
		// loading. The three calls share one try: if one feature is unsupported, the later ones
		// are skipped, the error is printed, and the reader is still returned.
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
