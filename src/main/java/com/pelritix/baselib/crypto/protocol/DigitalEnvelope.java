/*
 * Seals data in an envelope and opens it again. encode makes a fresh key with DESede.createKey,
 * encrypts the data with it, encrypts that key with RSA.encrypt under the caller's key, and writes
 * both ciphertexts as length-prefixed blocks. decode reads the blocks back in the same order,
 * recovers the key with RSA.decrypt and decrypts the data. The two methods share only this byte
 * layout and the provider registered by the static block.
 */
package com.pelritix.baselib.crypto.protocol;

import com.pelritix.baselib.crypto.algorithm.DESede;
import com.pelritix.baselib.crypto.algorithm.RSA;
import com.pelritix.baselib.crypto.exception.DigitalEnvelopeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * @description 数字信封操作类，提供数字信封的生成及解封
 */

public class DigitalEnvelope {

	/**
	 * Provider name checked by the static block, which adds BouncyCastle only when no provider of
	 * this name is installed yet, so no duplicate is registered.
	 */
	public static String SECURITY_PROVIDER = "BC";

	//注册Bouncycastle安全提供者
	static{
		if(Security.getProvider(SECURITY_PROVIDER) == null){
			Security.addProvider(new BouncyCastleProvider());
		}
	}
	
    /**
     * 封装数字信封
     *
     * @param data 数据
     * @param key RSA密钥
     *
     * @return 封装后的数据
     * @throws DigitalEnvelopeException 
     */
    public static byte[] encode(byte[] data, byte[] key) throws DigitalEnvelopeException {
        byte[] encodedData = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
            // A new key on each call, so the key has to travel inside the envelope, encrypted
            // under the caller's RSA key.
            byte[] desedekey = DESede.createKey(DESede.DESEDE_KEY_168_BIT);
            byte[] encryptedData = DESede.encrypt(data, desedekey);
            byte[] encryptedKey = RSA.encrypt(desedekey, key);
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            // Layout: 4-byte big-endian length, data ciphertext, 4-byte length, key ciphertext; a
            // 24-byte data block and a 128-byte key block give 4+24+4+128 = 160 bytes.
            dos.writeInt(encryptedData.length);
            dos.write(encryptedData);
            dos.writeInt(encryptedKey.length);
            dos.write(encryptedKey);
            dos.flush();
            encodedData = baos.toByteArray();
        } catch (Exception e) {
            throw new DigitalEnvelopeException("fail to encapsulate digital envelope",e);
        } finally {
            // Closing dos also closes baos, so baos is closed separately only when that close
            // throws; close errors are swallowed so they cannot replace the result or the pending
            // exception.
            if(dos != null){
                try {
                    dos.close();
                } catch (Exception e) {
                    if(baos != null){
                        try {
                            baos.close();
                        } catch (Exception e1) {
                        }
                    }
                }
            }
        }
        if(encodedData == null){
            throw new DigitalEnvelopeException("unknown error inside encode function");
        }
        return encodedData;
    }

    /**
     * 解封数字信封
     *
     * @param data 数据
     * @param key RSA密钥
     *
     * @return 解封后的数据
     * @throws DigitalEnvelopeException 
     */
    public static byte[] decode(byte[] data, byte[] key) throws DigitalEnvelopeException {
        byte[] decodedData = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);
            // Read in the order encode wrote them. A negative length fails the array allocation,
            // and a length past the remaining bytes makes readFully hit end of stream; both
            // surface as the wrapped exception. Trailing bytes after the key block are ignored.
            int encryptedDataLength = dis.readInt();
            byte[] encryptedData = new byte[encryptedDataLength];
            dis.readFully(encryptedData);
            int encryptedKeyLength = dis.readInt();
            byte[] encryptedKey = new byte[encryptedKeyLength];
            dis.readFully(encryptedKey);
            byte[] decryptedKey = RSA.decrypt(encryptedKey, key);
            decodedData = DESede.decrypt(encryptedData, decryptedKey);
        } catch (Exception e) {
            throw new DigitalEnvelopeException("fail to decapsulate digital envelope",e);
        } finally {
            if(dis != null){
                try {
                    dis.close();
                } catch (Exception e) {
                    if(bais != null){
                        try {
                            bais.close();
                        } catch (Exception e1) {
                        }
                    }
                }
            }
        }
        if(decodedData == null){
            throw new DigitalEnvelopeException("unknown error inside decode function");
        }
        return decodedData;
    }

}
