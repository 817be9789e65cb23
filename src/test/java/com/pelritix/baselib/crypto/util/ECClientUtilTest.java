/*
 * Runs ECClientUtil's request and convert steps, each given options as "-name=value" strings, on
 * files in a temporary folder. request must write a password file, a password-encrypted private
 * key and a SHA-256 CSR, each readable after Base64 decoding. The test then acts as a CA, issuing
 * a certificate from the CSR and saving it in Base64. convert joins key, certificate and password
 * into a PKCS#12 file under the alias ecclient, and writes no file when the certificate is
 * missing.
 */
package com.pelritix.baselib.crypto.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ECClientUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Absolute paths keep the option values independent of the working directory.
     */
    private String path(String name) {
        return new File(tmp.getRoot(), name).getAbsolutePath();
    }

    /**
     * The same key and password files request writes, plus the certificate the test saves and the
     * PFX that convert produces.
     */
    private Vector<String> convertOptions() {
        return new Vector<String>(Arrays.asList("-privatekeyFile=" + path("c.key"), "-certificateFile=" + path("c.cer"),
                "-passwordFile=" + path("c.pwd"), "-pfxFile=" + path("c.pfx")));
    }

    /**
     * The subject value holds a comma, yet it stays inside one option string.
     */
    private void request() {
        ECClientUtil.request(new Vector<String>(Arrays.asList("-subject=CN=crypto2 EC client,O=Test",
                "-privatekeyFile=" + path("c.key"), "-crtrequestFile=" + path("c.csq"), "-passwordFile=" + path("c.pwd"))));
    }

    /** REQUEST writes a 2048-bit key, SHA-256 CSR and password; a CA issues the certificate; CONVERT writes a PKCS#12 file. */
    @Test
    public void requestThenConvertWritesPfx() throws Exception {
        request();
        // The password file's bytes are turned into characters with the platform charset, the same
        // password later used to open the PFX.
        char[] password = new String(FileUtil.read4file(path("c.pwd"))).toCharArray();
        PrivateKey key = CryptUtil.decryptPrivateKey(Base64.decode(FileUtil.read4file(path("c.key"))), password);
        // The CSR file is Base64 text; decoding gives the DER request.
        PKCS10CertificationRequest csr = new PKCS10CertificationRequest(Base64.decode(FileUtil.read4file(path("c.csq"))));
        assertTrue(csr.verify("BC"));
        assertEquals(2048, ((RSAPrivateKey) key).getModulus().bitLength());
        assertEquals(PKCSObjectIdentifiers.sha256WithRSAEncryption, csr.getSignatureAlgorithm().getObjectId());

        // The CA key is unrelated to the client and is only used to sign; nothing later checks
        // this signature.
        KeyPair caKeys = CryptUtil.generateKeyPair("RSA", "1024", "BC");
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        generator.setSerialNumber(BigInteger.ONE);
        generator.setIssuerDN(new X500Principal("CN=crypto2 client CA"));
        // Copying the CSR subject is what lets the PFX certificate carry the requested name.
        generator.setSubjectDN(csr.getCertificationRequestInfo().getSubject());
        // The certificate is valid from one minute ago until one day (86400000 ms) from now.
        generator.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        generator.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        generator.setPublicKey(csr.getPublicKey("BC"));
        generator.setSignatureAlgorithm("SHA256WithRSAEncryption");
        X509Certificate cert = generator.generate(caKeys.getPrivate(), "BC");
        // Saved as Base64 text, the form convert reads from c.cer.
        FileUtil.save2file(Base64.encode(cert.getEncoded()), path("c.cer"));

        ECClientUtil.convert(convertOptions());

        KeyStore pfx = KeyStore.getInstance("PKCS12");
        pfx.load(new ByteArrayInputStream(FileUtil.read4file(path("c.pfx"))), password);
        assertEquals(new X500Principal("CN=crypto2 EC client,O=Test"), ((X509Certificate) pfx.getCertificate("ecclient")).getSubjectX500Principal());
        // The key stored in the PFX must match the key decrypted from the request's key file.
        assertArrayEquals(key.getEncoded(), pfx.getKey("ecclient", password).getEncoded());
    }

    /** CONVERT before any certificate was issued writes no PFX. */
    @Test
    public void convertWithoutCertificateWritesNothing() throws Exception {
        request();
        // c.cer does not exist here; convert must return without throwing and without creating
        // c.pfx.
        ECClientUtil.convert(convertOptions());
        assertFalse(new File(path("c.pfx")).exists());
    }
}
