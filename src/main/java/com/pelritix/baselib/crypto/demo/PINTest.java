/*
 * Runs a PIN-change exchange end to end in one method and prints each stage. A 3DES key derived
 * from the old PIN and salt encrypts a random challenge plus a fresh 24-byte session key. That
 * session key then encrypts the new PIN hash followed by a SHA-1 of that hash. The second half
 * rebuilds the old-PIN key and decrypts the first block to recover the session key. It then uses
 * that key to decrypt the second block and checks the hash against its check value.
 */
package com.pelritix.baselib.crypto.demo;

import com.pelritix.baselib.crypto.algorithm.DESede;
import com.pelritix.baselib.crypto.util.BytesUtil;
import com.pelritix.baselib.crypto.util.CryptUtil;

import java.security.SecureRandom;
import java.util.Arrays;

public class PINTest {

    public static void main(String[] args) throws Exception {
        String salt = "100000000000000001";
        String random = "1234567890123456";
        String oldpin = "5201314#w";
        String newPin = "dfwefasdf";
        byte[] holdpin = CryptUtil.digest((oldpin + salt).getBytes(), "SHA1");
        //生成DES密钥，由于是DESede算法，所以要24字节
        byte[] akey = new byte[24];
        // SHA-1 yields 20 bytes: bytes 0–15 fill the first two DES keys, and bytes 0–7 are copied
        // again as the third, so the first and third keys match.
        System.arraycopy(holdpin, 0, akey, 0, 16);
        System.arraycopy(holdpin, 0, akey, 16, 8);
        //生成一个加密密钥，由于是3DES，所以要24字节
        byte[] ekey = new byte[24];
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "SUN");
        sr.nextBytes(ekey);
        System.out.println("加密前的计算的加密密钥:" + BytesUtil.binary2hex(ekey));
        //准备加密数据，由随机数和加密密钥组成
        byte[] source = new byte[40];
        // Bytes 0–15 carry the challenge and bytes 16–39 the session key; the decrypting side
        // splits at these same offsets.
        System.arraycopy(random.getBytes(), 0, source, 0, 16);
        System.arraycopy(ekey, 0, source, 16, 24);
        byte[] data = DESede.encrypt(source, akey);
        String arc = BytesUtil.binary2hex(data);
        System.out.println("加密前的随机数:" + random);
        System.out.println("旧PIN码计算得到的认证数据:" + arc);
        byte[] hnewpin = CryptUtil.digest((newPin + salt).getBytes(), "SHA1");
        byte[] chk = CryptUtil.digest(hnewpin, "SHA1");

        byte[] hpinchk = new byte[40];
        // The hash sits in bytes 0–19 and its own SHA-1 in bytes 20–39, so the receiver can
        // confirm the decrypted hash by hashing it again.
        System.arraycopy(hnewpin, 0, hpinchk, 0, 20);
        System.arraycopy(chk, 0, hpinchk, 20, 20);

        byte[] data2 = DESede.encrypt(hpinchk, ekey);
        String utc = BytesUtil.binary2hex(data2);
        System.out.println("加密前计算的新PIN码和盐的哈希值:" + BytesUtil.binary2hex(hnewpin));

        //解密了
        byte[] akey2 = new byte[24];
        // Built exactly like akey; a different PIN, salt or byte layout gives a different key and
        // the session key is not recovered.
        System.arraycopy(CryptUtil.digest((oldpin + salt).getBytes(), "SHA1"), 0, akey2, 0, 16);
        System.arraycopy(holdpin, 0, akey2, 16, 8);

        byte[] data3 = DESede.decrypt(BytesUtil.hex2binary(arc), akey2);

        //得到随机数
        byte[] random2 = new byte[16];
        //还原加密密钥
        byte[] ekey2 = new byte[24];
        System.arraycopy(data3, 0, random2, 0, 16);
        System.arraycopy(data3, 16, ekey2, 0, 24);
        System.out.println("解密后得到的随机数:" + new String(random2));
        System.out.println("解密后得到的加密密钥:" + BytesUtil.binary2hex(ekey2));
        data3 = DESede.decrypt(BytesUtil.hex2binary(utc), ekey2);
        byte[] hnewpin2 = new byte[20];
        chk = new byte[20];
        System.arraycopy(data3, 0, hnewpin2, 0, 20);
        System.arraycopy(data3, 20, chk, 0, 20);
        System.out.println("解密后得到的新PIN码和盐的哈希值:" + BytesUtil.binary2hex(hnewpin2));
        System.out.println("解密后得到的新PIN码和盐的哈希值的校验值:" + BytesUtil.binary2hex(chk));
        //校验码的验证
        if (Arrays.equals(chk, CryptUtil.digest(hnewpin2, "SHA1"))) {
            System.out.println("校验值验证通过");
        }
    }
}
