/*
 * Generates RSA key pairs and applies RSA with PKCS#1 padding to byte arrays, taking public keys
 * as X.509 bytes and private keys as PKCS#8 bytes. encrypt cuts the message into chunks of the
 * cipher's block size and concatenates one RSA output per chunk, and decrypt walks the ciphertext
 * in block-size steps to undo it. sign and verify each run a single doFinal, with the private and
 * the public key respectively. Each cipher method parses its key in its own try block, so a bad
 * key is reported apart from a cipher failure. Every Cipher here is requested from
 * SECURITY_PROVIDER, which the static initializer registers when absent.
 */
package com.pelritix.baselib.crypto.algorithm;

import com.pelritix.baselib.crypto.exception.RSAException;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RSA {

    /**
     * Read at each cipher lookup as well as at class load, so reassigning it changes which
     * provider supplies the RSA cipher.
     */
    public static String SECURITY_PROVIDER = "BC";

    public static int RSA_KEY_1024_BIT = 1024;
    public static int RSA_KEY_2048_BIT = 2048;

    static {
        if (Security.getProvider(SECURITY_PROVIDER) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /**
     * 直接生成默认的2048 RSA密钥
     */
    public static KeyPair generateRSAKeyPair() throws RSAException {
        return generateRSAKeyPair(RSA_KEY_2048_BIT);
    }

    /**
     * 生成1024/2048 RSA密钥
     */
    public static KeyPair generateRSAKeyPair(int keySize) throws RSAException {

        // Only 1024 and 2048 bits are accepted; the no-argument overload passes 2048.
        if (keySize != RSA_KEY_1024_BIT && keySize != RSA_KEY_2048_BIT) {

            throw new RSAException("parameter keySize can only be " + RSA_KEY_1024_BIT + " or " + RSA_KEY_2048_BIT
                    + " bits");
        }

        KeyPair pair = null;
        try {

            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
            keyGen.initialize(keySize);

            pair = keyGen.generateKeyPair();

        } catch (Exception e) {
            throw new RSAException("fail to generate RSA key pair", e);
        }

        return pair;
    }

    /**
     * 按密码块大小分段用RSA公钥(X.509编码)加密数据
     */
    public static byte[] encrypt(byte[] message, byte[] key) throws RSAException {
        byte[] encryptedData = null;

        ByteArrayOutputStream output = null;
        ByteArrayOutputStream baos = null;

        if (message == null) {
            throw new RSAException("parameter message cann't be null");
        }
        if (key == null) {
            throw new RSAException("parameter key cann't be null");
        }

        PublicKey rsakey = null;

        try {

            X509EncodedKeySpec rsaKeySpec = new X509EncodedKeySpec(key);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            rsakey = keyFactory.generatePublic(rsaKeySpec);

        } catch (Exception e) {
            throw new RSAException("invalid rsa public key", e);
        }

        try {

            Cipher rsaPKenc = Cipher.getInstance("RSA/ECB/PKCS1Padding", SECURITY_PROVIDER);

            rsaPKenc.init(Cipher.ENCRYPT_MODE, rsakey);

            output = new ByteArrayOutputStream();
            baos = new ByteArrayOutputStream();

            // The loop treats this as the maximum plaintext per RSA operation, and each doFinal
            // output is one full modulus-length block, so ciphertext length is the number of
            // chunks times that output size.
            int blocksize = rsaPKenc.getBlockSize();

            // Example with blocksize 245 and a 500-byte message: chunks start at 0, 245 and 490,
            // the last shrunk to 10 bytes, giving three RSA outputs. An empty message skips the
            // loop and yields an empty array.
            for (int i = 0; i < message.length; i += blocksize) {
                // 超出最后一块,按最后一块的大小调整块的容量
                if (i + blocksize > message.length) {
                    // Only the final chunk can reach this, because blocksize is not restored and
                    // the next step ends the loop.
                    blocksize = message.length - i;
                }
                baos.write(message, i, blocksize);
                output.write(rsaPKenc.doFinal(baos.toByteArray()));
                // Without the reset, toByteArray would return earlier chunks again along with the
                // current one.
                baos.reset(); // 重置为0下标
            }

            encryptedData = output.toByteArray();
        } catch (Exception e) {
            throw new RSAException("fail to encrypt with rsa public key", e);
        } finally {

            try {

                if (output != null) {
                    output.close();
                }
                if (baos != null) {
                    baos.close();
                }

            } catch (Exception e) {
                // ignore
            }
        }

        if (encryptedData == null) {
            throw new RSAException("unknown error inside encrypt function");
        }

        return encryptedData;
    }

    /**
     * 按密码块大小分段用RSA私钥(PKCS#8编码)解密数据
     */
    public static byte[] decrypt(byte[] cryptograph, byte[] key) throws RSAException {
        byte[] decryptedData = null;

        ByteArrayOutputStream output = null;
        ByteArrayOutputStream baos = null;

        if (cryptograph == null) {
            throw new RSAException("parameter cryptograph cann't be null");
        }
        if (key == null) {
            throw new RSAException("parameter key cann't be null");
        }

        PrivateKey rsakey = null;

        try {

            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(key);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            rsakey = keyFactory.generatePrivate(keySpec);

        } catch (Exception e) {
            throw new RSAException("invalid rsa private key", e);
        }

        try {

            Cipher rsaSKDec = Cipher.getInstance("RSA/ECB/PKCS1Padding", SECURITY_PROVIDER);
            rsaSKDec.init(Cipher.DECRYPT_MODE, rsakey);

            output = new ByteArrayOutputStream();
            baos = new ByteArrayOutputStream();

            // Each chunk passed to doFinal is exactly blocksize bytes, so the ciphertext must
            // split into whole RSA outputs of that size.
            int blocksize = rsaSKDec.getBlockSize();

            for (int i = 0; i < cryptograph.length; i += blocksize) {
                // A final partial chunk is not shortened: if cryptograph.length is not a multiple
                // of blocksize, this write reads past the array and throws, which surfaces as
                // RSAException.
                baos.write(cryptograph, i, blocksize);
                // Each doFinal strips PKCS#1 padding from one block, so the plaintext pieces are
                // joined back in their original order.
                output.write(rsaSKDec.doFinal(baos.toByteArray()));
                baos.reset(); // 重置为0下标
            }

            decryptedData = output.toByteArray();
        } catch (Exception e) {
            throw new RSAException("fail to decrypt with rsa private key", e);
        } finally {

            try {

                if (output != null) {
                    output.close();
                }
                if (baos != null) {
                    baos.close();
                }

            } catch (Exception e) {
                // ignore
            }
        }

        if (decryptedData == null) {
            throw new RSAException("unknown error inside decrypt function");
        }

        return decryptedData;
    }

    /**
     * RSA签名
     */
    public static byte[] sign(byte[] message, byte[] key) throws RSAException {
        byte[] signedData = null;

        if (message == null) {
            throw new RSAException("parameter message cann't be null");
        }
        if (key == null) {
            throw new RSAException("parameter key cann't be null");
        }

        PrivateKey rsakey = null;
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(key);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            rsakey = keyFactory.generatePrivate(keySpec);
        } catch (Exception e) {
            throw new RSAException("invalid rsa private key", e);
        }

        try {
            Cipher rsaPKenc = Cipher.getInstance("RSA/ECB/PKCS1Padding", SECURITY_PROVIDER);
            // The private key drives encryption here and there is no chunking, so the whole
            // message must fit in one RSA block; longer input makes doFinal throw and surfaces as
            // RSAException.
            rsaPKenc.init(Cipher.ENCRYPT_MODE, rsakey);
            // verify with the matching public key decrypts this back to the original message
            // bytes.
            signedData = rsaPKenc.doFinal(message);
        } catch (Exception e) {
            throw new RSAException("fail to sign with rsa private key", e);
        }

        if (signedData == null) {
            throw new RSAException("unknown error inside sign function");
        }

        return signedData;
    }

    /**
     * RSA验签
     */
    public static byte[] verify(byte[] cryptograph, byte[] key) throws RSAException {
        byte[] verifiedData = null;

        PublicKey rsakey = null;

        try {
            X509EncodedKeySpec rsaKeySpec = new X509EncodedKeySpec(key);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            rsakey = keyFactory.generatePublic(rsaKeySpec);
        } catch (Exception e) {
            throw new RSAException("invalid rsa public key", e);
        }

        try {

            Cipher rsaSKDec = Cipher.getInstance("RSA/ECB/PKCS1Padding", SECURITY_PROVIDER);
            rsaSKDec.init(Cipher.DECRYPT_MODE, rsakey);

            // verify returns the recovered bytes without comparing them to anything, so the caller
            // must check them against the expected message.
            verifiedData = rsaSKDec.doFinal(cryptograph);
        } catch (Exception e) {
            throw new RSAException("fail to verify with rsa public key", e);
        }

        if (verifiedData == null) {
            throw new RSAException("unknown error inside verify function");
        }

        return verifiedData;
    }

}
