/*
 * Seals bytes with DigitalEnvelope.encode under an encoded RSA public key, and opens them with
 * decode under the matching encoded private key. A private key from another pair must raise
 * DigitalEnvelopeException instead of returning data.
 */
package com.pelritix.baselib.crypto.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.security.KeyPair;

import org.junit.Test;

import com.pelritix.baselib.crypto.algorithm.RSA;
import com.pelritix.baselib.crypto.exception.DigitalEnvelopeException;

public class DigitalEnvelopeTest {

    @Test
    public void encodeThenDecode() throws Exception {
        KeyPair pair = RSA.generateRSAKeyPair();
        byte[] data = "a letter in a digital envelope".getBytes();
        // Both keys are passed in their encoded byte form, not as key objects.
        byte[] envelope = DigitalEnvelope.encode(data, pair.getPublic().getEncoded());
        assertArrayEquals(data, DigitalEnvelope.decode(envelope, pair.getPrivate().getEncoded()));
        try {
            DigitalEnvelope.decode(envelope, RSA.generateRSAKeyPair().getPrivate().getEncoded());
            fail("opened with another key");
        } catch (DigitalEnvelopeException expected) {
        }
    }
}
