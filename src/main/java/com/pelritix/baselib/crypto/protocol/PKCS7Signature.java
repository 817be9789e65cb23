/*
 * Builds and checks CMS (PKCS#7) signed data through BouncyCastle under the "BC" provider, which
 * the static block registers once. sign returns the encoded structure, with the content embedded
 * or detached. The two verify methods walk every signer and check it either with a caller-given
 * public key or with the certificate found in the embedded store by the signer's id. The attached
 * verifier throws on failure, while the detached one turns any failure into false. The remaining
 * methods pull out the first signer's certificate or the embedded content.
 */
package com.pelritix.baselib.crypto.protocol;

import com.pelritix.baselib.crypto.exception.PKCS7SignatureException;

import java.io.ByteArrayInputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.CMSSignedDataParser;
import org.bouncycastle.cms.CMSTypedStream;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * @description PKCS#7消息签名构建类和验签类
 */
public class PKCS7Signature {

	//注册Bouncycastle安全提供者
	static{
		if(Security.getProvider("BC") == null){
			Security.addProvider(new BouncyCastleProvider());
		}
	}
	
	/**
	 * 创建PKCS#7消息签名
	 * <p/>
	 *
	 * @param message 原文消息
	 * @param signerPrivatekey 签名私钥
	 * @param signerCertificate 签名数字证书
	 * @param chain 要包含到PKCS#7消息签名中的证书链，为null则不包含
	 * @param attach 是否原文带签 true：原文带签 false：脱离式签名
	 *
	 * @return 消息签名值
	 * @throws PKCS7SignatureException 
	 */
	public static byte[] sign(byte[] message, PrivateKey signerPrivatekey, X509Certificate signerCertificate, X509Certificate[] chain,boolean attach) throws PKCS7SignatureException {
		try {
			CMSSignedDataGenerator cms = new CMSSignedDataGenerator();
			// Each signature uses the SHA-1 digest, and the signer is identified by
			// signerCertificate.
			cms.addSigner(signerPrivatekey, signerCertificate, CMSSignedDataGenerator.DIGEST_SHA1);
			// Only the certificates in chain go into the embedded store; a null chain leaves it
			// empty. Verifying later with a null public key looks the signer up in that store, so
			// a null chain breaks that path.
			List listchain = new ArrayList();
			if (chain != null) {
				for (int i = 0; i < chain.length; i++) {
					listchain.add(chain[i]);
				}
			}
			// "Collection" selects an in-memory store built from the list; it must come from the
			// same "BC" provider used elsewhere in the class.
			CertStore cstore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(listchain), "BC");
			cms.addCertificatesAndCRLs(cstore);
			CMSProcessable msg = new CMSProcessableByteArray(message);
			//生成原文带签或者分离式签名值
			return cms.generate(msg, attach, "BC").getEncoded();
		} catch (Exception e) {
			throw new PKCS7SignatureException("对消息进行签名失败", e);
		}
	}

	/**
	 * 验证PKCS#7消息签名，本接口适用于验证原文带签名形式的验证。
	 * <p/>
	 *
	 * @param signedMessage 消息签名值
	 * @param signerPublickey 签名公钥，如果为null，则使用消息签名自带的公钥
	 *
	 * @throws PKCS7SignatureException 
	 */
	public static void verifyAttachedSignature(byte[] signedMessage, PublicKey signerPublickey) throws PKCS7SignatureException {
		// Checked up front so a null input gets its own message rather than a parse failure.
		if (signedMessage == null) {
			throw new PKCS7SignatureException("消息签名不能为空");
		}
		try {
			CMSSignedData cms = new CMSSignedData(signedMessage);
			CertStore certStore = cms.getCertificatesAndCRLs("Collection", "BC");
			SignerInformationStore signerInfoStore = cms.getSignerInfos();
			Collection signerCollection = signerInfoStore.getSigners();
			Iterator signerIterator = signerCollection.iterator();
			// Every signer must pass; the first failure throws, so a message with one good and one
			// bad signer is rejected.
			while (signerIterator.hasNext()) {
				SignerInformation signerInfo = (SignerInformation) signerIterator.next();
				if (signerPublickey == null) {
					// Matches certificates by the signer's id, and only the first match is used.
					Collection certCollection = certStore.getCertificates(signerInfo.getSID());
					Iterator certificateItertor = certCollection.iterator();
					if (certificateItertor.hasNext()) {
						X509Certificate signcert = (X509Certificate) certificateItertor.next();
						if (!signerInfo.verify(signcert.getPublicKey(), "BC")) {
							throw new PKCS7SignatureException("使用消息签名中自带的证书链进行验签失败！");
						}
					} else {
						throw new PKCS7SignatureException("消息签名中没有包含签名证书！");
					}
				} else {
					if (!signerInfo.verify(signerPublickey, "BC")) {
						throw new PKCS7SignatureException("使用传入的公钥验签失败");
					}
				}
			}
			// With no signers the loop does nothing, so without this check an unsigned message
			// would pass.
			if (signerCollection.isEmpty()) {
				throw new PKCS7SignatureException("消息签名中没有签名者信息！");
			}
		} catch (PKCS7SignatureException pe) {
			// Rethrown as is, so the specific message is not wrapped again by the generic handler
			// below.
			throw pe;
		} catch (Exception e) {
			throw new PKCS7SignatureException("验证带原文的消息签名失败", e);
		}
	}

	/**
	 * 验证PKCS#7消息签名，本接口适用于验证脱离式签名的验证。
	 * <p/>
	 *
	 * @param message 消息原文
	 * @param signedMessage 消息签名值
	 * @param signerPublickey 签名公钥，如果为null，则使用消息签名自带的公钥
	 *
	 * @return true-验签成功 false-验签失败
	 */
	public static boolean verifyDetachedSignature(byte[] message, byte[] signedMessage, PublicKey signerPublickey) {
		boolean result = false;
		// Null inputs return false rather than throwing, in line with this method's boolean
		// contract.
		if (message == null) {
			return result;
		}
		if (signedMessage == null) {
			return result;
		}
		try {
			// The message is supplied as the external content, since a detached signature carries
			// none of its own.
			CMSSignedDataParser parser = new CMSSignedDataParser(new CMSTypedStream(new ByteArrayInputStream(message)), signedMessage);
			// The content must be read through before signer information is used, so the digests
			// over it are computed for the checks below.
			parser.getSignedContent().drain();
			CertStore certStore = parser.getCertificatesAndCRLs("Collection", "BC");
			SignerInformationStore signersStore = parser.getSignerInfos();
			Collection signers = signersStore.getSigners();
			Iterator signerIterator = signers.iterator();
			while (signerIterator.hasNext()) {
				SignerInformation signerInfo = (SignerInformation) signerIterator.next();
				if (signerPublickey == null) {
					Collection certCollection = certStore.getCertificates(signerInfo.getSID());
					Iterator certificateItertor = certCollection.iterator();
					if (certificateItertor.hasNext()) {
						X509Certificate signcert = (X509Certificate) certificateItertor.next();
						if (signerInfo.verify(signcert.getPublicKey(), "BC")) {
							//验签成功
						} else {
							throw new PKCS7SignatureException("使用消息签名中自带的证书链进行验签失败");
						}
					} else {
						throw new PKCS7SignatureException("使用消息签名中自带的证书链进行验签失败");
					}
				} else {
					if (!signerInfo.verify(signerPublickey, "BC")) {
						throw new PKCS7SignatureException("使用传入的公钥验签失败");
					}
				}
			}
			if (signers.isEmpty()) {
				throw new PKCS7SignatureException("消息签名中没有签名者信息");
			}
			// Reached only when every signer has verified and there was at least one.
			result = true;
		} catch (PKCS7SignatureException pe) {
			// Failures are only printed; callers see just false and cannot tell a bad signature
			// from malformed input.
			pe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 从PKCS#7消息签名中取得签名证书
	 * <p/>
	 *
	 * @param signedMessage 消息签名值
	 *
	 * @return 签名证书，未找到时为null
	 * @throws PKCS7SignatureException 
	 */
	public static X509Certificate getSingerCertificate(byte[] signedMessage) throws PKCS7SignatureException {
		X509Certificate signerCertificate = null;
		try {
			CMSSignedData signedData = new CMSSignedData(signedMessage);
			CertStore certStore = signedData.getCertificatesAndCRLs("Collection", "BC");
			SignerInformationStore signersStore = signedData.getSignerInfos();
			Collection signers = signersStore.getSigners();
			Iterator signerIterator = signers.iterator();
			// Only the first signer is considered. The result stays null when there are no signers
			// or no certificate matches its id.
			if (signerIterator.hasNext()) {
				SignerInformation signerInfo = (SignerInformation) signerIterator.next();
				Collection certCollection = certStore.getCertificates(signerInfo.getSID());
				Iterator certificateItertor = certCollection.iterator();
				if (certificateItertor.hasNext()) {
					signerCertificate = (X509Certificate) certificateItertor.next();
				}
			}
			return signerCertificate;
		} catch (Exception e) {
			throw new PKCS7SignatureException("从消息签名中获取证书失败", e);
		}
	}

	/**
	 * 从PKCS#7消息签名中取得签名证书
	 * <p/>
	 *
	 * @param signedMessage 消息签名值
	 *
	 * @return 签名证书，未找到或出错时为null
	 */
	public static X509Certificate getCertification(byte[] signedMessage) {
		X509Certificate signcert = null;
		try {
			// Any failure is printed and yields null, so null here means either not found or
			// error.
			signcert = getSingerCertificate(signedMessage);
		} catch (PKCS7SignatureException pse) {
			pse.printStackTrace();
		}
		return signcert;
	}

	/**
	 * 从PKCS#7原文带签消息签名中取得数据明文
	 * <p/>
	 *
	 * @param signedMessage 消息签名值
	 *
	 * @return 消息原文
	 * @throws PKCS7SignatureException 
	 */
	public static byte[] getSourceMessage(byte[] signedMessage) throws PKCS7SignatureException {
		try {
			CMSSignedData signedData = new CMSSignedData(signedMessage);
			// Meant for attached signatures, where the signed content is embedded and comes back
			// as a byte array.
			return (byte[]) signedData.getSignedContent().getContent();
		} catch (Exception e) {
			throw new PKCS7SignatureException("从消息签名中获取消息原文失败", e);
		}
	}
}
