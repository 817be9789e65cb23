/*
 * Round-trips each XML document kind that XmlDocument creates: EB stream, exchange, credit card,
 * ini, ini-plus and property. Each is built, written with asXmlDoc, parsed back, and its fields,
 * lists and attributes are checked. The tests also load ini and property files written as GBK and
 * UTF-8 bytes into a temporary folder. A missing file or malformed text must give null instead of
 * an exception.
 */
package com.pelritix.baselib.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelritix.baselib.xml.element.XmlCreditCard;
import com.pelritix.baselib.xml.element.XmlEBStream;
import com.pelritix.baselib.xml.element.XmlExchange;
import com.pelritix.baselib.xml.element.XmlIni;
import com.pelritix.baselib.xml.element.XmlIniPlus;
import com.pelritix.baselib.xml.element.XmlIniSection;
import com.pelritix.baselib.xml.element.XmlList;
import com.pelritix.baselib.xml.element.XmlProperty;
import com.pelritix.baselib.xml.element.XmlRow;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlDocumentTest {

	/**
	 * Gives each test a fresh folder, which is removed afterward.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void ebStreamWithFieldsAndListRoundTrips() {
		XmlEBStream stream = XmlDocument.createXmlEBStream();
		stream.addField("txCode", "1001");
		XmlList accounts = stream.addList("accounts");
		for (int i = 0; i < 2; i++) {
			XmlRow row = accounts.addEBStreamRow();
			row.addField("acct", "62220" + i);
			row.addField("amt", i + ".50");
		}
		// a list of the same name is not added twice; another name is
		XmlList again = XmlDocument.createXmlList("accounts");
		// The rejected list carries a row, so accepting it by mistake would show up in the counts
		// below.
		again.addEBStreamRow().addField("acct", "dup");
		stream.addList(again);
		stream.addList(XmlDocument.createXmlList("cards"));
		// Two lists remain, accounts and cards; the duplicate accounts list was refused.
		assertEquals(2, stream.getAllList().size());
		// a list without a name is added as it is
		stream.addList(XmlDocument.parseXmlList("<list><row><A>1</A></row></list>"));
		// The nameless list raises the count to three.
		assertEquals(3, stream.getAllList().size());

		XmlEBStream back = XmlDocument.parseXmlEBStream(stream.asXmlDoc());
		assertEquals("1001", back.getFieldValue("txCode"));
		// The nameless list survives the round trip as a third list.
		assertEquals(3, back.getAllList().size());
		XmlList list = back.getList("accounts");
		assertEquals(2, list.size());
		// Row 1 holds the second account, "62220" + 1.
		assertEquals("622201", list.getFieldValue(1, "acct"));
		// Row 0's amount is built from i = 0, giving "0.50".
		assertEquals("0.50", list.getRow(0).getFieldValue("amt"));
	}

	@Test
	public void exchangeDocumentRoundTrips() {
		XmlExchange xp = XmlDocument.createXmlExchange();
		xp.addField("TranCode", "XP01");
		xp.addList().addXPStreamRow().addField("Name", "张三");

		XmlExchange back = XmlDocument.parseXmlExchange(xp.asXmlDoc());
		// The test never sets this attribute; it must come out as request after creating, writing
		// and parsing.
		assertEquals("request", back.getAttribute("type"));
		assertEquals("XP01", back.getFieldValue("TranCode"));
		// Only TranCode counts as a field; the list is not counted.
		assertEquals(1, back.getAllField().size());
		assertEquals("张三", back.getList().getFieldValue(0, "Name"));
	}

	@Test
	public void creditCardDocumentRoundTrips() {
		XmlCreditCard cc = XmlDocument.createXmlCreditCard();
		// The test expects the parsed document to hold a gDecl element whose cMsgType reads 01.
		cc.addDeclare();
		cc.addTxData().addField("cCardNo", "4367420012345678");
		cc.addTxData().addField("iAmt", "100");

		XmlCreditCard back = XmlDocument.parseXmlCreditCard(cc.asXmlDoc());
		assertEquals("ebank", back.getName());
		assertEquals("01", back.getElement().element("gDecl").elementText("cMsgType"));
		assertEquals("4367420012345678", back.getTxData().getFieldValue("cCardNo"));
		// After both addTxData calls, the parsed tx data reports a size of 2.
		assertEquals(2, back.getTxData().size());
	}

	@Test
	public void iniIniPlusAndPropertyRoundTrip() {
		XmlIni ini = XmlDocument.createXmlIni();
		ini.addSection("db").setField("url", "jdbc:h2:mem:x");
		ini.addSection("log").setField("level", "INFO");
		XmlIni iniBack = XmlDocument.parseXmlIni(ini.asXmlDoc());
		assertEquals("jdbc:h2:mem:x", iniBack.getFieldValue("db", "url"));
		// The db and log sections come back as two.
		assertEquals(2, iniBack.listSection().size());
		XmlIniSection log = iniBack.getSection("log");
		assertEquals("log", log.getAttribute("name"));
		// An absent field or section gives null rather than an exception.
		assertNull(log.getFieldValue("absent"));
		assertNull(iniBack.getSection("absent"));

		XmlIniPlus plus = XmlDocument.createXmlIniPlus();
		plus.addRow("hosts").addField("ip", "10.0.0.1");
		plus.addRow("hosts").addField("ip", "10.0.0.2");
		XmlIniPlus plusBack = XmlDocument.parseXmlIniPlus(plus.asXmlDoc());
		// Two addRow calls under one name give a single entry in list(), holding rows 0 and 1.
		// Index 2 is past the end and gives null.
		assertEquals(1, plusBack.list().size());
		assertEquals("10.0.0.2", plusBack.getRow("hosts", 1).getFieldValue("ip"));
		assertNull(plusBack.getRow("hosts", 2));

		XmlProperty prop = XmlDocument.createXmlProperty();
		prop.setField("name", "alice");
		prop.setField("name", "bob");
		prop.setField("age", "30");
		XmlProperty propBack = XmlDocument.parseXmlProperty(prop.asXmlDoc());
		// Setting name twice replaces the value, so two fields remain and name reads bob.
		assertEquals(2, propBack.listField().size());
		assertEquals("bob", propBack.getFieldValue("name"));
		assertNull(propBack.getFieldValue("absent"));
	}

	@Test
	public void iniAndPropertyLoadFromDisk() throws Exception {
		XmlIni ini = XmlDocument.createXmlIni();
		ini.addSection("server").setField("title", "测试服务");
		File iniFile = tmp.newFile("app.xml");
		// Writes the ini text as GBK bytes, and loadXmlIni must still read the Chinese title
		// correctly.
		Files.write(iniFile.toPath(), ini.asXmlDoc().getBytes("GBK"));
		assertEquals("测试服务", XmlDocument.loadXmlIni(iniFile.getPath()).getFieldValue("server", "title"));

		File propFile = tmp.newFile("prop.xml");
		// This file's prolog declares UTF-8.
		Files.write(propFile.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><property><taskType>once</taskType></property>".getBytes("UTF-8"));
		XmlProperty prop = XmlDocument.loadXmlProperty(propFile.getPath());
		assertEquals("once", prop.getFieldValue("taskType"));
	}

	@Test
	public void missingFileOrBadTextGivesNull() {
		String missing = new File(tmp.getRoot(), "missing.xml").getPath();
		assertNull(XmlDocument.loadXmlIni(missing));
		// The unclosed element makes parsing fail, which must give null rather than throw.
		assertNull(XmlDocument.parseXmlEBStream("<stream><unclosed></stream>"));
	}
}
