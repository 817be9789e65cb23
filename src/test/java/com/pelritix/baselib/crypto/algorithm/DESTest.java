/*
 * Tests the DES and triple-DES (DESede) byte APIs and the hex-string pair DESEncrypt/DESDecrypt.
 * Each case encrypts, decrypts with the same key (and IV for CBC), and then checks that a
 * different key does not recover the message. DESede decryption with a wrong key may either throw
 * or return other bytes, and assertWrongKey accepts both outcomes.
 */
package com.pelritix.baselib.crypto.algorithm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class DESTest {

    /**
     * Sixteen bytes, exactly two 8-byte DES blocks.
     */
    private static final byte[] MESSAGE = "eight by sixteen".getBytes();

    @Test
    public void desRoundTripAndWrongKey() throws Exception {
        byte[] key = DES.createKey();
        byte[] cryptograph = DES.encrypt(MESSAGE, key);
        assertFalse(Arrays.equals(MESSAGE, cryptograph));
        assertArrayEquals(MESSAGE, DES.decrypt(cryptograph, key));
        // A second freshly created key must not give the message back.
        assertFalse(Arrays.equals(MESSAGE, DES.decrypt(cryptograph, DES.createKey())));
    }

    @Test
    public void desHexApiRoundTrip() throws Exception {
        String plain = "0123456789ABCDEF";
        String key = "1A2B3C4D5E6F7081";
        String encrypted = DESEncrypt.doEncrypt(plain, key);
        // The ciphertext is upper-cased before decrypting, so doDecrypt must accept upper-case
        // hex; its output is compared with the lower-case form of the plain hex.
        assertEquals(plain.toLowerCase(), DESDecrypt.doDecrypt(encrypted.toUpperCase(), key));
        assertFalse(plain.equalsIgnoreCase(DESDecrypt.doDecrypt(encrypted.toUpperCase(), "0102030405060708")));
    }

    @Test
    public void desedeRoundTripEcbAndCbc() throws Exception {
        byte[] key = DESede.createKey();
        // Eight bytes, the DES block length that the CBC calls need for an IV.
        byte[] iv = "initvect".getBytes();
        // The first round trip runs without an IV, the second with one; both must restore the
        // message.
        assertArrayEquals(MESSAGE, DESede.decrypt(DESede.encrypt(MESSAGE, key), key));
        assertArrayEquals(MESSAGE, DESede.decrypt(DESede.encrypt(MESSAGE, key, iv), key, iv));
        // 3DES keys longer than 24 bytes: only the first 24 bytes count, in encrypt and decrypt alike
        byte[] longKey = Arrays.copyOf(key, 32);
        assertArrayEquals(MESSAGE, DESede.decrypt(DESede.encrypt(MESSAGE, longKey), longKey));
        assertArrayEquals(MESSAGE, DESede.decrypt(DESede.encrypt(MESSAGE, longKey, iv), longKey, iv));
    }

    @Test
    public void desedeWrongKeyFails() throws Exception {
        // The key is made with the 112-bit option, and the other key uses createKey's default.
        byte[] key = DESede.createKey(DESede.DESEDE_KEY_112_BIT);
        byte[] other = DESede.createKey();
        byte[] iv = new byte[8];
        assertWrongKey(DESede.encrypt(MESSAGE, key), other, null);
        assertWrongKey(DESede.encrypt(MESSAGE, key, iv), other, iv);
    }

    /**
     * Passes if decrypting throws or returns bytes that differ from MESSAGE; only an exact
     * recovery of the message fails the test.
     */
    private static void assertWrongKey(byte[] cryptograph, byte[] key, byte[] iv) {
        try {
            // A null iv selects the two-argument form used for encryption without an IV.
            byte[] decrypted = iv == null ? DESede.decrypt(cryptograph, key) : DESede.decrypt(cryptograph, key, iv);
            assertFalse(Arrays.equals(MESSAGE, decrypted));
        } catch (Exception expected) {
            // bad padding: the usual outcome of a wrong key
        }
    }
}
