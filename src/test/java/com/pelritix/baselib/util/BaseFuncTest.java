/*
 * Checks BaseFunc helpers. It covers masking field values in XML text with a LOG_MASK_FIELDS ini
 * section, stripping a MaskField list, SHA-1 hashing, cutting a string into fixed-size blocks, IP
 * matching with wildcards, and filling placeholders.
 */
package com.pelritix.baselib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.pelritix.baselib.xml.XmlDocument;
import com.pelritix.baselib.xml.element.XmlEBStream;
import com.pelritix.baselib.xml.element.XmlIniSection;

public class BaseFuncTest {

	@Test
	public void maskFieldMasksEveryCallWithTheConfiguredValue() {
		XmlIniSection mask = XmlDocument.parseXmlIni(
				"<ini><section name=\"LOG_MASK_FIELDS\"><LGNPWD>******</LGNPWD><CARD>#</CARD></section></ini>")
				.getSection("LOG_MASK_FIELDS");

		// The same section is used for two calls, so masking must not use up or alter it.
		String first = BaseFunc.maskField(mask, "<stream><LGNID>u1</LGNID><LGNPWD>secret</LGNPWD></stream>");
		String second = BaseFunc.maskField(mask, "<stream><LGNPWD>other</LGNPWD><CARD>4111</CARD></stream>");

		// Only fields named in the section change: LGNID keeps u1, while LGNPWD takes the
		// configured value in place of secret.
		assertEquals("<stream><LGNID>u1</LGNID><LGNPWD>******</LGNPWD></stream>", first);
		assertEquals("<stream><LGNPWD>******</LGNPWD><CARD>#</CARD></stream>", second);
		// The section must still hold its configured value after both calls.
		assertEquals("******", mask.getFieldValue("LGNPWD"));
	}

	@Test
	public void removeMaskFieldsDropsTheMaskFieldList() {
		XmlEBStream eb = XmlDocument.createXmlEBStream();
		eb.addField("LGNID", "demouser");
		eb.addList("MaskField").addEBStreamRow().addField("LGNPWD", "123456");
		String raw = eb.asXmlDoc();

		XmlEBStream cleaned = XmlDocument.parseXmlEBStream(BaseFunc.removeMaskFields(raw));
		assertNull(cleaned.getList("MaskField"));
		assertEquals("demouser", cleaned.getFieldValue("LGNID"));
		// The raw variant works on the text directly. The test only checks that the masked value
		// no longer appears.
		assertFalse(BaseFunc.removeRawMaskFields(raw).contains("123456"));
	}

	@Test
	public void hashIsSha1InBytesAndBase64() {
		// The well-known SHA-1 digest of "abc" in hex. The Base64 line is the same 20 bytes in
		// another encoding.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", BytesUtil.binary2hex(BaseFunc.getHash("abc")));
		assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=", BaseFunc.getHashBase64("abc"));
	}

	@Test
	public void splitStringCutsBlocksAndKeepsTheRest() {
		// Seven characters in blocks of three give two full blocks and the remainder "g". Four
		// characters in blocks of two leave no empty block at the end.
		assertEquals(Arrays.asList("abc", "def", "g"), BaseFunc.SplitString("abcdefg", 3));
		assertEquals(Arrays.asList("ab", "cd"), BaseFunc.SplitString("abcd", 2));
	}

	@Test
	public void checkIPMatchesGroupWithWildcards() {
		assertTrue(BaseFunc.checkIP("10.1.2.3", "10.1.2.3"));
		assertTrue(BaseFunc.checkIP("10.1.2.3", "10.*.2.*"));
		assertFalse(BaseFunc.checkIP("10.1.2.3", "10.1.9.*"));
		// A three-part address never matches a four-part pattern. Each * stands for one whole
		// part.
		assertFalse(BaseFunc.checkIP("10.1.2", "10.1.2.*"));
	}

	@Test
	public void replaceStringByParamsKeepsDollarAndBackslash() {
		// A regex replacement would read $ and \ as group references and escapes. The test
		// requires both to come out literally.
		String s = BaseFunc.replaceStringByParams("amount %% path %%", "%%", new String[] { "$1.00", "C:\\tmp\\x" });
		assertEquals("amount $1.00 path C:\\tmp\\x", s);
	}
}
