/*
 * Tests StoreUtil's PKCS#12 and JKS handling on one self-signed 1024-bit pair. It creates stores,
 * converts PFX to JKS and back, exports key and certificate, and builds a certificate-only store.
 * It also checks CryptUtil's encrypted private-key blob and the unsigned results of
 * BytesUtil.ntohl.
 */
package com.pelritix.baselib.crypto.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.junit.BeforeClass;
import org.junit.Test;

import com.pelritix.baselib.crypto.exception.StoreUtilException;

public class StoreUtilTest {

    /**
     * One password serves as both key and store password throughout, so the order of these
     * arguments is not exercised.
     */
    private static final char[] PASSWORD = "crypto1-pwd".toCharArray();
    private static KeyPair pair;
    private static X509Certificate cert;

    @BeforeClass
    public static void makeKeyAndCertificate() throws Exception {
        pair = CryptUtil.generateKeyPair("RSA", "1024", "BC");
        cert = CryptUtil.generateSelfSignedCertificate(pair, "CN=crypto1 store", "0".getBytes(), "SHA1WithRSAEncryption", "365", "BC");
    }

    @Test
    public void createPfxConvertToJksAndBackThenExport() throws Exception {
        byte[] pfx = StoreUtil.create(new X509Certificate[] { cert }, pair.getPrivate(), "crypto1", PASSWORD, PASSWORD, "PKCS12", "BC");
        // The null final argument leaves the provider unset.
        byte[] jks = StoreUtil.pfx2jks(pfx, PASSWORD, null);
        // The converted JKS must hold the same certificate under the same alias.
        assertEquals(cert, StoreUtil.loadFromStore(jks, PASSWORD, "JKS", null).getCertificate("crypto1"));
        byte[] pfxAgain = StoreUtil.jks2pfx(jks, PASSWORD, null);

        assertArrayEquals(pair.getPrivate().getEncoded(),
                StoreUtil.exportPrivatekey(pfxAgain, PASSWORD, PASSWORD, "PKCS12", "crypto1", null).getEncoded());
        assertArrayEquals(cert.getEncoded(), StoreUtil.exportCertificate(pfxAgain, PASSWORD, "PKCS12", "crypto1", null));
        assertArrayEquals(cert.getEncoded(), StoreUtil.exportCertificate(jks, PASSWORD, "JKS", "crypto1", null));
        try {
            // A wrong store password must surface as StoreUtilException.
            StoreUtil.exportPrivatekey(pfx, "wrong".toCharArray(), PASSWORD, "PKCS12", "crypto1", "BC");
            fail("store opened with a wrong password");
        } catch (StoreUtilException expected) {
        }
    }

    @Test
    public void certificateOnlyStore() throws Exception {
        // With no private key and no key password, the store holds only a certificate entry, so
        // getKey returns null.
        byte[] store = StoreUtil.create(new X509Certificate[] { cert }, null, "trusted", null, PASSWORD, "JKS", null);
        KeyStore loaded = StoreUtil.loadFromStore(store, PASSWORD, "JKS", null);
        assertEquals(cert, loaded.getCertificate("trusted"));
        assertNull(loaded.getKey("trusted", PASSWORD));
    }

    @Test
    public void encryptedPrivateKeyRoundTrip() throws Exception {
        byte[] blob = CryptUtil.encryptPrivateKey(pair.getPrivate(), PASSWORD);
        // [length][algorithm name][salt][protected key], as the sample in demo/ECCryptoProcessorTest
        assertEquals(3, blob[0]);
        // After the length byte come the algorithm name's bytes: 3 bytes, RSA.
        assertEquals("RSA", new String(blob, 1, 3));
        assertEquals(pair.getPrivate(), CryptUtil.decryptPrivateKey(blob, PASSWORD));
        // A Base64 encode and decode must leave the blob usable.
        assertEquals(pair.getPrivate(), CryptUtil.decryptPrivateKey(Base64.decode(Base64.encode(blob)), PASSWORD));
        try {
            // A wrong password must throw; any exception type is accepted.
            CryptUtil.decryptPrivateKey(blob, "wrong".toCharArray());
            fail("decrypted with a wrong password");
        } catch (Exception expected) {
        }
    }

    @Test
    public void ntohlReadsUnsignedValues() {
        // 0xfffffffe comes back as the positive long 4294967294, not as a negative int.
        assertEquals(0xfffffffeL, BytesUtil.ntohl(BytesUtil.htonl(0xfffffffeL)));
        // With the top bit set, the value is still positive: 2147483648.
        assertEquals(0x80000000L, BytesUtil.ntohl(new byte[] { (byte) 0x80, 0, 0, 0 }));
        // The first byte is the most significant, so 1, 2, 3, 4 reads as 0x01020304 (16909060).
        assertEquals(0x01020304L, BytesUtil.ntohl(new byte[] { 1, 2, 3, 4 }));
    }
}
