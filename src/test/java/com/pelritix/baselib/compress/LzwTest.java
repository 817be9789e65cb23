/*
 * Round-trips text through Lzw's compress and expand. Three cases are covered: repetitive text
 * that must come out shorter, long random text that fills the code dictionary, and a truncated
 * packed string that must expand to nothing rather than to partial text.
 */
package com.pelritix.baselib.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelritix.baselib.compress.lzw.Lzw;

import java.util.Random;

import org.junit.Test;

public class LzwTest {

	/**
	 * Fails the calling test unless expand gives back the exact input, and returns the packed form
	 * for further checks.
	 */
	private static String roundTrip(String text) {
		String packed = new Lzw(text).compress();
		assertEquals(text, new Lzw(packed).expand());
		return packed;
	}

	@Test
	public void shortTextCompressesAndExpands() {
		String text = "TOBEORNOTTOBEORTOBEORNOT#TOBEORNOTTOBEORTOBEORNOT";
		assertTrue(roundTrip(text).length() < text.length());
	}

	@Test
	public void textPastTheDictionarySizeResetsAndExpands() {
		// random bytes add about one dictionary code per two characters: 32K codes fill well before the end
		Random random = new Random(42);
		// With the fixed seed 42, every run builds the same 150000 characters, each in the range 0
		// to 255.
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 150000; i++) {
			text.append((char) random.nextInt(256));
		}
		roundTrip(text.toString());
	}

	@Test
	public void truncatedInputExpandsToEmpty() {
		String packed = new Lzw("a message that will be cut short").compress();
		// Half of the packed form is cut away, and expand is expected to yield an empty string
		// rather than a prefix of the message.
		assertEquals("", new Lzw(packed.substring(0, packed.length() / 2)).expand());
	}
}
