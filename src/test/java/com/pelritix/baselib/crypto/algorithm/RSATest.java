/*
 * Covers the RSA helper: default key pairs are 2048-bit, and byte arrays larger than one RSA block
 * encrypt and decrypt in full. Sign and verify work by recovery: verify returns the signed bytes,
 * and a tampered signature raises RSAException. Key sizes other than 1024 and 2048 are refused.
 * RSAEncrypt/RSADecrypt are checked with an explicit provider name, and both a wrong key and an
 * unknown provider surface as RSADecryptException.
 */
package com.pelritix.baselib.crypto.algorithm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import org.junit.Test;

import com.pelritix.baselib.crypto.exception.RSADecryptException;
import com.pelritix.baselib.crypto.exception.RSAException;

public class RSATest {

    @Test
    public void encryptDecryptSignVerify() throws Exception {
        KeyPair pair = RSA.generateRSAKeyPair();
        // The no-argument generator must give a 2048-bit modulus.
        assertEquals(2048, ((RSAPublicKey) pair.getPublic()).getModulus().bitLength());
        byte[] publicKey = pair.getPublic().getEncoded();
        byte[] privateKey = pair.getPrivate().getEncoded();
        // longer than one RSA block: encrypt works block by block
        byte[] message = new byte[300];
        Arrays.fill(message, (byte) 'm');

        assertArrayEquals(message, RSA.decrypt(RSA.encrypt(message, publicKey), privateKey));

        byte[] order = "order 42".getBytes();
        byte[] signature = RSA.sign(order, privateKey);
        // verify returns the original data recovered from the signature, not a boolean, so the
        // caller compares it with what it expects.
        assertArrayEquals(order, RSA.verify(signature, publicKey));
        assertFalse(Arrays.equals("order 43".getBytes(), RSA.verify(signature, publicKey)));
        // Flipping the lowest bit of the last byte must make verify throw instead of returning
        // altered data.
        signature[signature.length - 1] ^= 1;
        try {
            RSA.verify(signature, publicKey);
            fail("changed signature verified");
        } catch (RSAException expected) {
        }
    }

    @Test
    public void keySizeOtherThan1024Or2048IsRefused() {
        try {
            // 512 bits is neither 1024 nor 2048, so RSAException is expected.
            RSA.generateRSAKeyPair(512);
            fail();
        } catch (RSAException expected) {
        }
    }

    @Test
    public void rsaEncryptThenRsaDecryptWithProvider() throws Exception {
        KeyPair pair = RSA.generateRSAKeyPair();
        byte[] message = "secret".getBytes();
        // BC is the provider name registered by the Bouncy Castle library imported elsewhere in
        // these tests.
        byte[] cipherText = new RSAEncrypt().encrypt(message, pair.getPublic(), "BC");
        assertArrayEquals(message, new RSADecrypt().decrypt(cipherText, pair.getPrivate(), "BC"));
        try {
            new RSADecrypt().decrypt(cipherText, RSA.generateRSAKeyPair().getPrivate(), "BC");
            fail("decrypted with another key");
        } catch (RSADecryptException expected) {
        }
        try {
            // An unknown provider name must fail too, which shows the argument is actually used.
            new RSADecrypt().decrypt(cipherText, pair.getPrivate(), "NoSuchProvider");
            fail("provider argument ignored");
        } catch (RSADecryptException expected) {
        }
    }
}
