/*
 * Converts between big-endian byte sequences and Java primitives, between bytes and ISO-8859-1
 * strings, and between bytes and hex text, and joins byte arrays. Each fixed-width reader copies
 * its slice into a new array and decodes it with a private bytesToX method. Each writer encodes
 * with an xToBytes method and copies the result into place. Readers return -1 when the array is
 * too short, and writers return without writing. In TimeStamp, makeTimeStamp writes its 4-byte
 * length prefixes with intToBytes and verifyTimeStamp reads them back with bytesToInt.
 */
package com.pelritix.baselib.crypto.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 封装 对byte[]数据的各种操作
 */

public class BytesUtil {
    /*** 功  能： 八字节数据转换成 long 型   ***/
    private static long bytesToLong(byte[] ba) {
        if (8 != ba.length) {
            return -1;
        } else {
            // Casting a negative byte to long sign-extends it, so each shifted byte is masked to
            // clear every bit above its own position. Only ba[0] keeps its sign, which becomes the
            // sign of the result.
            long a = (long) ba[0] << 56 | (long) ba[1] << 48 & 0xffffffffffffffL | (long) ba[2] << 40 & 0xffffffffffffL | (long) ba[3] << 32 & 0xffffffffffL | (long) ba[4] << 24 & 0xffffffffL | (long) ba[5] << 16 & 0xffffffL
                    | (long) ba[6] << 8 & 0xffffL | ba[7] & 0xffL;
            return a;
        }
    }

    /*** 功  能： 四字节数据转换成 int 型   ***/
    public static int bytesToInt(byte[] ba) {
        if (4 != ba.length) {
            return -1;
        } else {
            // Example: {0x00, 0xFF, 0x01, 0x02} gives ba[1] << 16 = 0xFFFF0000, which is masked to
            // 0x00FF0000, so the result is 0x00FF0102 = 16711938.
            int a = ba[0] << 24 | ba[1] << 16 & 0xffffff | ba[2] << 8 & 0xffff | ba[3] & 0xff;
            return a;
        }
    }

    /*** 功  能： 两字节数据转换成 short 型   ***/
    private static short bytesToShort(byte[] ba) {
        if (2 != ba.length) {
            return -1;
        } else {
            // Only the low byte needs & 0xff, because the sign extension of ba[0] falls above bit
            // 15 and the cast to short drops it.
            short a = (short) ((short) ba[0] << 8 | (short) ba[1] & 0xff);
            return a;
        }
    }

    /*** 功  能： byte[] 型数据转换字串   ***/
    public static String bytesToString(byte[] ba) {
        String stream = "";
        try {
            // ISO-8859-1 maps each byte to exactly one char from 0 to 255, so stringToBytes turns
            // the result back into the same bytes.
            stream = new String(ba, "ISO-8859-1");
        } catch (UnsupportedEncodingException ex) {
            stream = new String(ba);
        }

        return stream;
    }

    /*** 功    能：从byte数组中取long型数据***参    数：ba[] --取数据的byte数组***           idx --开始的位置 *** 返    回：最后取得的数字*/
    public static long getLongFromBytes(byte ba[], int idx) {
        // Only the upper bound is checked. A negative idx reaches System.arraycopy, which throws
        // IndexOutOfBoundsException.
        if (idx + 8 > ba.length) {
            return -1;
        }

        byte[] baLong = new byte[8];
        System.arraycopy(ba, idx, baLong, 0, 8);

        return bytesToLong(baLong);
    }

    /*** 功    能：从byte数组中取整型数据***参    数：ba[] --取数据的byte数组***           idx --开始的位置 *** 返    回：最后取得的数字*/
    public static int getIntFromBytes(byte ba[], int idx) {
        if (idx + 4 > ba.length) {
            return -1;
        }

        byte[] baInt = new byte[4];
        System.arraycopy(ba, idx, baInt, 0, 4);

        return bytesToInt(baInt);
    }


