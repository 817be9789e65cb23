/*
 * Decrypts RSA ciphertext bytes with a private key and PKCS#1 v1.5 padding, through a provider
 * that the caller names; the static block registers Bouncy Castle so "BC" can be passed.
 */
package com.pelritix.baselib.crypto.algorithm;

import com.pelritix.baselib.crypto.exception.RSADecryptException;

import java.security.PrivateKey;
import java.security.Security;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RSADecrypt {
	static {
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }
	
	public byte[] decrypt(byte[] cipherText, PrivateKey privatekey, String provider)
			throws RSADecryptException {

		byte[] decodedPlainTextBytes = null;

		// A null key is rejected before any cipher lookup. A null or unknown provider name, or
		// ciphertext of the wrong length, fails inside the try and is wrapped with its cause.
		if (privatekey == null) {
			throw new RSADecryptException("无效的私钥参数！");
		}
		try {
			Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", provider);
			rsaCipher.init(Cipher.DECRYPT_MODE, privatekey);
			decodedPlainTextBytes = rsaCipher.doFinal(cipherText);

		} catch (Exception e) {
			throw new RSADecryptException("RSA解密失败！", e);
		}

		return decodedPlainTextBytes;
	}

}
