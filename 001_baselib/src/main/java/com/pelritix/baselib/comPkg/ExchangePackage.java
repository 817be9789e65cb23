package com.pelritix.baselib.comPkg;

import com.pelritix.baselib.util.MyDate;
import com.pelritix.baselib.xml.element.XmlExchange;
import com.pelritix.baselib.xml.element.XmlField;
import com.pelritix.baselib.xml.element.XmlList;
import com.pelritix.baselib.xml.element.XmlRow;

import java.util.List;

public class ExchangePackage {
	private final static String STD_PREFIX="std";
	public static final int MESSAGE_TYPE_QUERY=1;
	public static final int MESSAGE_TYPE_FINANCE=2;

	public static void makeExchangePkgHead(XmlExchange xml,int msgType,
			String transCode, String branch, String cardno, String passwd,
			String flowno) {
		switch(msgType){
		case MESSAGE_TYPE_QUERY:
			xml.addField("stdmsgtype", "0100");
			break;
		case MESSAGE_TYPE_FINANCE:
			xml.addField("stdmsgtype", "0200");
			break;
		default:
			xml.addField("stdmsgtype", "0200");
			break;
		}
		
		xml.addField("std400trcd", transCode+" ");
		xml.addField("stdprocode", transCode+"  ");
		xml.addField("std400aqid", "N");
		xml.addField("stdmercno", "010100099970014");
		xml.addField("stdtermtyp", "");
		xml.addField("stdtermid", "");
		if (null == branch || 0 == branch.length()){
			branch = "000000";
		}
		xml.addField("std400tlno", branch+"0179");
		if(null!=cardno&&0<cardno.length())
			xml.addField("stdpriacno", cardno);
		else
			xml.addField("stdpriacno", "");
		if(null!=passwd&&0<passwd.length())
			xml.addField("stdpindata", passwd);
		else
			xml.addField("stdpindata", "");

		MyDate md = new MyDate();
		xml.addField("stdlocdate", md.formatDate());
		xml.addField("stdloctime", md.formatShortTime());
		if(null!=flowno&&0<flowno.length())
			xml.addField("stdtermtrc", flowno);
		else
			xml.addField("stdtermtrc", "");
		
		xml.addField("std400autl", "");
		xml.addField("stdauthid", "");
		xml.addField("std400aups", "");
		xml.addField("std400trdt", "");
		xml.addField("stdrefnum", "");
		xml.addField("stdsetdate", "");
		xml.addField("std400trno", "");
		xml.addField("std400mgid", "");
		xml.addField("std400acur", "00");
	}

	public static void addEBField2XPRoot(XmlExchange root,
			XmlField xmlFieldEB) {
		root.addField(toMidtransField(xmlFieldEB.getName()),
				xmlFieldEB.getValue());
	}

	public static void addEBField2XPRows(XmlRow xmlRowXP,
			XmlField xmlFieldEB) {
		xmlRowXP.addField(toMidtransField(xmlFieldEB.getName()),
				xmlFieldEB.getValue());
	}

	public static void addEBRow2XPList(XmlList xmlListXP, XmlRow xmlRowEB) {
		XmlRow rows=xmlListXP.addRow("ROWS");
		
		List fieldList=xmlRowEB.listField();
		for (int i = 0; i < fieldList.size(); i++) {
			addEBField2XPRows(rows, (XmlField) fieldList.get(i));
		}
	}

	public static void addEBList2XPRoot(XmlExchange root, XmlList xmlListEB) {
		XmlList list=root.addList();
		
		for (int i = 0; i < xmlListEB.size(); i++) {
			XmlRow row = xmlListEB.getRow(i);
			addEBRow2XPList(list, row);
		}
	}

	public static void addEBSingleRow2XPRoot(XmlExchange root, XmlRow xmlRowEB) {
		List fieldList=xmlRowEB.listField();
		for (int i = 0; i < fieldList.size(); i++) {
			addEBField2XPRoot(root, (XmlField) fieldList.get(i));
		}
	}
	
	public static void addXPField2EBRow(XmlRow xmlRowEB,XmlField xmlFieldXP){
		xmlRowEB.addField(toBPField(xmlFieldXP.getName()), 
				xmlFieldXP.getValue());
	}

	public static void addXPRow2EBList(XmlList xmlListEB,XmlRow xmlRowXP){
		XmlRow xmlRowEB=xmlListEB.addRow("row");
		List fieldList=xmlRowXP.listField();
		for(int i=0;i<fieldList.size();i++){
			XmlField field=(XmlField)fieldList.get(i);
			addXPField2EBRow(xmlRowEB, field);
		}
	}
	
	public static void addList2Stream(XmlList xmlListEB,XmlList xmlListXP){
		for(int i=0;i<xmlListXP.size();i++){
			XmlRow xmlRow=xmlListXP.getRow(i);
			addXPRow2EBList(xmlListEB, xmlRow);
		}
	}
	
	/**
	 * 将字符串从中间交换包的样式改变为BP的样式
	 * @param MidtransField
	 * @return BP格式的字符串
	 */
	private static String toBPField(String MidtransField){
		return MidtransField.substring(3).toUpperCase();
	}
	
	/**
	 * 将字符串从BP的样式改变为中间交换包的样式
	 * @param BPField
	 * @return 中间交换包格式的字符串
	 */
	private static String toMidtransField(String BPField){
		return STD_PREFIX+BPField.toLowerCase();
	}
}
