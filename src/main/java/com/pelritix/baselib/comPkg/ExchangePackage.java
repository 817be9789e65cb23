/*
 * Builds and converts XML exchange packages between two field-naming styles. XP names are lower
 * case with the "std" prefix, while EB names have their first three characters dropped and are
 * upper-cased. makeExchangePkgHead writes a fixed set of header fields into an XmlExchange. The
 * add methods walk lists, then rows, then single fields, and copy each value unchanged under the
 * converted name.
 */
package com.pelritix.baselib.comPkg;

import com.pelritix.baselib.util.MyDate;
import com.pelritix.baselib.xml.element.XmlExchange;
import com.pelritix.baselib.xml.element.XmlField;
import com.pelritix.baselib.xml.element.XmlList;
import com.pelritix.baselib.xml.element.XmlRow;

import java.util.Iterator;
import java.util.List;

/**
 * 部件内外结构数据包转换工具
 */
public class ExchangePackage 
{
	/**
	 * Three characters long, which matches the fixed three characters that XP2EBField strips; for
	 * example "msgtype" becomes "stdmsgtype".
	 */
	private static final String MID_TRANS_FILED_HEAD = "std";
	//交易类型：1、查询交易，发送0100信息；
	//		2、金融交易，发送0200信息
	public static final int MESSAGE_TYPE_QUERY = 1;
	public static final int MESSAGE_TYPE_FINANCE = 2;
	
	
	/**
	 * 组成外部交易的包结构头
	 * @param xml XmlExchange，传参数
	 * @param msgType 交易类型
	 * @param transCode 交易号
	 * @param branch 机构号
	 * @param cardno 卡号
	 * @param passwd 密押
	 * @param flowno 流水号
	 */
	public static void makeExchangePkgHead(XmlExchange xml, 
			int msgType, String transCode, String branch, 
			String cardno, String passwd, String flowno) {
		// A query gets "0100"; finance and any unrecognised msgType both get "0200".
		switch (msgType) {
			case MESSAGE_TYPE_QUERY:
				xml.addField(MID_TRANS_FILED_HEAD + "msgtype", 
						"0100");
				break;
			case MESSAGE_TYPE_FINANCE:
				xml.addField(MID_TRANS_FILED_HEAD + "msgtype", 
						"0200");
				break;
			default:
				xml.addField(MID_TRANS_FILED_HEAD + "msgtype", 
						"0200");
		}
		
		// The same transCode is padded with one trailing space here and two for procode, so "1234"
		// gives "1234 " and "1234  ".
		xml.addField(MID_TRANS_FILED_HEAD + "400trcd", 
				transCode + " ");
		xml.addField(MID_TRANS_FILED_HEAD + "procode", 
				transCode + "  ");
		xml.addField(MID_TRANS_FILED_HEAD + "400aqid", "N");
		xml.addField(MID_TRANS_FILED_HEAD + "mercno", "010100099970014");
		xml.addField(MID_TRANS_FILED_HEAD + "termtyp", "");
		xml.addField(MID_TRANS_FILED_HEAD + "termid", "");
		// A null or empty branch defaults to "000000", and "0179" is appended, giving
		// "0000000179".
		if (branch==null || branch.length()==0)
		{
			branch = "000000";
		}
		xml.addField(MID_TRANS_FILED_HEAD + "400tlno", branch + "0179");
		// A null or empty card number, password or flow number is written as an empty string, so
		// each of these fields is still present.
		if (cardno != null && cardno.length() > 0)
		{
			xml.addField(MID_TRANS_FILED_HEAD + "priacno", cardno);
		}else{
			xml.addField(MID_TRANS_FILED_HEAD + "priacno", "");
		}
		
		if (passwd != null && passwd.length() > 0) {
			xml.addField(MID_TRANS_FILED_HEAD + "pindata", passwd);
		} else {
			xml.addField(MID_TRANS_FILED_HEAD + "pindata", "");
		}
		
		// The date and time fields are both formatted from this one MyDate object.
		MyDate md = new MyDate();
		xml.addField(MID_TRANS_FILED_HEAD + "locdate", md.formatDate());
		xml.addField(MID_TRANS_FILED_HEAD + "loctime", md.formatShortTime());
		if (flowno != null && flowno.length() > 0) {
			xml.addField(MID_TRANS_FILED_HEAD + "termtrc", flowno);
		} else {
			xml.addField(MID_TRANS_FILED_HEAD + "termtrc", "");
		}
		
		// The remaining header fields are always added empty, except 400acur, which is "00".
		xml.addField(MID_TRANS_FILED_HEAD + "400autl", "");
		xml.addField(MID_TRANS_FILED_HEAD + "authid", "");
		xml.addField(MID_TRANS_FILED_HEAD + "400aups", "");
		xml.addField(MID_TRANS_FILED_HEAD + "400trdt", "");
		xml.addField(MID_TRANS_FILED_HEAD + "refnum", "");
		xml.addField(MID_TRANS_FILED_HEAD + "setdate", "");
		xml.addField(MID_TRANS_FILED_HEAD + "400trno", "");
		xml.addField(MID_TRANS_FILED_HEAD + "400mgid", "");
		xml.addField(MID_TRANS_FILED_HEAD + "400acur", "00");
	}
	
