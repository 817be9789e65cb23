/*
 * Signs and verifies PKCS#7 messages whose inputs and outputs are Base64 bytes. The two setters
 * decode and load the signer certificate and the password-protected private key into fields, and
 * sign reads both fields, so both setters must run before sign. addTrustedCertificate feeds the
 * shared TrustManager, which verify later consults. verify and the two getters decode their input
 * and delegate to PKCS7Signature. Every method catches any Exception, runtime ones included, and
 * rethrows it as ECCryptoProcessorException with a short Chinese message and the original cause
 * attached.
 */
package com.pelritix.baselib.crypto.processor;

import com.pelritix.baselib.crypto.exception.ECCryptoProcessorException;
import com.pelritix.baselib.crypto.manager.TrustManager;
import com.pelritix.baselib.crypto.protocol.PKCS7Signature;
import com.pelritix.baselib.crypto.util.CryptUtil;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.bouncycastle.util.encoders.Base64;

/**
 * 前置机签名验签处理，输入输出均为Base64编码
 */
public class ECCryptoProcessor {

	// 签名证书
	private X509Certificate signerCertificate = null;

	// 签名私钥
	private PrivateKey signerPrivatekey = null;

	/**
	 * 设置签名证书
	 *
	 * @param base64Cert Base64编码的签名证书
	 * @throws ECCryptoProcessorException
	 */
	public void setSignerCertificate(byte[] base64Cert) throws ECCryptoProcessorException {
		try {
			this.signerCertificate = CryptUtil.generateX509Certificate(Base64.decode(base64Cert));
		} catch (Exception e) {
			throw new ECCryptoProcessorException("设置签名证书失败", e);
		}
	}

	/**
	 * 设置签名私钥
	 *
	 * @param base64EncryptedKey Base64编码的加密私钥
	 * @param password 私钥保护密码
	 * @throws ECCryptoProcessorException
	 */
	public void setSignerPrivatekey(byte[] base64EncryptedKey, String password) throws ECCryptoProcessorException {
		try {
			// The decoded bytes must be a blob in the layout CryptUtil.encryptPrivateKey writes. A
			// null password fails on toCharArray, and that failure is wrapped like any other.
			this.signerPrivatekey = CryptUtil.decryptPrivateKey(Base64.decode(base64EncryptedKey), password.toCharArray());
		} catch (Exception e) {
			throw new ECCryptoProcessorException("设置签名私钥失败", e);
		}
	}

	/**
	 * 加入信任证书
	 *
	 * @param base64Cert Base64编码的信任证书
	 * @throws ECCryptoProcessorException
	 */
	public void addTrustedCertificate(byte[] base64Cert) throws ECCryptoProcessorException {
		try {
			// The certificate goes into the instance returned by TrustManager.getInstance(), not
			// into a field of this object, so verify calls on other processors see it too.
			TrustManager.getInstance().addTrustedCertificate(base64Cert);
		} catch (Exception e) {
			throw new ECCryptoProcessorException("添加信任证书失败", e);
		}
	}

	/**
	 * 签名，生成原文带签的PKCS#7消息签名
	 *
	 * @param message 消息原文
	 * @return Base64编码的消息签名
	 * @throws ECCryptoProcessorException
	 */
	public byte[] sign(byte[] message) throws ECCryptoProcessorException {
		try {
			// The one signer certificate is passed both as the signer and as the single
			// certificate in the chain.
			return Base64.encode(PKCS7Signature.sign(message, signerPrivatekey, signerCertificate, new X509Certificate[] { signerCertificate }, true));
		} catch (Exception e) {
			throw new ECCryptoProcessorException("签名失败", e);
		}
	}

	/**
	 * 验签：验证消息签名及签名证书的可信性，失败时抛出异常
	 *
	 * @param base64Signed Base64编码的消息签名
	 * @throws ECCryptoProcessorException
	 */
	public void verify(byte[] base64Signed) throws ECCryptoProcessorException {
		try {
			byte[] signedMessage = Base64.decode(base64Signed);
			// The signature is checked first, and only after that is the embedded signer
			// certificate checked against the trusted set. Either failure ends in the same
			// exception.
			PKCS7Signature.verifyAttachedSignature(signedMessage, null);
			TrustManager.getInstance().verify(PKCS7Signature.getSingerCertificate(signedMessage));
		} catch (Exception e) {
			throw new ECCryptoProcessorException("验签失败", e);
		}
	}

	/**
	 * 从消息签名中取得消息原文
	 *
	 * @param base64Signed Base64编码的消息签名
	 * @return 消息原文
	 * @throws ECCryptoProcessorException
	 */
	public byte[] getOrderMessage(byte[] base64Signed) throws ECCryptoProcessorException {
		try {
			// The content is extracted without checking the signature, so a caller that needs
			// authenticity calls verify on the same input first.
			return PKCS7Signature.getSourceMessage(Base64.decode(base64Signed));
		} catch (Exception e) {
			throw new ECCryptoProcessorException("获取消息原文失败", e);
		}
	}

	/**
	 * 从消息签名中取得签名证书
	 *
	 * @param base64Signed Base64编码的消息签名
	 * @return 签名证书
	 * @throws ECCryptoProcessorException
	 */
	public X509Certificate getSignerCertificate(byte[] base64Signed) throws ECCryptoProcessorException {
		try {
			return PKCS7Signature.getSingerCertificate(Base64.decode(base64Signed));
		} catch (Exception e) {
			throw new ECCryptoProcessorException("获取签名证书失败", e);
		}
	}
}
