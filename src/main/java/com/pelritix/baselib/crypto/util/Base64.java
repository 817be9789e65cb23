/*
 * Delegates to Bouncy Castle to encode byte arrays as Base64 bytes and to decode them back.
 */
package com.pelritix.baselib.crypto.util;

/**
 * Base64编解码，交由org.bouncycastle.util.encoders.Base64处理
 */
public class Base64 {

    public static byte[] encode(byte[] data) {
        return org.bouncycastle.util.encoders.Base64.encode(data);
    }

    public static byte[] decode(byte[] data) {
        return org.bouncycastle.util.encoders.Base64.decode(data);
    }
}
