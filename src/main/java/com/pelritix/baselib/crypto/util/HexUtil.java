/*
 * Converts between bytes and lowercase hex text, two characters per byte, with a main that
 * round-trips a sample string.
 */
package com.pelritix.baselib.crypto.util;

import java.io.ByteArrayOutputStream;

public class HexUtil {
    /**
     * 将二进制数据转换成十六进制串，每字节的高低四位各对应一位十六进制字符（0~f）
     *
     * @param data 二进制数据
     *
     * @return 输入数据对应的十六进制串
     */
    public static String binary2hex(byte[] data) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < data.length; i++) {
            sb.append(byte2hex(data[i]));
        }

        return sb.toString();
    }

    public static String byte2hex(byte b) {
        String hexDigits = "0123456789abcdef";
        // Masking drops the sign extension of negative bytes: -1 (0xFF) gives i=15 and j=15, so
        // "ff".
        int i = ((0xF0 & b) >> 4) & 0x0f;
        int j = 0x0f & b;

        return new StringBuilder().append(hexDigits.charAt(i))
                                  .append(hexDigits.charAt(j))
                                  .toString();
    }

    public static byte hex2byte(String hex) {
        byte l = 0;
        byte r = 0;
        char c = hex.charAt(0);

        // Letters are measured from 'A', and the final 0x0f mask also covers lowercase: 'f' gives
        // 47, and 47 & 0x0f = 15, so "3f" becomes 0x3F.
        if (c >= 'A') {
            l = (byte) (c - 'A' + 10);
        } else {
            l = (byte) (c - '0');
        }

        c = hex.charAt(1);

        if (c >= 'A') {
            r = (byte) (c - 'A' + 10);
        } else {
            r = (byte) (c - '0');
        }

        return (byte) (((l & 0x0f) << 4) | (r & 0x0f));
    }

    /**
     * 将十六进制串转换成对应的二进制数据，要求十六进制串长度为偶数，最高位0不能省略。
     *
     * @param hex 待转换的十六进制串
     *
     * @return 返回该十六进制串所对应的二进制数据。
     */
    public static byte[] hex2binary(String hex) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // two hex digits per byte
        for (int i = 0; i < hex.length(); i++, i++) {
            // Passing the rest of the string works because hex2byte reads only its first two
            // characters.
            baos.write(hex2byte(hex.substring(i)));
        }

        return baos.toByteArray();
    }
    public static void main(String[] args){
        String message = "hello, world!";
        // Prints 68656c6c6f2c20776f726c6421, then the decoded text.
        System.out.println(binary2hex(message.getBytes()));
        System.out.println(new String(hex2binary(binary2hex(message.getBytes()))));
    }
}
