package com.pelritix.baselib.crypto.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.util.encoders.Base64;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelritix.baselib.crypto.exception.TimeStampException;
import com.pelritix.baselib.crypto.util.CryptUtil;

public class TimeStampTest {

    private static final byte[] HASH = "TIMESTAMP EXAMPLE".getBytes();
    private static KeyPair pair;
    private static X509Certificate cert;

    @BeforeClass
    public static void makeSigner() throws Exception {
        pair = CryptUtil.generateKeyPair("RSA", "1024", "BC");
        cert = CryptUtil.generateSelfSignedCertificate(pair, "CN=crypto1 time stamp", new byte[] { 1 }, "SHA1WithRSA", "1", "BC");
    }

    @Test
    public void makeAndVerify() throws Exception {
        byte[] timeStamp = TimeStamp.makeTimeStamp(HASH, cert, pair.getPrivate());
        // Verification takes the stamper's certificate and private key and returns true on
        // success.
        assertTrue(TimeStamp.verifyTimeStamp(timeStamp, cert, pair.getPrivate()));
        SignerInformation signer = (SignerInformation) new CMSSignedData(timeStamp).getSignerInfos().getSigners().iterator().next();
        // The signer digest is SHA-256, even though the certificate was signed with SHA1WithRSA.
        assertEquals(CMSSignedDataGenerator.DIGEST_SHA256, signer.getDigestAlgOID());

        String base64Crt = new String(Base64.encode(cert.getEncoded()));
        String base64Pvk = new String(Base64.encode(pair.getPrivate().getEncoded()));
        // The String overloads take Base64 of the DER certificate and of the encoded private key.
        assertTrue(TimeStamp.verifyTimeStamp(TimeStamp.makeTimeStamp(HASH, base64Crt, base64Pvk), base64Crt, base64Pvk));
    }

    @Test
    public void expiredOrForeignTimeStampIsRefused() throws Exception {
        // A negative fourth argument yields a stamp that verify must treat as expired.
        byte[] expired = TimeStamp.makeTimeStamp(HASH, cert, pair.getPrivate(), -1000);
        assertRefused(expired, cert);

        KeyPair other = CryptUtil.generateKeyPair("RSA", "1024", "BC");
        X509Certificate otherCert = CryptUtil.generateSelfSignedCertificate(other, "CN=crypto1 other stamper", new byte[] { 2 }, "SHA1WithRSA", "1", "BC");
        // This stamp was made by a different self-signed stamper and is checked against cert, so
        // it must be refused.
        assertRefused(TimeStamp.makeTimeStamp(HASH, otherCert, other.getPrivate()), cert);

        // the same content with no signer at all
        byte[] content = (byte[]) new CMSSignedData(TimeStamp.makeTimeStamp(HASH, cert, pair.getPrivate())).getSignedContent().getContent();
        // The same content, re-wrapped with no signer, must be refused too.
        assertRefused(new CMSSignedDataGenerator().generate(new CMSProcessableByteArray(content), true, "BC").getEncoded(), cert);
    }

    /**
     * A false return from verifyTimeStamp also fails this check. Refusal has to come as
     * TimeStampException.
     */
    private static void assertRefused(byte[] timeStamp, X509Certificate signer) {
        try {
            TimeStamp.verifyTimeStamp(timeStamp, signer, pair.getPrivate());
            fail("time stamp accepted");
        } catch (TimeStampException expected) {
        }
    }
}
