/*
 * Drives TrustManager, obtained through getInstance. CA certificates are added as Base64 bytes, as
 * a Base64 string, or as a directory of PEM .crt files. Leaf certificates built here must then
 * pass verify or be rejected with TrustManagerException. The helpers make fresh 1024-bit RSA keys,
 * self-signed CAs through CryptUtil, and leaf certificates signed by a chosen issuer key whose
 * issuer name is copied from a chosen CA certificate. The CRL test shows that a CRL path which
 * cannot be loaded rejects everything, while a loaded CRL rejects only the listed serial.
 */
package com.pelritix.baselib.crypto.manager;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.pelritix.baselib.crypto.exception.TrustManagerException;
import com.pelritix.baselib.crypto.util.CryptUtil;

public class TrustManagerTest {

    /**
     * Milliseconds in a day, used for the yesterday-to-tomorrow validity window and for the CRL's
     * next update.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final TrustManager manager = TrustManager.getInstance();

    @Test
    public void certificateFromTrustedCaPassesFromUnknownCaFails() throws Exception {
        KeyPair ca = keyPair();
        X509Certificate caCert = selfSigned(ca, "CN=crypto1 Trusted CA");
        // addTrustedCertificate takes the DER encoding already Base64-encoded into bytes.
        manager.addTrustedCertificate(Base64.encode(caCert.getEncoded()));
        // verify reports success by returning normally; a rejection comes as
        // TrustManagerException, as assertFails expects.
        manager.verify(issue(ca, caCert, "CN=crypto1 trusted user", 10));

        KeyPair unknown = keyPair();
        X509Certificate unknownCert = selfSigned(unknown, "CN=crypto1 Unknown CA");
        // This CA was never added, so its own properly signed leaf must be rejected.
        assertFails(issue(unknown, unknownCert, "CN=crypto1 stranger", 11));
        // same name as the trusted CA, other key: the signature does not verify
        assertFails(issue(unknown, caCert, "CN=crypto1 impostor", 12));
    }

    @Test
    public void certificateRevokedInCrlFails() throws Exception {
        KeyPair ca = keyPair();
        X509Certificate caCert = selfSigned(ca, "CN=crypto1 Revoking CA");
        // addTrust takes the Base64 text as a String and returns true when the CA is accepted.
        assertTrue(manager.addTrust(new String(Base64.encode(caCert.getEncoded()))));
        X509Certificate kept = issue(ca, caCert, "CN=crypto1 kept user", 20);
        X509Certificate revoked = issue(ca, caCert, "CN=crypto1 revoked user", 21);
        // a revocation list that can't be loaded lets no certificate pass
        manager.setCrlPath(new File(folder.getRoot(), "missing.crl").getPath());
        assertFails(kept);

        // The CRL is issued under the CA's own name and signed with its private key, so it matches
        // the leaf certificates' issuer.
        X509V2CRLGenerator crlGen = new X509V2CRLGenerator();
        crlGen.setIssuerDN(caCert.getSubjectX500Principal());
        crlGen.setThisUpdate(new Date());
        crlGen.setNextUpdate(new Date(System.currentTimeMillis() + DAY));
        crlGen.setSignatureAlgorithm("SHA1WithRSA");
        // Only serial 21 is listed, so the certificate with serial 20 stays valid.
        crlGen.addCRLEntry(revoked.getSerialNumber(), new Date(), CRLReason.keyCompromise);
        X509CRL crl = crlGen.generate(ca.getPrivate(), "BC");
        File crlFile = folder.newFile("crypto1.crl");
        Files.write(crlFile.toPath(), crl.getEncoded());
        // Pointing at the readable file replaces the missing path set above.
        manager.setCrlPath(crlFile.getPath());

        manager.verify(kept);
        assertFails(revoked);
    }

    @Test
    public void trustedDirectoryOfCrtFilesLoads() throws Exception {
        File dir = folder.newFolder("trusted");
        KeyPair[] cas = { keyPair(), keyPair() };
        X509Certificate[] caCerts = new X509Certificate[cas.length];
        for (int i = 0; i < cas.length; i++) {
            caCerts[i] = selfSigned(cas[i], "CN=crypto1 Directory CA " + i);
            // The regex puts a newline after each 64-character run, giving PEM-style lines; for
            // example, 700 Base64 characters split into ten full lines and a 60-character tail.
            String pem = "-----BEGIN CERTIFICATE-----\n"
                    + new String(Base64.encode(caCerts[i].getEncoded())).replaceAll("(.{64})", "$1\n")
                    + "\n-----END CERTIFICATE-----\n";
            Files.write(new File(dir, "ca" + i + ".crt").toPath(), pem.getBytes());
        }
        // A file without the .crt ending sits among the certificates, and loading the directory
        // must still succeed.
        Files.write(new File(dir, "notes.txt").toPath(), "not a certificate".getBytes());

        manager.addTrustedDirectory(dir.getPath());
        for (int i = 0; i < cas.length; i++) {
            // Serials 30 and 31, each issued by its own directory CA.
            manager.verify(issue(cas[i], caCerts[i], "CN=crypto1 directory user " + i, 30 + i));
        }
        try {
            // A directory that does not exist must raise TrustManagerException.
            manager.addTrustedDirectory(new File(dir, "missing").getPath());
            fail("missing directory accepted");
        } catch (TrustManagerException expected) {
        }
    }

    private void assertFails(X509Certificate cert) throws Exception {
        try {
            manager.verify(cert);
            fail("certificate trusted: " + cert.getSubjectX500Principal());
        } catch (TrustManagerException expected) {
        }
    }

    /**
     * Makes a new 1024-bit RSA pair through the BC provider on every call.
     */
    private static KeyPair keyPair() throws Exception {
        return CryptUtil.generateKeyPair("RSA", "1024", "BC");
    }

    private static X509Certificate selfSigned(KeyPair pair, String dn) throws Exception {
        return CryptUtil.generateSelfSignedCertificate(pair, dn, new byte[] { 1 }, "SHA1WithRSA", "1", "BC");
    }

    /**
     * The issuer name comes from the issuer certificate, while the signature comes from
     * issuerPair. Passing a key that does not belong to that certificate therefore yields a leaf
     * that claims a trusted name but does not verify. The subject key is a fresh pair unrelated to
     * either.
     */
    private static X509Certificate issue(KeyPair issuerPair, X509Certificate issuer, String dn, long serial) throws Exception {
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        gen.setSerialNumber(BigInteger.valueOf(serial));
        gen.setIssuerDN(issuer.getSubjectX500Principal());
        gen.setSubjectDN(new X500Principal(dn));
        gen.setNotBefore(new Date(System.currentTimeMillis() - DAY));
        gen.setNotAfter(new Date(System.currentTimeMillis() + DAY));
        gen.setPublicKey(keyPair().getPublic());
        gen.setSignatureAlgorithm("SHA1WithRSA");
        return gen.generate(issuerPair.getPrivate(), "BC");
    }
}
