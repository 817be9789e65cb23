/*
 * Merges two hex key components with CryptoMachineProcessor and uses the merged key to decrypt a
 * hex PIN block, printing each result or a failure note.
 */
package com.pelritix.baselib.crypto.demo;

import com.pelritix.baselib.crypto.processor.CryptoMachineProcessor;

public class CipherDemo {
	
	public static void main(String[] args) {
		String firstkey = "5151515151515151";
		String secondkey = "0000000000000000";
		String pinblock = "FA5A9A922560681F";
		CryptoMachineProcessor cipher = new CryptoMachineProcessor();
		String key=null;
		try {
			key = cipher.merge(firstkey, secondkey);
			System.out.println(key);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("合并失败");
		}
		try {
			// If the merge failed, key is still null when it is passed here.
			String password = cipher.decrypt(pinblock, key);
			System.out.println(password);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("解密失败");
		}
	}
}
