/*
 * Tests ExchangePackage. The head builder fills the standard "std" fields from its arguments. The
 * converters turn EB rows and lists into exchange fields and a ROWS list, then turn them back into
 * the same EB XML. Each case starts from a fresh ROOT element built by root().
 */
package com.pelritix.baselib.comPkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.dom4j.DocumentHelper;
import org.junit.Test;

import com.pelritix.baselib.xml.element.XmlExchange;
import com.pelritix.baselib.xml.element.XmlField;
import com.pelritix.baselib.xml.element.XmlList;
import com.pelritix.baselib.xml.element.XmlRow;

/**
 * EB (upper-case names) to exchange ("std" + lower-case names) XML and back.
 */
public class ExchangePackageTest {

	private static XmlExchange root() {
		return new XmlExchange(DocumentHelper.createElement("ROOT"));
	}

	@Test
	public void makeExchangePkgHeadFillsTheHead() {
		XmlExchange xml = root();
		ExchangePackage.makeExchangePkgHead(xml, ExchangePackage.MESSAGE_TYPE_QUERY, "1234", null,
				"6222020200001", "", "F0001");
		assertEquals("0100", xml.getFieldValue("stdmsgtype"));
		// Padding differs by field: the code "1234" gets one trailing space here and two in
		// stdprocode.
		assertEquals("1234 ", xml.getFieldValue("std400trcd"));
		assertEquals("1234  ", xml.getFieldValue("stdprocode"));
		// With a null teller, the field is "000000" followed by "0179"; the finance case below,
		// with teller "001234", gives "0012340179".
		assertEquals("0000000179", xml.getFieldValue("std400tlno"));
		assertEquals("6222020200001", xml.getFieldValue("stdpriacno"));
		assertEquals("", xml.getFieldValue("stdpindata"));
		assertEquals("F0001", xml.getFieldValue("stdtermtrc"));
		assertEquals("00", xml.getFieldValue("std400acur"));
		assertTrue(xml.getFieldValue("stdlocdate").matches("\\d{8}"));
		assertTrue(xml.getFieldValue("stdloctime").matches("\\d{6}"));

		XmlExchange finance = root();
		ExchangePackage.makeExchangePkgHead(finance, ExchangePackage.MESSAGE_TYPE_FINANCE, "5678", "001234",
				null, "PIN", null);
		// MESSAGE_TYPE_FINANCE gives "0200" where the query type gave "0100". Null account and
		// terminal arguments are accepted.
		assertEquals("0200", finance.getFieldValue("stdmsgtype"));
		assertEquals("0012340179", finance.getFieldValue("std400tlno"));
		assertEquals("PIN", finance.getFieldValue("stdpindata"));
	}

	@Test
	public void ebToExchangeAndBackKeepsNamesAndValues() {
		XmlList ebList = root().addList();
		XmlRow single = ebList.addRow("row");
		single.addField("ACNO", "62220001");
		single.addField("NAME", "Li");
		XmlRow second = ebList.addRow("row");
		second.addField("ACNO", "62220002");
		second.addField("NAME", "Wu");

		XmlExchange xp = root();
		ExchangePackage.addEBSingleRow2XPRoot(xp, single);
		ExchangePackage.addEBList2XPRoot(xp, ebList);
		// Upper-case EB names become "std" plus the lower-case name, so "ACNO" becomes "stdacno";
		// values pass through unchanged.
		assertEquals("62220001", xp.getFieldValue("stdacno"));
		assertEquals("Li", xp.getFieldValue("stdname"));
		// Row index 1 holds the second EB row (Wu), with its element renamed "ROWS".
		assertEquals("ROWS", xp.getList().getRow(1).getName());
		assertEquals("Wu", xp.getList().getFieldValue(1, "stdname"));

		// back: a single field (short values are kept as they are) and the whole list
		XmlRow eb = root().addList().addRow("row");
		ExchangePackage.addXPField2EBRow(eb, (XmlField) xp.getFieldMap().get("stdname"));
		assertEquals("Li", eb.getFieldValue("NAME"));
		XmlList ebBack = root().addList();
		ExchangePackage.addList2Stream(ebBack, xp.getList());
		// Comparing the whole XML checks that the round trip restores element names, order and
		// values.
		assertEquals(ebList.asXml(), ebBack.asXml());
	}
}
