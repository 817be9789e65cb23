/*
 * Encrypts bytes with an RSA public key and PKCS#1 v1.5 padding, through a provider that the
 * caller names, with Bouncy Castle registered when the class loads.
 */
package com.pelritix.baselib.crypto.algorithm;

import com.pelritix.baselib.crypto.exception.RSAEncryptException;

import java.security.PublicKey;
import java.security.Security;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RSAEncrypt {
	static {
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }
	
	public byte[] encrypt(byte[] plainText, PublicKey publickey, String provider)
			throws RSAEncryptException {

		byte[] encodedCipherTextBytes = null;

		if (publickey == null) {
			throw new RSAEncryptException("无效的公钥参数！");
		}
		try {
			Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", provider);
			rsaCipher.init(Cipher.ENCRYPT_MODE, publickey);
			// The padding limits input to the modulus length minus 11 bytes, for example 245 bytes
			// for a 2048-bit key. Longer input fails here and is wrapped below.
			encodedCipherTextBytes = rsaCipher.doFinal(plainText);

		} catch (Exception e) {
			throw new RSAEncryptException("RSA加密失败！", e);
		}

		return encodedCipherTextBytes;
	}

}
