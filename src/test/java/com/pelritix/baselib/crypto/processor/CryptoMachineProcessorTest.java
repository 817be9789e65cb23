package com.pelritix.baselib.crypto.processor;

import static org.junit.Assert.assertEquals;

import com.pelritix.baselib.crypto.exception.DESDecryptException;

import org.junit.Test;

public class CryptoMachineProcessorTest {

    /** CipherDemo's flow: merge the two key components, then read the PIN out of the block. */
    @Test
    public void mergesComponentsAndDecryptsPinBlock() throws Exception {
        CryptoMachineProcessor cipher = new CryptoMachineProcessor();
        String key = cipher.merge("5151515151515151", "0000000000000000");
        assertEquals("5151515151515151", key);
        assertEquals("111111", cipher.decrypt("FA5A9A922560681F", key));
        // XOR of both components, not a copy of one of them
        assertEquals("5050505050505050", cipher.merge("5151515151515151", "0101010101010101"));
    }

    /** A block that is not a whole DES block is refused by DESDecrypt. */
    @Test(expected = DESDecryptException.class)
    public void partialPinBlockIsRefused() throws Exception {
        new CryptoMachineProcessor().decrypt("FA5A9A92", "5151515151515151");
    }
}
