/*
 * Checks CommonUtil conversions between decimal amounts and host amounts in minor units, and
 * between eight- and ten-character dates. It also checks splitting with an escaped delimiter and
 * EncodingUtil reinterpreting a string's bytes.
 */
package com.pelritix.baselib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.pelritix.baselib.exception.AppException;

public class CommonUtilTest {

	@Test
	public void amountsGoToHostFormatAndBack() throws AppException {
		// With 2 decimals, 12.3 becomes 1230 (12.30 without the point) and -5 becomes -500.
		assertEquals("1230", CommonUtil.formatCashToHost("12.3", 2));
		assertEquals("-500", CommonUtil.formatCashToHost("-5", 2));
		assertEquals("12.30", CommonUtil.formatHostRetCash("1230", 2));
		// Going back, -5 minor units is -0.05. All zeros gives "0" rather than "0.00".
		assertEquals("-0.05", CommonUtil.formatHostRetCash("-5", 2));
		assertEquals("0", CommonUtil.formatHostRetCash("000", 2));
	}

	@Test
	public void badAmountsThrowWithTheirCode() {
		try {
			CommonUtil.formatCashToHost("1.234", 2);
			fail("too many decimals");
		} catch (AppException e) {
			// The message is the error code, the amount, then " ;" and the decimal count.
			assertEquals("FRBL048 1.234 ;2", e.getMessage());
		}
		try {
			CommonUtil.formatHostRetCash("1.5", 2);
			fail("host amount with a point");
		} catch (AppException e) {
			assertEquals("FRBL049 1.5 ;2", e.getMessage());
		}
	}

	@Test
	public void datesConvertBetweenEightAndTenCharacters() {
		assertEquals("20031212", CommonUtil.formatDate10ToDate8("2003-12-12"));
		assertEquals("2003-12-12", CommonUtil.formatDate8ToDate10("20031212"));
		// Only a dash-separated date is converted. A slash-separated date and a seven-digit value
		// come back unchanged.
		assertEquals("2003/12/12", CommonUtil.formatDate10ToDate8("2003/12/12"));
		assertEquals("2003121", CommonUtil.formatDate8ToDate10("2003121"));
	}

	@Test
	public void strSplitKeepsAnEscapedDelimiter() {
		// A backslash before the delimiter keeps the delimiter inside the piece, and the backslash
		// itself is dropped.
		assertArrayEquals(new String[] {"a|b", "c"}, CommonUtil.strSplit("a\\|b|c", "|"));
		assertArrayEquals(new String[] {"a", "b|c"}, CommonUtil.strSplit("a|b\\|c", "|"));
	}

	@Test
	public void encodeReinterpretsTheBytes() {
		// Builds a string with one char per UTF-8 byte of the Chinese text. encode must recover
		// the original when asked for UTF-8.
		String garbled = new String("中文".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
		assertEquals("中文", EncodingUtil.encode(EncodingUtil.getDefEncoding(), garbled, "UTF-8"));
		// An unknown target charset gives the input back unchanged instead of throwing.
		assertEquals(garbled, EncodingUtil.encode("UTF-8", garbled, "NO-SUCH-CHARSET"));
	}
}
