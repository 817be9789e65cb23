/*
 * Helpers for keys, certificates and digests; the PBE helpers need the Bouncy Castle provider that
 * the static block registers when the class loads. A generated key pair feeds
 * generateSelfSignedCertificate or generatePKCS10CertificateRequest. encryptPrivateKey turns a
 * private key plus a password into a blob that describes itself, and decryptPrivateKey reverses
 * this through pbeCipher and generatePrivateKey.
 */
package com.pelritix.baselib.crypto.util;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * 证书、密钥、摘要的常用操作
 */
public class CryptUtil {
    static {
        // The provider is added at most once per JVM. Without it, the "BC" lookups in pbeCipher
        // throw NoSuchProviderException.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /** 私钥保护算法：基于口令的三重DES */
    private static final String PBE_ALGORITHM = "PBEWithSHAAnd3-KeyTripleDES-CBC";
    /**
     * Neither the salt length nor the iteration count is stored in the blob, so changing either
     * one leaves existing encrypted keys undecryptable.
     */
    private static final int PBE_SALT_LENGTH = 8;
    private static final int PBE_ITERATION_COUNT = 1024;

    /**
     * 由DER编码生成X509证书
     */
    public static X509Certificate generateX509Certificate(byte[] der) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    /**
     * 由PKCS#8编码生成私钥
     */
    public static PrivateKey generatePrivateKey(byte[] pkcs8, String algorithm) throws Exception {
        return KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
    }

    /**
     * 生成密钥对
     *
     * @param algorithm 密钥算法，如"RSA"
     * @param strength  密钥强度，如"2048"
     * @param provider  Provider，为空时使用默认
     */
    public static KeyPair generateKeyPair(String algorithm, String strength, String provider) throws Exception {
        // A null provider uses the JCA provider search order; a named provider must already be
        // registered.
        KeyPairGenerator generator = (provider == null) ? KeyPairGenerator.getInstance(algorithm) : KeyPairGenerator.getInstance(algorithm, provider);
        // strength is a decimal string, so "2048" becomes a key size of 2048, and text that is not
        // numeric throws NumberFormatException.
        generator.initialize(Integer.parseInt(strength), new SecureRandom());
        return generator.generateKeyPair();
    }

    /**
     * 生成自签名证书
     *
     * @param kp                 密钥对
     * @param subjectDN          证书主题（同时为签发者）
     * @param serial             证书序列号
     * @param signatureAlgorithm 签名算法
     * @param validityDays       有效天数
     * @param provider           Provider，为空时使用默认
     */
    public static X509Certificate generateSelfSignedCertificate(KeyPair kp, String subjectDN, byte[] serial, String signatureAlgorithm, String validityDays, String provider) throws Exception {
        X500Principal subject = new X500Principal(subjectDN);
        Date notBefore = new Date();
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        // Signum 1 keeps the serial positive whatever the top bit is: the bytes {0x80} give 128,
        // not -128.
        generator.setSerialNumber(new BigInteger(1, serial));
        generator.setIssuerDN(subject);
        generator.setSubjectDN(subject);
        generator.setNotBefore(notBefore);
        // 24L forces long arithmetic: "30" gives 30 × 86,400,000 = 2,592,000,000 ms, which would
        // overflow an int.
        generator.setNotAfter(new Date(notBefore.getTime() + Long.parseLong(validityDays) * 24L * 60 * 60 * 1000));
        generator.setPublicKey(kp.getPublic());
        generator.setSignatureAlgorithm(signatureAlgorithm);
        return (provider == null) ? generator.generate(kp.getPrivate()) : generator.generate(kp.getPrivate(), provider);
    }

    /**
     * 生成PKCS#10证书请求
     */
    public static PKCS10CertificationRequest generatePKCS10CertificateRequest(KeyPair kp, String subjectDN, String signatureAlgorithm, String provider) throws Exception {
        // null means the request carries no attributes; it is signed with the private key of the
        // same pair.
        return new PKCS10CertificationRequest(signatureAlgorithm, new X500Principal(subjectDN), kp.getPublic(), null, kp.getPrivate(), provider);
    }

    /**
     * 用口令加密私钥，结果为：[算法名长度][算法名][salt][口令加密的PKCS#8私钥]
     */
    public static byte[] encryptPrivateKey(PrivateKey privateKey, char[] password) throws Exception {
        // The algorithm name is stored so that decryptPrivateKey can pick the KeyFactory; "RSA"
        // adds 3 bytes.
        byte[] algorithm = privateKey.getAlgorithm().getBytes("ISO-8859-1");
        byte[] salt = new byte[PBE_SALT_LENGTH];
        // Each call draws a fresh random salt, so two encryptions of one key under one password
        // differ. The salt is kept in the clear in the blob.
        new SecureRandom().nextBytes(salt);
        byte[] encrypted = pbeCipher(Cipher.ENCRYPT_MODE, password, salt).doFinal(privateKey.getEncoded());

        byte[] blob = new byte[1 + algorithm.length + salt.length + encrypted.length];
        // The name length sits in one byte, so names up to 255 bytes round-trip. For "RSA": byte 0
        // is 3, bytes 1–3 hold the name, bytes 4–11 the salt, and the ciphertext starts at byte
        // 12.
        blob[0] = (byte) algorithm.length;
        System.arraycopy(algorithm, 0, blob, 1, algorithm.length);
        System.arraycopy(salt, 0, blob, 1 + algorithm.length, salt.length);
        System.arraycopy(encrypted, 0, blob, 1 + algorithm.length + salt.length, encrypted.length);
        return blob;
    }

    /**
     * 解密encryptPrivateKey加密的私钥
     */
    public static PrivateKey decryptPrivateKey(byte[] blob, char[] password) throws Exception {
        // & 0xff reads the length byte as unsigned, 0–255, matching how it was written.
        int length = blob[0] & 0xff;
        String algorithm = new String(blob, 1, length, "ISO-8859-1");
        byte[] salt = new byte[PBE_SALT_LENGTH];
        System.arraycopy(blob, 1 + length, salt, 0, salt.length);
        int offset = 1 + length + salt.length;
        // A wrong password normally makes either doFinal here or generatePrivateKey below throw.
        byte[] pkcs8 = pbeCipher(Cipher.DECRYPT_MODE, password, salt).doFinal(blob, offset, blob.length - offset);
        return generatePrivateKey(pkcs8, algorithm);
    }

    /**
     * Builds a password-based Triple DES cipher from BC. Encryption and decryption must use the
     * same salt and iteration count to derive the same key.
     */
    private static Cipher pbeCipher(int mode, char[] password, byte[] salt) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance(PBE_ALGORITHM, "BC");
        Cipher cipher = Cipher.getInstance(PBE_ALGORITHM, "BC");
        cipher.init(mode, factory.generateSecret(new PBEKeySpec(password)), new PBEParameterSpec(salt, PBE_ITERATION_COUNT));
        return cipher;
    }

    /**
     * 计算摘要
     *
     * @param algorithm 摘要算法，如"SHA1"
     */
    public static byte[] digest(byte[] data, String algorithm) throws Exception {
        // Hashes the whole array in one call; "SHA1" returns 20 bytes.
        return MessageDigest.getInstance(algorithm).digest(data);
    }
}
