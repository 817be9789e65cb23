/*
 * Exercises PKCS7Signature on one self-signed 1024-bit signer. Attached signatures carry the
 * content, and detached ones are checked against content supplied separately. The tests show that
 * a null public key relies on a certificate inside the structure, so a signature made without a
 * chain verifies only with an explicit key. A signed-data structure with no signer is refused.
 */
package com.pelritix.baselib.crypto.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelritix.baselib.crypto.exception.PKCS7SignatureException;
import com.pelritix.baselib.crypto.util.CryptUtil;

public class PKCS7SignatureTest {

    /**
     * The non-ASCII text becomes bytes in the platform charset; the same array is used for signing
     * and comparing, so the charset makes no difference.
     */
    private static final byte[] MESSAGE = "hello, 世界！".getBytes();
    private static KeyPair pair;
    private static X509Certificate cert;

    /**
     * One key pair and certificate are made once for the class and shared by every test.
     */
    @BeforeClass
    public static void makeSigner() throws Exception {
        pair = CryptUtil.generateKeyPair("RSA", "1024", "BC");
        cert = CryptUtil.generateSelfSignedCertificate(pair, "CN=crypto1 PKCS7 signer", new byte[] { 7 }, "SHA1WithRSA", "1", "BC");
    }

    @Test
    public void attachedSignVerifyAndReadBack() throws Exception {
        // The final true embeds the message; the chain holds only the signer's own certificate.
        byte[] signed = PKCS7Signature.sign(MESSAGE, pair.getPrivate(), cert, new X509Certificate[] { cert }, true);
        // With null, the key is taken from the certificate carried in the signature; the
        // chain-less test below fails this way.
        PKCS7Signature.verifyAttachedSignature(signed, null);
        PKCS7Signature.verifyAttachedSignature(signed, pair.getPublic());
        assertArrayEquals(MESSAGE, PKCS7Signature.getSourceMessage(signed));
        // The embedded certificate must read back equal to the signer's.
        assertEquals(cert, PKCS7Signature.getSingerCertificate(signed));
        try {
            PKCS7Signature.verifyAttachedSignature(signed, CryptUtil.generateKeyPair("RSA", "1024", "BC").getPublic());
            fail("verified with another key");
        } catch (PKCS7SignatureException expected) {
        }
        // the message in a signed-data structure that holds no signer
        byte[] unsigned = new CMSSignedDataGenerator().generate(new CMSProcessableByteArray(MESSAGE), true, "BC").getEncoded();
        try {
            // A structure holding the content but no signer must be refused even with the right
            // key.
            PKCS7Signature.verifyAttachedSignature(unsigned, pair.getPublic());
            fail("verified with no signer");
        } catch (PKCS7SignatureException expected) {
        }
    }

    @Test
    public void detachedSignVerifyAndChangedContentFails() throws Exception {
        // The final false leaves the content out, so verification must be given the message
        // separately.
        byte[] signed = PKCS7Signature.sign(MESSAGE, pair.getPrivate(), cert, new X509Certificate[] { cert }, false);
        assertTrue(PKCS7Signature.verifyDetachedSignature(MESSAGE, signed, null));
        assertTrue(PKCS7Signature.verifyDetachedSignature(MESSAGE, signed, pair.getPublic()));
        assertEquals(cert, PKCS7Signature.getCertification(signed));
        // Changed content returns false rather than throwing.
        assertFalse(PKCS7Signature.verifyDetachedSignature("hello, world!".getBytes(), signed, null));
    }

    @Test
    public void signatureWithoutChainCarriesNoCertificate() throws Exception {
        // A null chain puts no certificate in the result, so getCertification returns null and
        // only an explicit key can verify.
        byte[] signed = PKCS7Signature.sign(MESSAGE, pair.getPrivate(), cert, null, true);
        PKCS7Signature.verifyAttachedSignature(signed, pair.getPublic());
        assertEquals(null, PKCS7Signature.getCertification(signed));
        try {
            PKCS7Signature.verifyAttachedSignature(signed, null);
            fail("verified without a certificate");
        } catch (PKCS7SignatureException expected) {
        }
    }
}