    /*** 功    能：从byte数组中取short型数据***参    数：ba[] --取数据的byte数组***           idx --开始的位置 *** 返    回：最后取得的数字*/
    public static short getShortFromBytes(byte ba[], int idx) {
        if (idx + 2 > ba.length) {
            return -1;
        }

        byte[] baShort = new byte[2];
        System.arraycopy(ba, idx, baShort, 0, 2);

        return bytesToShort(baShort);
    }

    /*** 功    能：从byte数组中取字串数据***参    数：ba[] --取数据的byte数组***           idx --开始的位置***           length --长度 *** 返    回：最后取得的字串*/

    public static String getStringFromBytes(byte ba[], int idx, int length) {
        // There is no range check here, so an idx or length past the end of ba throws from
        // System.arraycopy.
        byte[] baRet = new byte[length];
        System.arraycopy(ba, idx, baRet, 0, length);

        return bytesToString(baRet);
    }

    /**
     * 功能： 八字节long转换成byte
     */
    public static byte[] longToBytes(long value) {
        byte[] b = new byte[8];
        // Bytes are written from most significant to least, the order bytesToLong reads them back
        // in.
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

    /*** 功  能： 四字节int型数据转换成byte   ***/
    public static byte[] intToBytes(int value) {
        byte[] b = new byte[4];
        // Example: 258 becomes {0, 0, 1, 2}.
        b[0] = (byte) ((value >> 24) & 0xFF);
        b[1] = (byte) ((value >> 16) & 0xFF);
        b[2] = (byte) ((value >> 8) & 0xFF);
        b[3] = (byte) (value & 0xFF);

        return b;
    }

    /**
     * 功能： 两字节short转换成byte
     */
    public static byte[] shortToBytes(short value) {
        byte[] b = new byte[2];
        b[0] = (byte) ((value >> 8) & 0xFF);
        b[1] = (byte) (value & 0xFF);

        return b;
    }

    /**
     * 功能： 字串转换成byte数据
     */

    public static byte[] stringToBytes(String value) {
        byte[] baStream = null;
        try {
            baStream = value.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException ex) {
            baStream = value.getBytes();
        }

        return baStream;
    }

    /**
     * 功    能：long型数据写到byte数组中
     * 参    数：value --要写入的值
     * ba[] --要写入的字串流
     * idx --开始的位置
     * 返    回： 无
     */

    public static void setLongInBytes(long value, byte ba[], int idx) {
        if (idx + 8 > ba.length) {
            return;
        }

        byte[] baLong = longToBytes(value);
        System.arraycopy(baLong, 0, ba, idx, 8);
    }

    /**
     * 功    能：整型数据写到byte数组中
     * 参    数：value --要写入的值
     * ba[] --要写入的字串流
     * idx --开始的位置
     * 返    回： 无
     */
    public static void setIntInBytes(int value, byte ba[], int idx) {
        if (idx + 4 > ba.length) {
            return;
        }

        byte[] baInt = intToBytes(value);
        System.arraycopy(baInt, 0, ba, idx, 4);
    }

    /**
     * 功    能：short型数据写到byte数组中
     * 参    数：value --要写入的值
     * ba[] --要写入的字串流
     * idx --开始的位置
     * 返    回： 无
     */

    public static void setShortInBytes(short value, byte ba[], int idx) {
        if (idx + 2 > ba.length) {
            return;
        }

        byte[] baShort = shortToBytes(value);
        System.arraycopy(baShort, 0, ba, idx, 2);
    }

    /*** 功    能：字串数据写到byte数组中***参    数：value --要写入的值***           ba[] --要写入的字串流***           idx --开始的位置 *** 返    回： 无*/
    public static void setStringInBytes(String value, byte ba[], int idx) {
        // The bound uses the char count. With ISO-8859-1 that equals the byte count, since each
        // char encodes to one byte.
        if (value == null || "".equals(value) || idx + value.length() > ba.length) {
            return;
        }

        byte[] baString = stringToBytes(value);
        System.arraycopy(baString, 0, ba, idx, value.length());
    }


    /**
     * 功    能：合并两个byte数组
     * 参    数：
     * bufDes --接收合并的bytes
     * bufSrc --被合并的bytes
     * pos    --源位置
     * srcLength  源长度
     * 返    回：合并后的byte[]
     */

    public static byte[] linkByteArray(byte[] bufDes, byte[] bufSrc, int pos, int srcLength) {
        int lenDes = bufDes.length;
        // srcLength is clamped to the bytes left after pos. For example, a source of length 10
        // with pos 6 and srcLength 8 copies 4 bytes, so the result is bufDes.length + 4 long.
        if (pos + srcLength > bufSrc.length) {
            srcLength = bufSrc.length - pos;
        }

        byte[] bufRet = new byte[lenDes + srcLength];

        System.arraycopy(bufDes, 0, bufRet, 0, lenDes);
        System.arraycopy(bufSrc, pos, bufRet, lenDes, srcLength);

        return bufRet;
    }


    /*** 功  能： byte数组转换成小写十六进制字串   ***/
    public static String binary2hex(byte data[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            sb.append(byte2hex(data[i]));
        }
        return sb.toString();
    }

    /*** 功  能： 单个byte转换成两位十六进制字串   ***/
    public static String byte2hex(byte b) {
        // The shift binds tighter than &, so this is (b >> 4) & 0xf. For b = -1, both nibbles are
        // 15 and the result is "ff".
        return new StringBuffer().
                append("0123456789abcdef".charAt(0xf & b >> 4))
                .append("0123456789abcdef".charAt(b & 0xf))
                .toString();
    }

    /*** 功  能： 取字串前两位十六进制字符转换成一个byte   ***/
    public static byte hex2byte(String hex) {
        byte r = 0;
        char c = hex.charAt(0);

        // Any char at or above 'A' is treated as a letter, and the later & 0xf makes lowercase
        // work too: 'a' gives 97 - 65 + 10 = 42, and 42 & 0xf = 10. Example: "3F" gives l = 3 and
        // r = 15, which makes 0x3F.
        byte l = (byte) (c >= 'A' ? (c - 'A' + 10) : (c - '0'));
        c = hex.charAt(1);
        r = (byte) (c >= 'A' ? (c - 'A' + 10) : (c - '0'));
        return (byte) (((l & 0xf) << 4) | (r & 0xf));
    }

    /*** 功  能： 十六进制字串转换成byte数组   ***/
    public static byte[] hex2binary(String hex) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The loop steps two chars at a time, so the text must have even length. Otherwise the
        // last substring has one char, and charAt(1) throws StringIndexOutOfBoundsException.
        for (int i = 0; i < hex.length(); i++, i++) {
            baos.write(hex2byte(hex.substring(i)));
        }
        return baos.toByteArray();
    }

    // 将网络字节序(大端)的四字节转换为数值
    public static long ntohl(byte in[]) {
        long out = 0;
        out |= (in[3] & 0x000000ff);
        out |= (in[2] << 8 & 0x0000ff00);
        out |= (in[1] << 16 & 0x00ff0000);
        // in[0] << 24 is a negative int when the top bit is set. The long mask sign-extends it and
        // then clears the upper bits, so the result stays unsigned. For example, {0xFF, 0, 0, 1}
        // gives 4278190081.
        out |= (in[0] << 24 & 0xff000000L);
        return out;
    }

    /*
     * Convert a UINT32 to network byte order.
     */
    public static byte[] htonl(long hl) {
        byte nbytes[] = new byte[4];
        // Only the low 32 bits of hl are kept, and any higher bits are dropped.
        nbytes[0] = (byte) (((hl) & 0XFF000000L) >> 24);
        nbytes[1] = (byte) (((hl) & 0X00FF0000L) >> 16);
        nbytes[2] = (byte) (((hl) & 0X0000FF00L) >> 8);
        nbytes[3] = (byte) (((hl) & 0X000000FFL));
        return nbytes;
    }

}
