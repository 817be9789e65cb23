/*
 * Runs manual exercises of the XmlDocument factories and of the list, row, field, stream, exchange
 * and ini wrappers, printing each result with asXml or asXmlDoc. main calls only testEBStream, and
 * nothing shown calls document, xp or ip. xp and ip build large documents and save them through
 * writeFile. They then reload the saved file and write it again under a second name, so the two
 * outputs can be compared.
 */
package com.pelritix.baselib.xml;

import com.pelritix.baselib.xml.element.XmlEBStream;
import com.pelritix.baselib.xml.element.XmlExchange;
import com.pelritix.baselib.xml.element.XmlField;
import com.pelritix.baselib.xml.element.XmlIni;
import com.pelritix.baselib.xml.element.XmlIniPlus;
import com.pelritix.baselib.xml.element.XmlIniPlusSection;
import com.pelritix.baselib.xml.element.XmlList;
import com.pelritix.baselib.xml.element.XmlRow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class Test {
	public static void main(String args[]){
		Test t = new Test();
		t.testEBStream();
	}
	
	public void document(){
		XmlIni xi = XmlDocument.loadXmlIni("");
		xi.getSection("");
		
		XmlField xf = XmlDocument.parseXmlField("<abc>DDD</abc>");
		System.out.println(xf.asXml());
		
		XmlList xl = XmlDocument.parseXmlList("<list><row><abc>DDD</abc></row></list>");
		System.out.println(xl.asXml());

		// Takes the list's first row out and then strips its field, so the prints show the list
		// and the detached row separately.
		XmlRow temprow = xl.removeRow(0);
		temprow.remove("abc");
		System.out.println(xl.asXml());
		System.out.println(temprow.asXml());
		
		XmlRow xx = XmlDocument.parseXmlRow("<row><abc>DDD</abc></row>");
		System.out.println(xx.asXml());
		
		xf = XmlDocument.createXmlField("ABC","abc");
		System.out.println(xf.asXml());
		xl = XmlDocument.createXmlList("haha");
		System.out.println(xl.asXml());
		xl.removeRow(9);
		xl.addRow(temprow);
		System.out.println(xl.asXml());
		xx = XmlDocument.createXmlRow("row");
		System.out.println(xx.asXml());
		// Printing the row's document before and after addRow shows which document owns the
		// element once it joins the list.
		System.out.println(xx.getElement().getDocument());
		xl.addRow(xx);
		xx.getElement();
		System.out.println(xx.getElement().getDocument());
		System.out.println(xl.getElement().getDocument());
	}
	
	public void testEBStream(){
		XmlEBStream x = XmlDocument.createXmlEBStream();
		XmlList list = x.addList("mylist");
		XmlRow row = list.addRow("row");
		row.addField("adf", "asdfadf");
		// The removed list is added to a second stream below, and the row created through list is
		// then moved into another list of that stream.
		XmlList list1 = x.removeList("mylist");
		System.out.println(list1.asXml());
		
		XmlEBStream xx = XmlDocument.createXmlEBStream();
		xx.addList(list1);
		XmlList listnew = xx.addList("hislist");
		XmlRow newrow = list.removeRow(0);
		listnew.addRow(newrow);
		System.out.println(xx.asXmlDoc());
	}
	
	private Element createRootElement(String rootName) {
		String encoding = "GBK";
		// 初始化Xml文档
		Document document = DocumentHelper.createDocument();
		document.setXMLEncoding(encoding);
		Element rootElement = document.addElement(rootName);
		return rootElement;
	}
	
	public void xp(){
		XmlExchange md = XmlDocument.createXmlExchange();
		
		for(int i= 0 ; i < 100 ;i++){
			md.addField("field" + i, "用于测试的数据 - "+ i);
		}
		for(int i = 0 ; i< 100 ;i++){
			XmlList list = md.addList();
			for(int j = 0 ; j < 10 ;j++  ){
				XmlRow row = list.addRow("ROWS");
				for(int k = 0 ; k < 30 ; k++){
					row.addField("key-"+k, "value is value - "+k);
				}
			}
		}
		// The path is a fixed Windows path, so the c:\temp directory must already exist; otherwise
		// the IOException is only printed.
		this.writeFile("c:\\temp\\xp.xml", md.asXmlDoc());

		XmlExchange mdd = XmlDocument.loadXmlExchange("c:\\temp\\xp.xml");
		this.writeFile("c:\\temp\\xpp.xml", mdd.asXmlDoc());

	}
	
	public void ip(){
		XmlIniPlus ip = XmlDocument.createXmlIniPlus();
		for(int i= 0 ; i < 100 ;i++){
			XmlIniPlusSection sec = ip.addSection("Secion - "+i);
			for(int j= 0 ; j < 30 ; j++){
				XmlRow pro = sec.addRow();
				for(int k = 0; k< 10;k++){
					pro.addField("key-"+k, "value-"+k);
				}
			}
		}
		this.writeFile("c:\\temp\\ip.xml", ip.asXmlDoc());
		
		XmlIniPlus ipp = XmlDocument.loadXmlIniPlus("c:\\temp\\ip.xml");
		this.writeFile("c:\\temp\\ipp.xml", ipp.asXmlDoc());		
	}
	

	public void writeFile(String filename,String stream){
		try{
			File f = new File(filename);
			// Writes in GBK, the same encoding createRootElement sets on its documents, and any
			// IOException is printed rather than thrown.
			OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(f), "GBK");
			fw.write(stream);
			fw.close();
		}catch(IOException ex){
			ex.printStackTrace();
		}
	}
}
