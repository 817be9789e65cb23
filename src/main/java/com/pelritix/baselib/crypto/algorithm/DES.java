/*
 * Generates single-DES keys and encrypts or decrypts byte arrays with them through the JCA.
 * encrypt and decrypt rebuild a SecretKey from the raw key bytes on each call and run DES in ECB
 * mode with no padding, so bytes produced by encrypt decrypt back with the same key bytes. A
 * static initializer registers BouncyCastle when no "BC" provider is present, and decrypt requests
 * that provider by name. Failures all surface as DESException.
 */
package com.pelritix.baselib.crypto.algorithm;

import com.pelritix.baselib.crypto.exception.DESException;

import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class DES {

    /**
     * Read by the static initializer at class load; decrypt passes the literal "BC" instead of
     * this field.
     */
    public static String SECURITY_PROVIDER = "BC";

    static {
        if (Security.getProvider(SECURITY_PROVIDER) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /**
     * 生成64位DES密钥
     */
    public static byte[] createKey() throws DESException {
        byte[] data = null;

        try {

            KeyGenerator kg = null;
            SecretKey sk = null;
            SecureRandom sr = new SecureRandom();

            kg = KeyGenerator.getInstance("DES");

            kg.init(sr);

            sk = kg.generateKey();

            // These raw encoded bytes are what encrypt and decrypt expect as their key argument.
            data = sk.getEncoded();
        } catch (Exception e) {
            throw new DESException("fail to generate 64 bits DES key", e);
        }
        return data;
    }

    /**
     * 明文加密
     */
    public static byte[] encrypt(byte[] message, byte[] key) throws DESException {
        byte[] data = null;

        if (message == null) {
            throw new DESException("parameter messgage cann't be null");
        }
        if (key == null) {
            throw new DESException("parameter key cann't be null");
        }

        try {

            SecureRandom sr = new SecureRandom();
            // DESKeySpec uses the first 8 bytes of key and throws for shorter arrays; that error
            // surfaces as DESException.
            DESKeySpec dks = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);

            // With NoPadding the message length must be a multiple of the 8-byte DES block, and
            // output length equals input length, e.g. 16 bytes in gives 16 bytes out; other
            // lengths make doFinal throw.
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");

            cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr);

            data = cipher.doFinal(message);
        } catch (Exception e) {
            throw new DESException("fail to encrypt message", e);
        }

        return data;
    }

    /**
     * 密文解密
     */
    public static byte[] decrypt(byte[] cryptograph, byte[] key) throws DESException {
        byte[] data = null;

        if (cryptograph == null) {
            throw new DESException("parameter cryptograph cann't be null");
        }

        if (key == null) {
            throw new DESException("parameter key cann't be null");
        }

        try {

            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES", "BC");
            SecretKey secretKey = keyFactory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding", "BC");

            cipher.init(Cipher.DECRYPT_MODE, secretKey, sr);

            data = cipher.doFinal(cryptograph);

        } catch (Exception e) {
            throw new DESException("fail to decrypt cryptograph", e);
        }

        return data;
    }

}
