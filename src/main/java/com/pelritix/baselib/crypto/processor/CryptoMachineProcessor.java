/*
 * Combines key components and recovers a clear PIN in software: merge XORs two hex key components
 * into one key, and decrypt runs DESDecrypt on a PIN block and then reads the PIN out of the clear
 * block.
 */
package com.pelritix.baselib.crypto.processor;

import com.pelritix.baselib.crypto.algorithm.DESDecrypt;
import com.pelritix.baselib.crypto.exception.DESDecryptException;
import com.pelritix.baselib.crypto.util.BytesUtil;

/**
 * 加密机处理（软件实现，无需连接加密机）
 */
public class CryptoMachineProcessor {

	/**
	 * 合并密钥分量：两个十六进制分量按位异或
	 *
	 * @param hexComponent1 第一个密钥分量（十六进制）
	 * @param hexComponent2 第二个密钥分量（十六进制）
	 * @return 合并后的密钥（十六进制）
	 */
	public String merge(String hexComponent1, String hexComponent2) {
		byte[] component1 = BytesUtil.hex2binary(hexComponent1);
		byte[] component2 = BytesUtil.hex2binary(hexComponent2);
		// The key takes its length from the first component, so the second must be at least as
		// long or the loop throws ArrayIndexOutOfBoundsException; any extra bytes in the second
		// are ignored.
		byte[] key = new byte[component1.length];
		for (int i = 0; i < key.length; i++) {
			key[i] = (byte) (component1[i] ^ component2[i]);
		}
		return BytesUtil.binary2hex(key);
	}

	/**
	 * 解密PIN块（DES），并从ISO 9564 PIN块（控制位、长度位、PIN数字）中取出PIN
	 *
	 * @param hexPinBlock PIN块密文（十六进制）
	 * @param hexKey DES密钥（十六进制）
	 * @return PIN明文
	 * @throws DESDecryptException
	 */
	public String decrypt(String hexPinBlock, String hexKey) throws DESDecryptException {
		String pinBlock = DESDecrypt.doDecrypt(hexPinBlock, hexKey);
		// Character 1 of the clear block is a hex length digit: for "06123456FFFFFFFF" it is 6,
		// and substring(2, 8) returns "123456".
		int length = Integer.parseInt(pinBlock.substring(1, 2), 16);
		return pinBlock.substring(2, 2 + length);
	}
}