	/**
	 * 内部包部件结构Field转Bankpro内部格式Field，添加到根节点
	 * @param root XmlExchange，传参数
	 * @param xmlFieldEB Bankpro内部格式Field
	 */
	public static void addEBField2XPRoot(XmlExchange root, XmlField xmlFieldEB)
	{
		// Only the name is converted through EB2XPField; the value is copied unchanged.
		root.addField(EB2XPField(xmlFieldEB.getName()), xmlFieldEB.getValue());
	}
	
	/**
	 * 内部包部件结构Field转Bankpro内部格式Field，添加到XmlRow内
	 * @param xmlRowXP BankPro内部格式Field，传参数
	 * @param xmlFieldEB EB公共包部件Field
	 */
	public static void addEBField2XPRows(XmlRow xmlRowXP, XmlField xmlFieldEB)
	{
		xmlRowXP.addField(EB2XPField(xmlFieldEB.getName()), xmlFieldEB.getValue());
	}
	
	/**
	 * 内部包部件结构Row转Bankpro内部格式Row，添加到XmlList内
	 * @param xmlListXP 传参数
	 * @param xmlRowEB 穿透区域通讯信息行
	 */
	public static void addEBRow2XPList(XmlList xmlListXP, XmlRow xmlRowEB)
	{
		// Each EB row becomes a new "ROWS" row in the XP list, and its fields are copied into it
		// in list order.
		XmlRow rows = xmlListXP.addRow("ROWS");
		List fieldList = xmlRowEB.listField();
		for (int i=0; i<fieldList.size(); i++)
		{
			XmlField field = (XmlField)fieldList.get(i);
			addEBField2XPRows(rows, field);
		}
	}
	
	/**
	 * 内部包部件结构List转Bankpro内部格式List，添加到XmlList内
	 * @param root 传参数
	 * @param xmlListEB 穿透区域通讯信息列表
	 */
	public static void addEBList2XPRoot(XmlExchange root, XmlList xmlListEB)
	{
		// A new list is added to root on every call, even when xmlListEB has no rows.
		XmlList list = root.addList();
		for (Iterator iter = xmlListEB.getRowIterator(); iter.hasNext();)
		{
			XmlRow row = (XmlRow)iter.next();
			addEBRow2XPList(list, row);
		}
	}
	
	/**
	 * 内部包部件结构Rows转Bankpro内部格式Single Row，添加到root内
	 * @param root 传参数
	 * @param xmlRowEB 穿透区域通讯信息List
	 */
	public static void addEBSingleRow2XPRoot(XmlExchange root, XmlRow xmlRowEB)
	{
		// Fields are added directly to root rather than inside a row, which flattens the single
		// row.
		List fieldList = xmlRowEB.listField();
		for (int i=0; i<fieldList.size(); i++)
		{
			XmlField field = (XmlField)fieldList.get(i);
			addEBField2XPRoot(root, field);
		}
	}
	
	/**
	 * Bankpro内部格式Field转内部包部件结构Field，添加到内部包部件结构Field
	 * @param xmlRowEB 穿透区域通讯信息行
	 * @param xmlFieldXP Bankpro内部格式Field
	 */
	public static void addXPField2EBRow(XmlRow xmlRowEB, XmlField xmlFieldXP)
	{
		xmlRowEB.addField(XP2EBField(xmlFieldXP.getName()), xmlFieldXP.getValue());
	}
	
	/**
	 * Bankpro内部格式List转内部包部件结构List，添加到内部包部件结构List
	 * @param xmlListEB 穿透区域通讯信息行
	 * @param xmlRowXP Bankpro内部格式Row
	 */
	public static void addXPRow2EBList(XmlList xmlListEB, XmlRow xmlRowXP)
	{
		// The EB side names new rows "row", while the XP side uses "ROWS".
		XmlRow xmlRowEB = xmlListEB.addRow("row");
		List fieldList = xmlRowXP.listField();
		for (int i=0; i<fieldList.size(); i++)
		{
			XmlField field = (XmlField)fieldList.get(i);
			addXPField2EBRow(xmlRowEB, field);
		}
	}
	
	/**
	 * Bankpro内部格式XmlList转内部包部件结构XmlList，添加到内部包部件结构List
	 * @param xmlListEB 穿透区域通讯信息行
	 * @param xmlListXP Bankpro内部格式XmlList
	 */
	public static void addList2Stream(XmlList xmlListEB, XmlList xmlListXP)
	{
		// Copies every row of xmlListXP, in iterator order, into xmlListEB as a new EB row.
		for (Iterator iter = xmlListXP.getRowIterator(); iter.hasNext();)
		{
			XmlRow xmlRow = (XmlRow) iter.next();
			addXPRow2EBList(xmlListEB, xmlRow);
		}
	}
	
	/**
	 * 将字符串从中间交换包的样式改变为BP的样式
	 * @param MidtransField
	 * @return BP格式的字符串
	 */
	private static String XP2EBField(String MidtransField)
	{
		// Drops the first three characters whatever they are, so "stdmsgtype" gives "MSGTYPE"; a
		// name shorter than three characters throws StringIndexOutOfBoundsException.
		return MidtransField.substring(3).toUpperCase();
	}
	
	/**
	 * 将字符串从BP的样式改变为中间交换包的样式
	 * @param BPField
	 * @return 中间交换包格式的字符串
	 */
	private static String EB2XPField(String BPField)
	{
		// Lower-cases first and then adds the prefix, so "MSGTYPE" gives "stdmsgtype", the inverse
		// of XP2EBField for prefixed lower-case names.
		return MID_TRANS_FILED_HEAD + BPField.toLowerCase();
	}
	
}
