/*
 * Generates two- or three-key Triple DES keys and encrypts or decrypts byte arrays with them. The
 * two-argument methods use ECB mode, and the three-argument ones use CBC mode with salt as the IV.
 * Every cipher method rebuilds a SecretKey from the raw key bytes through DESedeKeySpec and a
 * DESede SecretKeyFactory, then runs one doFinal with PKCS5 padding, so the matching decrypt with
 * the same key (and the same salt in CBC) returns the original bytes. A static initializer
 * registers BouncyCastle when no "BC" provider is present, while the lookups here take the JCA's
 * default choice. All failures surface as DESedeException.
 */
package com.pelritix.baselib.crypto.algorithm;

import com.pelritix.baselib.crypto.exception.DESedeException;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/*
 * 3DES(Triple Data Encryption Standard) also known as TDES (Triple DES)
 */
public class DESede {

    public static String SECURITY_PROVIDER = "BC";

    /**
     * Key sizes in bits accepted by createKey(int); any other value is rejected before a generator
     * is created.
     */
    public static int DESEDE_KEY_112_BIT = 112;
    public static int DESEDE_KEY_168_BIT = 168;

    static {
        if (Security.getProvider(SECURITY_PROVIDER) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /**
     * 生成168比特(3Des-3 Key)钥匙
     */
    public static byte[] createKey() throws DESedeException {
        return createKey(DESEDE_KEY_168_BIT);
    }

    /**
     * 生成112比特(双Key 3Des)/168比特(3Des-3 Key)钥匙
     */
    public static byte[] createKey(int keySize) throws DESedeException {
        byte[] data = null;

        // Checked before the try block so a bad size gets its own message rather than being
        // reported as a generation failure.
        if (keySize != DESEDE_KEY_112_BIT && keySize != DESEDE_KEY_168_BIT) {

            throw new DESedeException("parameter keySize can only be " + DESEDE_KEY_112_BIT + " or " + DESEDE_KEY_168_BIT
                    + " bits");
        }

        try {

            KeyGenerator kg = null;
            SecretKey sk = null;

            kg = KeyGenerator.getInstance("DESede");

            kg.init(keySize);

            sk = kg.generateKey();

            data = sk.getEncoded();
        } catch (Exception e) {
            throw new DESedeException("fail to generate " + keySize + " bits DESede key", e);
        }
        return data;
    }

    /**
     * ECB分组加密
     */
    public static byte[] encrypt(byte[] message, byte[] key) throws DESedeException {
        byte[] data = null;

        if (message == null) {
            throw new DESedeException("parameter messgage cann't be null");
        }
        if (key == null) {
            throw new DESedeException("parameter key cann't be null");
        }

        try {

            // DESedeKeySpec reads the first 24 bytes of key and throws for shorter arrays, which
            // surfaces as DESedeException.
            DESedeKeySpec keyspec = new DESedeKeySpec(key);

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey secretKey = keyFactory.generateSecret(keyspec);
            // PKCS5 padding always adds 1 to 8 bytes to reach a multiple of the 8-byte block: a
            // 10-byte message encrypts to 16 bytes and a 16-byte message to 24.
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");

            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            data = cipher.doFinal(message);

        } catch (Exception e) {
            throw new DESedeException("fail to encrypt message", e);
        }

        return data;
    }

    /**
     * ECB分组解密
     */
    public static byte[] decrypt(byte[] cryptograph, byte[] key) throws DESedeException {
        byte[] data = null;

        if (cryptograph == null) {
            throw new DESedeException("parameter cryptograph cann't be null");
        }

        if (key == null) {
            throw new DESedeException("parameter key cann't be null");
        }

        try {
            SecretKey sks = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key));

            Cipher cpr = Cipher.getInstance("DESede/ECB/PKCS5Padding");

            cpr.init(Cipher.DECRYPT_MODE, sks);

            // Padding is checked and stripped here, so a wrong key or altered ciphertext usually
            // fails with a padding error, reported as DESedeException.
            data = cpr.doFinal(cryptograph);

        } catch (Exception e) {
            throw new DESedeException("fail to decrypt cryptograph", e);
        }

        return data;
    }

    /**
     * CBC分组加密
     */
    public static byte[] encrypt(byte[] message, byte[] key, byte[] salt) throws DESedeException {
        byte[] data = null;

        if (message == null) {
            throw new DESedeException("parameter messgage cann't be null");
        }
        if (key == null) {
            throw new DESedeException("parameter key cann't be null");
        }

        try {

            DESedeKeySpec keyspec = new DESedeKeySpec(key);

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey secretKey = keyFactory.generateSecret(keyspec);
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            // salt becomes the CBC IV; it must be 8 bytes, the DESede block size, or init throws,
            // and decrypt must be given the same bytes.
            IvParameterSpec iv = new IvParameterSpec(salt);

            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            data = cipher.doFinal(message);

        } catch (Exception e) {
            throw new DESedeException("fail to encrypt message", e);
        }

        return data;
    }

    /**
     * CBC分组解密
     */
    public static byte[] decrypt(byte[] cryptograph, byte[] key, byte[] salt) throws DESedeException {
        byte[] data = null;

        if (cryptograph == null) {
            throw new DESedeException("parameter cryptograph cann't be null");
        }

        if (key == null) {
            throw new DESedeException("parameter key cann't be null");
        }

        try {

            SecretKey sks = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key));

            Cipher cpr = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(salt);

            // A different IV corrupts only the first 8-byte block of output, since CBC decryption
            // XORs each later block with the previous ciphertext block, not with the IV.
            cpr.init(Cipher.DECRYPT_MODE, sks, iv);

            data = cpr.doFinal(cryptograph);

        } catch (Exception e) {
            throw new DESedeException("fail to decrypt cryptograph", e);
        }

        return data;
    }

}
