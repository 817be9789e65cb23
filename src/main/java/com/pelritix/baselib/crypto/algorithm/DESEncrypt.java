/*
 * Encrypts a hex-encoded plaintext under a hex-encoded DES key and returns the ciphertext as hex,
 * going through the Bouncy Castle provider that the static block adds. With ECB and no padding,
 * each 8-byte block is enciphered on its own, so the plaintext must already be a multiple of eight
 * bytes; nothing here pads it.
 */
package com.pelritix.baselib.crypto.algorithm;

import com.pelritix.baselib.crypto.exception.DESEncryptException;
import com.pelritix.baselib.crypto.util.BytesUtil;

import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class DESEncrypt {
	static {
        // The key factory and cipher lookups below name "BC", so the provider must be present
        // before the first call.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    public static String doEncrypt(String hexPlainMessage, String hexDesKey)
            throws DESEncryptException {
        String hexEncryptedMessage = null;
        byte[] desKey = BytesUtil.hex2binary(hexDesKey);
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(desKey);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES","BC");
            SecretKey key = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding","BC");
            cipher.init(Cipher.ENCRYPT_MODE, key, sr);
            hexEncryptedMessage = BytesUtil.binary2hex(cipher
                    .doFinal(BytesUtil.hex2binary(hexPlainMessage)));
        } catch (Exception e) {
            // Wraps every failure inside the try, for example a short key or plaintext that is not
            // whole blocks, keeping the cause; exceptions from the key's hex conversion above the
            // try are not wrapped.
            throw new DESEncryptException("DES加密失败", e);
        }

        return hexEncryptedMessage;
    }

}
