/*
 * Turns Java KeyStores into byte arrays and back, builds a one-entry store from a key or
 * certificate, converts stores between the PKCS12 and JKS formats, and pulls a single key or X.509
 * certificate out by alias. All input and output goes through in-memory byte streams, not files. A
 * static block registers Bouncy Castle under the name "BC", so callers may pass "BC" as the
 * provider. A null provider means the JDK's default lookup for the store type. The conversion and
 * export methods load their input through loadFromStore.
 */
package com.pelritix.baselib.crypto.util;

import com.pelritix.baselib.crypto.exception.StoreUtilException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * KeyStore面向外部操作
 */
public class StoreUtil {
    static {
        // The check skips the registration when a provider named "BC" is already installed.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    public static KeyStore loadFromStore(byte[] data, char[] storePassword, String type, String provider) throws Exception {
        // A non-null provider name must already be registered, or getInstance throws
        // NoSuchProviderException.
        KeyStore store = (provider == null) ? KeyStore.getInstance(type) : KeyStore.getInstance(type, provider);
        // load checks the store password, so a wrong password or data of a different format makes
        // this throw instead of returning a partial store.
        store.load(new ByteArrayInputStream(data), storePassword);
        return store;
    }

    public static byte[] saveToStore(KeyStore store, char[] password) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        store.store(baos, password);
        return baos.toByteArray();
    }

    /**
     * 创建KeyStore，私钥为空时只存入证书链中的第一个证书
     *
     * @param chain             证书列表
     * @param privatekey        私钥
     * @param alias             存储别名
     * @param privatekeyPassword 私钥密码
     * @param keystorePassword  KeyStore密码
     * @param type              KeyStore类型
     * @param provider          KeyStore Provider
     * @return byte[]
     * @throws Exception 异常信息
     */
    public static byte[] create(Certificate[] chain, PrivateKey privatekey, String alias, char[] privatekeyPassword, char[] keystorePassword, String type, String provider) throws Exception {
        KeyStore store = null;
        if (provider == null) {
            store = KeyStore.getInstance(type);
        } else {
            store = KeyStore.getInstance(type, provider);
        }
        // Loading from a null stream sets up an empty store, and a KeyStore must be initialized
        // this way before setCertificateEntry or setKeyEntry can be called.
        store.load(null, null);//create store
        if (privatekey == null) {// 存入证书
            // Only chain[0] is kept, so for a chain of leaf, intermediate and root only the leaf
            // is stored. A null or empty chain throws here.
            store.setCertificateEntry(alias, chain[0]);
        } else {// 存入私钥
            // The whole chain is attached to the key entry, which is protected by
            // privatekeyPassword, a separate password from the keystorePassword used when storing.
            store.setKeyEntry(alias, privatekey, privatekeyPassword, chain);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        store.store(baos, keystorePassword);
        return baos.toByteArray();
    }

    /**
     * 将pfx带私钥的证书转换为jks格式
     *
     * @param keyStoreData pfx证书
     * @param password     密码
     * @param provider     Provider，为空时使用默认
     * @return byte[]
     * @throws Exception 异常信息
     */
    public static byte[] pfx2jks(byte[] keyStoreData, char[] password, String provider) throws Exception {
        KeyStore oldone = loadFromStore(keyStoreData, password, "PKCS12", provider);
        KeyStore newone = (provider == null) ? KeyStore.getInstance("JKS") : KeyStore.getInstance("JKS", provider);
        newone.load(null, null);
        // Each alias is copied under the same name. An alias that is neither a certificate entry
        // nor a key entry is dropped from the output.
        for (Enumeration e = oldone.aliases(); e.hasMoreElements(); ) {
            String alias = (String) e.nextElement();
            if (oldone.isCertificateEntry(alias)) {// 证书
                newone.setCertificateEntry(alias, oldone.getCertificate(alias));
            } else if (oldone.isKeyEntry(alias)) {// 私钥
                // The one password opens the PKCS12 input, recovers each key, protects that key
                // again in the JKS store and seals the output. A key whose own password differs
                // from the store password makes getKey throw.
                newone.setKeyEntry(alias, oldone.getKey(alias, password), password, oldone.getCertificateChain(alias));
            }
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        newone.store(baos, password);
        return baos.toByteArray();
    }

    /**
     * 将jks带私钥的证书转换为pfx格式，即p12文件
     *
     * @param keyStoreData jks证书
     * @param password     密码
     * @param provider     Provider，为空时使用默认
     * @return byte[]
     * @throws Exception 异常信息
     */
    public static byte[] jks2pfx(byte[] keyStoreData, char[] password, String provider) throws Exception {
        KeyStore oldone = loadFromStore(keyStoreData, password, "JKS", provider);
        KeyStore newone = (provider == null) ? KeyStore.getInstance("PKCS12") : KeyStore.getInstance("PKCS12", provider);
        newone.load(null, null);
        for (Enumeration e = oldone.aliases(); e.hasMoreElements(); ) {
            String alias = (String) e.nextElement();
            if (oldone.isCertificateEntry(alias)) {// 证书
                newone.setCertificateEntry(alias, oldone.getCertificate(alias));
            } else if (oldone.isKeyEntry(alias)) {// 私钥
                // As in pfx2jks, the same password is reused for the store, every key entry and
                // the output. Only the two formats are swapped.
                newone.setKeyEntry(alias, oldone.getKey(alias, password), password, oldone.getCertificateChain(alias));
            }
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        newone.store(baos, password);
        return baos.toByteArray();
    }

    /**
     * 从证书库中导出私钥
     *
     * @param keyStoreData  证书库
     * @param storePassword KeyStore密码
     * @param keyPassword   私钥密码
     * @param type          KeyStore类型
     * @param alias         别名
     * @param provider      Provider
     * @return Key
     * @throws StoreUtilException 异常
     */
    public static Key exportPrivatekey(byte[] keyStoreData, char[] storePassword,
                                       char[] keyPassword, String type, String alias, String provider)
            throws StoreUtilException {
        try {
            KeyStore keyStore=StoreUtil.loadFromStore(keyStoreData,storePassword,type,provider);
            // getKey returns null when the alias is missing or names a certificate-only entry, so
            // the caller gets null rather than an exception in those cases.
            return keyStore.getKey(alias,keyPassword);
        } catch (Exception e) {
            // Every failure is wrapped with the cause kept, including a bad password, an unknown
            // type or provider, and a wrong key password.
            throw new StoreUtilException("导出私钥失败",e);
        }
    }

    /**
     * 从证书库中导出对应的证书
     * @param keyStoreData  证书库
     * @param password KeyStore密码
     * @param type  KeyStore类型
     * @param alias 别名
     * @param provider Provider
     * @return byte[] X509证书
     * @throws StoreUtilException 异常
     */
    public static byte[] exportCertificate(byte[] keyStoreData, char[] password, String type, String alias, String provider) throws StoreUtilException {
        byte[] x509CertificateData=null;
        try {
            KeyStore keyStore=StoreUtil.loadFromStore(keyStoreData,password,type,provider);
            Certificate certificate=keyStore.getCertificate(alias);
            // A missing alias gives a null certificate, and a non-X.509 certificate fails the
            // cast. Either failure is caught below, so both reach the caller as
            // StoreUtilException. On success the bytes are the certificate's DER encoding.
            x509CertificateData=((X509Certificate)certificate).getEncoded();
        } catch (Exception e) {
            throw new StoreUtilException("导出证书失败",e);
        }
        return x509CertificateData;
    }
}
