/*
 * Checks that MyDate.isDateTime accepts a string only if its length matches the pattern, each
 * pattern letter has a digit, and the value is a real date and time.
 */
package com.pelritix.baselib.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MyDateTest {

	@Test
	public void isDateTimeAcceptsValidValues() {
		// 2024 is a leap year, so February 29 exists; 000000 is midnight.
		assertTrue(MyDate.isDateTime("20240229235959", "yyyyMMddHHmmss"));
		assertTrue(MyDate.isDateTime("000000", "HHmmss"));
	}

	@Test
	public void isDateTimeRejectsBadValues() {
		// One digit short of the fourteen the pattern needs.
		assertFalse(MyDate.isDateTime("2024022923595", "yyyyMMddHHmmss"));
		assertFalse(MyDate.isDateTime("1200000", "HHmmss"));
		assertFalse(MyDate.isDateTime("250000", "HHmmss"));
		// 2023 has no February 29, so the value must be rejected rather than rolled over into
		// March.
		assertFalse(MyDate.isDateTime("20230229120000", "yyyyMMddHHmmss"));
		assertFalse(MyDate.isDateTime("12a000", "HHmmss"));
		// SimpleDateFormat skips spaces: a letter of the pattern needs a digit
		assertFalse(MyDate.isDateTime(" 12000", "HHmmss"));
		assertFalse(MyDate.isDateTime("1 2000", "HHmmss"));
		assertFalse(MyDate.isDateTime("202402291200 0", "yyyyMMddHHmmss"));
	}
}
