/*
 * Checks fixed-width binary fields. BytesUtil writes and reads long, int, short and string values
 * at offsets in a byte array. BaseFunc.append builds a packet in a StringBuffer, padding strings
 * with NUL or cutting them to width. A checksum at the end lets isValidPackage accept the packet
 * and reject a flipped bit or a too-short array.
 */
package com.pelritix.baselib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Fixed-width packet fields: BytesUtil and BaseFunc.append / checksum. */
public class PacketFieldTest {

	@Test
	public void numbersAndStringsGoIntoBytesAndBack() {
		// Layout: long at 0 (8 bytes), int at 8 (4), short at 12 (2), string at 14 (5). The é
		// takes one byte, so the five characters fill exactly five bytes.
		byte[] ba = new byte[8 + 4 + 2 + 5];
		BytesUtil.setLongInBytes(-1234567890123L, ba, 0);
		BytesUtil.setIntInBytes(-70000, ba, 8);
		BytesUtil.setShortInBytes((short) -300, ba, 12);
		BytesUtil.setStringInBytes("ab\u00e9de", ba, 14);

		assertEquals(-1234567890123L, BytesUtil.getLongFromBytes(ba, 0));
		assertEquals(-70000, BytesUtil.getIntFromBytes(ba, 8));
		assertEquals((short) -300, BytesUtil.getShortFromBytes(ba, 12));
		assertEquals("ab\u00e9de", BytesUtil.getStringFromBytes(ba, 14, 5));
		assertEquals(0x12345678, BytesUtil.bytesToInt(BytesUtil.intToBytes(0x12345678)));
		// a field reaching past the end of the packet is not read
		assertEquals(-1, BytesUtil.getIntFromBytes(ba, 16));
	}

	@Test
	public void appendPadsAndCutsToTheFieldWidth() {
		StringBuffer sb = new StringBuffer();
		BaseFunc.append(sb, "ab", 5);
		BaseFunc.append(sb, "abcdefgh", 5);
		BaseFunc.append(sb, 258);
		BaseFunc.append(sb, (short) 7);

		// The buffer holds one char per packet byte, so 5 + 5 + 4 + 2 = 16 chars become 16 bytes.
		byte[] ba = BytesUtil.stringToBytes(sb.toString());
		assertEquals(5 + 5 + 4 + 2, ba.length);
		// The short string is padded with NUL chars to five, and the long one is cut to its first
		// five characters.
		assertEquals("ab\0\0\0", BytesUtil.getStringFromBytes(ba, 0, 5));
		assertEquals("abcde", BytesUtil.getStringFromBytes(ba, 5, 5));
		assertEquals(258, BytesUtil.getIntFromBytes(ba, 10));
		assertEquals(7, BytesUtil.getShortFromBytes(ba, 14));
	}

	@Test
	public void checkSumValidatesGoodAndCorruptedPackets() {
		StringBuffer sb = new StringBuffer();
		BaseFunc.append(sb, "PAYLOAD\u00ff", 10);
		BaseFunc.append(sb, 123456);
		// The checksum covers everything appended so far and is itself appended last.
		BaseFunc.append(sb, BaseFunc.calculateCheckSum(sb, 0, sb.length()));
		byte[] packet = BytesUtil.stringToBytes(sb.toString());
		assertTrue(BaseFunc.isValidPackage(packet));

		// Flipping one bit in the payload must fail the check. A three-byte array must be
		// rejected, not throw.
		packet[3] ^= 0x01;
		assertFalse(BaseFunc.isValidPackage(packet));
		assertFalse(BaseFunc.isValidPackage(new byte[3]));
	}
}
