/*
 * Reads a JKS keystore file, converts it to PFX bytes, and saves them to a new file.
 */
package com.pelritix.baselib.crypto.demo;

import com.pelritix.baselib.crypto.util.FileUtil;
import com.pelritix.baselib.crypto.util.StoreUtil;

public class StoreToolTest {
	public static void main(String args[]) throws Exception{
		// The keystore password is passed as a char array.
		byte[] data = StoreUtil.jks2pfx(FileUtil.read4file("c:\\sample.jks"), "123456".toCharArray(), null);
		FileUtil.save2file(data, "c:\\sample.pfx");
	}
}
