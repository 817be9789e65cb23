/*
 * Converts primitives, strings and hex text to and from big-endian byte arrays, and reads or
 * writes such fields at an offset inside a larger buffer. The numeric get...FromBytes methods copy
 * a fixed-size slice and pass it to a private bytesTo... decoder. Each set...InBytes method
 * encodes with the matching ...ToBytes method and copies the result in. Numeric getters return -1,
 * and setters write nothing, when the field would run past the buffer end. Strings default to
 * ISO-8859-1 and fall back to the platform default charset when an encoding name is unsupported.
 */
package com.pelritix.baselib.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class BytesUtil {
    /**
     * 字节转长整型
     * 8个字节的字节数组转成长整数.
     *
     * @param ba
     * @return
     */
    private static long bytesToLong(byte[] ba) {
        // Any array whose length is not exactly 8 yields -1 without decoding; getLongFromBytes
        // always passes an 8-byte copy.
        if (8 != ba.length) return -1;
        // Casting a byte to long sign-extends it, so each shifted byte is masked to drop the
        // copied sign bits: byte 0x80 becomes 0xFFFFFFFFFFFFFF80, shifted by 48 gives
        // 0xFF80000000000000, and the mask leaves 0x0080000000000000. Only ba[0] is unmasked,
        // since its shift of 56 pushes all extension bits out.
        long result = (((long) ba[0]) << 56) |
                ((((long) ba[1]) << 48) & 0x00FFFFFFFFFFFFFFL) |
                ((((long) ba[2]) << 40) & 0x0000FFFFFFFFFFFFL) |
                ((((long) ba[3]) << 32) & 0x000000FFFFFFFFFFL) |
                ((((long) ba[4]) << 24) & 0x00000000FFFFFFFFL) |
                ((((long) ba[5]) << 16) & 0x0000000000FFFFFFL) |
                ((((long) ba[6]) << 8) & 0x000000000000FFFFL) |
                (ba[7] & 0x00000000000000FFL);//byte为有符号类型，高位以1填充，此处通过& %操作补齐填充的1
        return result;
    }

    /**
     * 字节转整型
     * 4个字节的字节数组转成整数.
     *
     * @param ba
     * @return
     */
    public static int bytesToInt(byte[] ba) {
        if (4 != ba.length) return -1;
        // Big-endian decode with the same masking: bytes {0x00, 0x00, 0x01, 0xFF} give 256 | 255 =
        // 511, and the sign of ba[0] becomes the sign of the result.
        int result = ((((int) ba[0]) << 24)) |
                (((int) ba[1] << 16) & 0x00FFFFFF) |
                (((int) ba[2] << 8) & 0x0000FFFF) |
                (ba[3] & 0x000000FF);//byte为有符号类型，高位以1填充，此处通过& %操作补齐填充的1
        return result;
    }

    /**
     * 字节转短整型
     * 2个字节的字节数组转成短整数.
     *
     * @param ba
     * @return
     */
    private static short bytesToShort(byte[] ba) {
        if (2 != ba.length) return -1;
        // Bytes {0x01, 0x80} give 0x0100 | (0x80 & 0xFF) = 384; without the mask the negative
        // second byte would set all high bits.
        short result = (short) (((short) ba[0] << 8) | ((short) ba[1] & 0x00FF));
        return result;
    }

    /**
     * 字节转字符串(ISO-8859-1)
     * 字节数组转成字符串（编码用ISO-8859-1）
     *
     * @param ba
     * @return
     */
    public static String bytesToString(byte[] ba) {
        return bytesToString(ba, "ISO-8859-1");
    }

    /**
     * 字节转字符串
     * 字节数组转成字符串（指定编码）
     *
     * @param ba
     * @param encoding
     * @return
     */
    public static String bytesToString(byte[] ba, String encoding) {
        String stream = "";
        try {
            stream = new String(ba, encoding);
        } catch (UnsupportedEncodingException ex) {
            // An unknown encoding name is caught here and the bytes are decoded with the platform
            // default charset, so the caller gets no error.
            stream = new String(ba);
        }
        return stream;
    }

    /**
     * 获取字节流中的长整型
     *获取字节数组中的长整数(8个字节表示).
     * 注意：该方法获取指定位置后面8个字节所构成的整数
     *
     * @param ba
     * @param idx
     * @return
     */
    public static long getLongFromBytes(byte[] ba, int idx) {
        // Only the upper bound is checked; a negative idx passes here and makes System.arraycopy
        // throw IndexOutOfBoundsException. The int and short getters below follow the same
        // pattern.
        if (idx + 8 > ba.length) return -1;
        byte[] baLong = new byte[8];
        System.arraycopy(ba, idx, baLong, 0, 8);
        return bytesToLong(baLong);
    }

    /**
     * 获取字节流中的整型
     *获取字节数组中的整数(4个字节表示).
     * 注意：该方法获取指定位置后面4个字节所构成的整数
     *
     * @param ba
     * @param idx
     * @return
     */
    public static int getIntFromBytes(byte[] ba, int idx) {
        if (idx + 4 > ba.length) return -1;
        byte[] baInt = new byte[4];
        System.arraycopy(ba, idx, baInt, 0, 4);
        return bytesToInt(baInt);
    }

    /**
     * 获取字节流中的短整型
     *获取字节数组中的短整数(2个字节表示).
     * 注意：该方法获取指定位置后面2个字节所构成的整数
     *
     * @param ba
     * @param idx
     * @return
     */
    public static short getShortFromBytes(byte[] ba, int idx) {
        if (idx + 2 > ba.length) return -1;
        byte[] baShort = new byte[2];
        System.arraycopy(ba, idx, baShort, 0, 2);
        return bytesToShort(baShort);
    }

    /**
     * 获取字节流中的字符串
     * 获取字节数组中的字符串(指定长度).
     *
     * @param ba
     * @param idx
     * @param length
     * @return
     */
    public static String getStringFromBytes(byte[] ba, int idx, int length) {
        // There is no bounds check here: an idx or length outside the array makes arraycopy throw
        // IndexOutOfBoundsException, and a negative length fails at the allocation with
        // NegativeArraySizeException.
        byte[] baRet = new byte[length];
        System.arraycopy(ba, idx, baRet, 0, length);
        return bytesToString(baRet);
    }

    /**
     * 长整型转字节
     * 长整数转成字节数组.
     *
     * @param value
     * @return
     */
    public static byte[] longToBytes(long value) {
        // Writes the most significant byte first, the order bytesToLong reads, so getLongFromBytes
        // after setLongInBytes at the same idx returns the value unchanged.
        byte b[] = new byte[8];
        b[0] = (byte) ((value >> 56) & 0xFF);
        b[1] = (byte) ((value >> 48) & 0xFF);
        b[2] = (byte) ((value >> 40) & 0xFF);
        b[3] = (byte) ((value >> 32) & 0xFF);
        b[4] = (byte) ((value >> 24) & 0xFF);
        b[5] = (byte) ((value >> 16) & 0xFF);
        b[6] = (byte) ((value >> 8) & 0xFF);
        b[7] = (byte) (value & 0xFF);
        return b;
    }

    /**
     * 整型转字节
     * 整数转成字节数组.
     *
     * @param value
     * @return
     */
    public static byte[] intToBytes(int value) {
        byte b[] = new byte[4];
        // For 511 the bytes are {0x00, 0x00, 0x01, 0xFF}; the & 0xFF keeps only the byte selected
        // by each shift before the narrowing cast.
        b[0] = (byte) ((value >> 24) & 0xFF);
        b[1] = (byte) ((value >> 16) & 0xFF);
        b[2] = (byte) ((value >> 8) & 0xFF);
        b[3] = (byte) (value & 0xFF);
        return b;
    }

    /**
     * 短整型转字节
     * 短整数转成字节数组.
     *
     * @param value
     * @return
     */
    public static byte[] shortToBytes(short value) {
        byte b[] = new byte[2];
        b[0] = (byte) ((value >> 8) & 0xFF);
        b[1] = (byte) (value & 0xFF);
        return b;
    }

    /**
     * 字符串转字节数组(ISO-8859-1)
     * 字符串转成字节数组（编码ISO-8859-1）.
     *
     * @param value
     * @return
     */
    public static byte[] stringToBytes(String value) {
        return stringToBytes(value, "ISO-8859-1");
    }

    /**
     * 字符串转字节数组
     * 字符串转成字节数组（指定编码）.
     *
     * @param value
     * @param encoding
     * @return
     */
    public static byte[] stringToBytes(String value, String encoding) {
        byte[] baStream = null;
        try {
            baStream = value.getBytes(encoding);
        } catch (UnsupportedEncodingException ex) {
            baStream = value.getBytes();
        }
        return baStream;
    }

    /**
     * 设置长整型到字节流中
     * 将长整数填入指定的字节数组中.
     *
     * @param value
     * @param ba
     * @param idx
     */
    public static void setLongInBytes(long value, byte[] ba, int idx) {
        // A value that would run past the end is dropped without any signal to the caller; the int
        // and short setters do the same.
        if (idx + 8 > ba.length) return;
        byte[] baLong = longToBytes(value);
        System.arraycopy(baLong, 0, ba, idx, 8);
    }

    /**
     * 设置整型到字节流中
     * 将整数填入指定的字节数组中.
     *
     * @param value
     * @param ba
     * @param idx
     */
    public static void setIntInBytes(int value, byte[] ba, int idx) {
        if (idx + 4 > ba.length) return;
        byte[] baInt = intToBytes(value);
        System.arraycopy(baInt, 0, ba, idx, 4);
    }

    /**
     * 设置短整型到字节流中
     * 将短整数填入指定的字节数组中.
     *
     * @param value
     * @param ba
     * @param idx
     */
    public static void setShortInBytes(short value, byte[] ba, int idx) {
        if (idx + 2 > ba.length) return;
        byte[] baShort = shortToBytes(value);
        System.arraycopy(baShort, 0, ba, idx, 2);
    }

    /**
     * 设置字符串到字节流中
     * 将字符串填入指定的字节数组中.
     *
     * @param value
     * @param ba
     * @param idx
     */
    public static void setStringInBytes(String value, byte[] ba, int idx) {
        if (value == null || "".equals(value)) return;
        // The fit check counts chars, and ISO-8859-1 encodes each char as exactly one byte, so the
        // encoded array always has value.length() bytes to copy.
        if (idx + value.length() > ba.length) return;
        byte[] baString = stringToBytes(value);
        System.arraycopy(baString, 0, ba, idx, value.length());
    }

    /**
     * 合并字节数组
     * 将字节数组合并在一起.
     *
     * @param bufDes
     * @param bufSrc
     * @param pos
     * @param srcLength
     * @return
     */
    public static byte[] linkByteArray(byte[] bufDes, byte[] bufSrc, int pos, int srcLength) {
        int lenDes = bufDes.length;
        // srcLength is clamped to the bytes left after pos: with bufSrc of length 5, pos 2 and
        // srcLength 10 it becomes 3, and a 3-byte bufDes then yields a 6-byte result.
        if (pos + srcLength > bufSrc.length) srcLength = bufSrc.length - pos;
        byte[] bufRet = new byte[lenDes + srcLength];
        System.arraycopy(bufDes, 0, bufRet, 0, lenDes);
        System.arraycopy(bufSrc, pos, bufRet, lenDes, srcLength);
        return bufRet;
    }

    /**
     * 二进制转16进制
     * 二进制数据转成16进制字串.
     *
     * @param data
     * @return
     */
    public static String binary2hex(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) sb.append(byte2hex(data[i]));
        return sb.toString();
    }

    /**
     * 1字节转16进制
     * 单个字节转成16进制字串.
     *
     * @param b
     * @return
     */
    public static String byte2hex(byte b) {
        // >> binds tighter than &, so the high nibble is (b >> 4) & 0xf; for b = -1 the shift
        // sign-extends to -1 and the mask gives 15, so the result is "ff". Digits come out
        // lowercase.
        return (new StringBuilder()).append("0123456789abcdef".charAt(0xf & b >> 4))
                .append("0123456789abcdef".charAt(b & 0xf)).toString();
    }

    /**
     * 16进制转1字节
     *
     * @param hex
     * @return
     */
    public static byte hex2byte(String hex) {
        byte r = 0, l;
        char c;
        c = hex.charAt(0);
        // Anything at or above 'A' is treated as a letter, and the final & 0xf also makes
        // lowercase input work: 'a' gives 42, whose low nibble is 10.
        l = (byte) (c >= 'A' ? c - 'A' + 10 : c - '0');
        c = hex.charAt(1);
        r = (byte) (c >= 'A' ? c - 'A' + 10 : c - '0');
        return (byte) ((l & 0xf) << 4 | (r & 0xf));
    }

    /**
     * 16进制转字节数组
     *
     * @param hex
     * @return
     */
    public static byte[] hex2bytes(String hex) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The loop steps two chars at a time, and hex2byte reads the first two chars of each
        // remaining substring, so the input needs an even length; a single trailing digit makes
        // charAt(1) throw StringIndexOutOfBoundsException.
        for (int i = 0; i < hex.length(); i++, i++)
            baos.write(hex2byte(hex.substring(i)));
        return baos.toByteArray();
    }
}
