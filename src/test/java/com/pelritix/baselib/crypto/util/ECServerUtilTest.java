/*
 * Calls ECServerUtil.sign with "-name=value" options and checks the files it writes into a
 * temporary folder. These are a self-signed SHA-256 certificate, a CSR over the same key, a
 * private key and a PKCS#12 file under the alias ecserver. An empty -password option must yield a
 * random 7-character password file and an encrypted key. Leaving the option out must give an
 * unencrypted key, no password file, and renamed copies of output files that already existed.
 */
package com.pelritix.baselib.crypto.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ECServerUtilTest {

    private static final String SUBJECT = "CN=crypto2 EC server,O=Test";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Extra options are appended after the fixed set, so a test adds or omits -password without
     * rewriting the rest.
     */
    private Vector<String> options(String... extra) {
        // File names are joined to the folder by plain string concatenation, so the separator is
        // added here.
        String dir = tmp.getRoot().getAbsolutePath() + File.separator;
        Vector<String> parameters = new Vector<String>(Arrays.asList("-subject=" + SUBJECT, "-strength=1024",
                "-privatekeyFile=" + dir + "s.key", "-certificateFile=" + dir + "s.cer", "-crtrequestFile=" + dir + "s.csq",
                "-passwordFile=" + dir + "s.pwd", "-pfxfile=" + dir + "s.pfx"));
        parameters.addAll(Arrays.asList(extra));
        return parameters;
    }

    private byte[] read(String name) throws Exception {
        return FileUtil.read4file(new File(tmp.getRoot(), name).getPath());
    }

    /** SELFSIGN with an empty password: random password, encrypted key, certificate, CSR and PFX. */
    @Test
    public void selfSignWritesKeyCertificateRequestPasswordAndPfx() throws Exception {
        ECServerUtil.sign(options("-password="));

        X509Certificate cert = CryptUtil.generateX509Certificate(Base64.decode(read("s.cer")));
        assertEquals(new X500Principal(SUBJECT), cert.getSubjectX500Principal());
        // A self-signed certificate must verify under its own public key; verify throws otherwise.
        cert.verify(cert.getPublicKey());
        assertEquals(PKCSObjectIdentifiers.sha256WithRSAEncryption.getId(), cert.getSigAlgOID());

        char[] password = new String(read("s.pwd")).toCharArray();
        // The empty -password value gave a generated password of exactly 7 characters.
        assertEquals(7, password.length);
        PrivateKey key = CryptUtil.decryptPrivateKey(Base64.decode(read("s.key")), password);

        PKCS10CertificationRequest csr = new PKCS10CertificationRequest(Base64.decode(read("s.csq")));
        assertTrue(csr.verify("BC"));
        // The CSR must carry the same public key as the certificate.
        assertEquals(cert.getPublicKey(), csr.getPublicKey("BC"));

        KeyStore pfx = KeyStore.getInstance("PKCS12");
        pfx.load(new ByteArrayInputStream(read("s.pfx")), password);
        assertEquals(cert, pfx.getCertificate("ecserver"));
        // The PFX opens with the generated password and holds the same key as the encrypted key
        // file.
        assertArrayEquals(key.getEncoded(), pfx.getKey("ecserver", password).getEncoded());
    }

    /** No password: the key is left unencrypted, no password file; files already there are kept aside. */
    @Test
    public void withoutPasswordKeyIsPlainAndOldFilesAreKept() throws Exception {
        // An existing s.cer with the content old must not be lost when sign writes a new one.
        FileUtil.save2file("old".getBytes(), new File(tmp.getRoot(), "s.cer").getPath());
        ECServerUtil.sign(options());

        X509Certificate cert = CryptUtil.generateX509Certificate(Base64.decode(read("s.cer")));
        // Without a password, the key file decodes straight to a private key, with no decryption
        // step.
        PrivateKey key = CryptUtil.generatePrivateKey(Base64.decode(read("s.key")), "RSA");
        // Equal moduli show that the new key and the new certificate belong together.
        assertEquals(((RSAPublicKey) cert.getPublicKey()).getModulus(), ((RSAPrivateKey) key).getModulus());
        assertFalse(new File(tmp.getRoot(), "s.pwd").exists());
        // The old file is expected under a name that starts with s.cer. followed by a suffix, and
        // there must be exactly one such file.
        File[] kept = tmp.getRoot().listFiles((dir, name) -> name.startsWith("s.cer."));
        assertEquals(1, kept.length);
        assertEquals("old", new String(FileUtil.read4file(kept[0].getPath())));
    }
}
