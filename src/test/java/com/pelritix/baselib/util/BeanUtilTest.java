/*
 * Checks that BeanUtil reads and writes a bean property through its getter and setter. By default
 * the name is matched regardless of case, and NoSuchMethodException is thrown when no accessor
 * matches.
 */
package com.pelritix.baselib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class BeanUtilTest {

	/**
	 * Public static nested bean with one property, owner, reached only through getOwner and
	 * setOwner.
	 */
	public static class Account {
		private String owner;
		public String getOwner() { return owner; }
		public void setOwner(String owner) { this.owner = owner; }
	}

	@Test
	public void setAndGetAPropertyIgnoringCase() throws Exception {
		Account a = new Account();
		BeanUtil.setProperty(a, "owner", "alice");
		assertEquals("alice", a.getOwner());
		// In the default mode, OWNER finds getOwner.
		assertEquals("alice", BeanUtil.getProperty(a, "OWNER"));
		// the same class looked up again in the other mode
		assertEquals("alice", BeanUtil.getProperty(a, "Owner", BeanUtil.ORIGINAL_CASE_MODE));
	}

	@Test
	public void unknownOrEmptyPropertyThrows() {
		// A single space is tried as well as an unknown name. Both must throw rather than return
		// null.
		String[] names = { "balance", " " };
		for (int i = 0; i < names.length; i++) {
			try {
				BeanUtil.getProperty(new Account(), names[i]);
				fail("no getter for [" + names[i] + "]");
			} catch (NoSuchMethodException expected) {
			}
		}
		try {
			BeanUtil.setProperty(new Account(), "balance", "1");
			fail("no setter for balance");
		} catch (NoSuchMethodException expected) {
		}
	}
}
