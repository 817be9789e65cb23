/*
 * Decrypts hex-encoded DES ciphertext with a hex-encoded key and returns the plaintext as hex,
 * using the Bouncy Castle provider registered at class load. The cipher runs in ECB mode with no
 * padding, so the ciphertext must be whole 8-byte blocks (for example 16 hex characters), and the
 * output has the same length.
 */
package com.pelritix.baselib.crypto.algorithm;

import com.pelritix.baselib.crypto.exception.DESDecryptException;
import com.pelritix.baselib.crypto.util.BytesUtil;

import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class DESDecrypt {
	static {
        // The check stops the provider being added twice; the key factory and cipher below ask for
        // "BC" by name and fail without it.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }
	
    public static String doDecrypt(String hexEncryptMessage, String hexDesKey)
            throws DESDecryptException {
        String hexDecryptedMessage = null;

        byte[] desKey = BytesUtil.hex2binary(hexDesKey);
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(desKey);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES","BC");
            SecretKey key = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding","BC");
            cipher.init(Cipher.DECRYPT_MODE, key, sr);

            hexDecryptedMessage = BytesUtil.binary2hex(cipher
                    .doFinal(BytesUtil.hex2binary(hexEncryptMessage)));
        } catch (Exception e) {
            // Any failure inside the try, such as a key under eight bytes or ciphertext that is
            // not whole blocks, is wrapped here with its cause. The key's hex conversion sits
            // above the try, so an exception from it passes through unwrapped.
            throw new DESDecryptException("DES解密失败", e);
        }

        return hexDecryptedMessage;
    }

}
