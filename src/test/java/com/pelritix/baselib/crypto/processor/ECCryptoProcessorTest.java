/*
 * Tests ECCryptoProcessor signing and verification against throwaway RSA certificate chains built
 * with Bouncy Castle. Before each test a new self-signed CA is made. issue signs leaf certificates
 * under that CA or another one, and signer loads a leaf certificate and its password-encrypted key
 * into a processor. One test round-trips a message through sign, verify and read-back. The other
 * expects verify to throw for a signer under an untrusted CA and for content altered after
 * signing.
 */
package com.pelritix.baselib.crypto.processor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pelritix.baselib.crypto.exception.ECCryptoProcessorException;
import com.pelritix.baselib.crypto.util.CryptUtil;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.UUID;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Before;
import org.junit.Test;

public class ECCryptoProcessorTest {

    private static final String SIG_ALG = "SHA256WithRSAEncryption";

    /**
     * Random per instance and appended to every subject DN, so names differ between runs.
     */
    private final String run = UUID.randomUUID().toString();
    private KeyPair caKeys;
    private X509Certificate caCert;

    @Before
    public void makeCa() throws Exception {
        caKeys = CryptUtil.generateKeyPair("RSA", "1024", "BC");
        caCert = CryptUtil.generateSelfSignedCertificate(caKeys, "CN=crypto2 trusted CA " + run, "1".getBytes(), SIG_ALG, "30", "BC");
    }

    private static X509Certificate issue(KeyPair issuerKeys, X509Certificate issuer, KeyPair subjectKeys, String subject) throws Exception {
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        // nanoTime keeps serials distinct between certificates issued in the same test.
        generator.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        generator.setIssuerDN(issuer.getSubjectX500Principal());
        generator.setSubjectDN(new X500Principal(subject));
        // The certificate is valid from one minute ago to one day ahead, so small clock
        // differences do not make it not yet valid.
        generator.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        generator.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        generator.setPublicKey(subjectKeys.getPublic());
        generator.setSignatureAlgorithm(SIG_ALG);
        return generator.generate(issuerKeys.getPrivate(), "BC");
    }

    /** A processor set up with the signer's certificate and password-protected key. */
    private static ECCryptoProcessor signer(KeyPair keys, X509Certificate cert) throws Exception {
        ECCryptoProcessor processor = new ECCryptoProcessor();
        processor.setSignerCertificate(Base64.encode(cert.getEncoded()));
        processor.setSignerPrivatekey(Base64.encode(CryptUtil.encryptPrivateKey(keys.getPrivate(), "s3cret".toCharArray())), "s3cret");
        return processor;
    }

    @Test
    public void signsVerifiesAndReadsBack() throws Exception {
        KeyPair keys = CryptUtil.generateKeyPair("RSA", "1024", "BC");
        X509Certificate cert = issue(caKeys, caCert, keys, "CN=crypto2 signer " + run);
        ECCryptoProcessor processor = signer(keys, cert);
        processor.addTrustedCertificate(Base64.encode(caCert.getEncoded()));

        byte[] message = "hello, 世界!".getBytes("UTF-8");
        byte[] signed = processor.sign(message);
        Base64.decode(signed); // Base64 text

        // A fresh processor with no trusted certificates is expected to accept the signature. It
        // should also recover both the original message and the signer certificate from the signed
        // data alone.
        ECCryptoProcessor verifier = new ECCryptoProcessor();
        verifier.verify(signed);
        assertArrayEquals(message, verifier.getOrderMessage(signed));
        assertEquals(cert, verifier.getSignerCertificate(signed));
    }

    @Test
    public void refusesUntrustedSignerAndChangedContent() throws Exception {
        ECCryptoProcessor processor = new ECCryptoProcessor();
        processor.addTrustedCertificate(Base64.encode(caCert.getEncoded()));

        // signer issued by a CA nobody trusts: signature is fine, trust fails
        KeyPair otherCaKeys = CryptUtil.generateKeyPair("RSA", "1024", "BC");
        X509Certificate otherCa = CryptUtil.generateSelfSignedCertificate(otherCaKeys, "CN=crypto2 unknown CA " + run, "2".getBytes(), SIG_ALG, "30", "BC");
        KeyPair keys = CryptUtil.generateKeyPair("RSA", "1024", "BC");
        byte[] untrusted = signer(keys, issue(otherCaKeys, otherCa, keys, "CN=crypto2 stranger " + run)).sign("pay 100".getBytes());
        assertRefused(processor, untrusted);

        // trusted signer, content changed after signing: signature fails
        byte[] signed = Base64.decode(signer(keys, issue(caKeys, caCert, keys, "CN=crypto2 signer2 " + run)).sign("pay 100".getBytes()));
        // ISO-8859-1 maps each byte 0–255 to one char and back unchanged, so a string replace
        // edits the raw DER bytes.
        String der = new String(signed, "ISO-8859-1");
        // The replacement has the same length, so the encoded structure stays well formed and only
        // the signature check should fail.
        byte[] changed = der.replace("pay 100", "pay 900").getBytes("ISO-8859-1");
        assertRefused(processor, Base64.encode(changed));
    }

    private static void assertRefused(ECCryptoProcessor processor, byte[] signed) {
        try {
            // fail throws AssertionError, which is not caught here, so an accepted signature fails
            // the test.
            processor.verify(signed);
            fail("verify accepted it");
        } catch (ECCryptoProcessorException expected) {
        }
    }
}
