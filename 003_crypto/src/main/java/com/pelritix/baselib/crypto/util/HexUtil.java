package com.pelritix.baselib.crypto.util;

import java.io.ByteArrayOutputStream;

public class HexUtil {
    public static String binary2hex(byte[] data) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < data.length; i++) {
            sb.append(byte2hex(data[i]));
        }
        return sb.toString();
    }

    public static String byte2hex(byte b) {
        return new StringBuffer()
                .append("0123456789abcdef".charAt(0xf & (b >> 4)))
                .append("0123456789abcdef".charAt(b & 0xf)).toString();

    }

    public static byte hex2byte(String hex) {
        byte r = 0;
        char c = hex.charAt(0);
        byte l = (byte) ((c >= 'A') ? c - 'A' + 10 : c - '0');

        c = hex.charAt(1);
        r = (byte) ((c >= 'A') ? c - 'A' + 10 : c - '0');
        return (byte) (((l & 0xf) << 4) | (r & 0xf));

    }

    public static byte[] hex2binary(String hex) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // two hex digits per byte
        for (int i = 0; i < hex.length(); i++, i++) {
            baos.write(hex2byte(hex.substring(i)));
        }
        return baos.toByteArray();
    }

    public static void main(String[] args) {
        String message = "hello, world!";

        System.out.println(binary2hex(message.getBytes()));
        System.out.println(new String(hex2binary(binary2hex(message.getBytes()))));
    }
}
