package com.pelritix.baselib.crypto.protocol;

import com.pelritix.baselib.crypto.exception.TimeStampException;
import com.pelritix.baselib.crypto.util.BytesUtil;
import com.pelritix.baselib.crypto.util.CryptUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

/**
 * @description 时间戳类，生成时间戳及验证时间戳
 */

public class TimeStamp {

	//注册Bouncycastle安全提供者
	static{
		if(Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}
	
	/**
	 * 默认时间戳可用间隔，10分钟
	 */
	private static long INTERVAL_TIME = 10 * 60 * 1000;

	/**
	 * 为摘要值hash生成时间戳，默认10分钟可用时间间隔
	 * <p/>
	 *
	 * @param hash 摘要值
	 * @param base64Crt 时间戳签名证书
	 * @param base64Pvk 时间戳签名私钥
	 *
	 * @return 时间戳
	 * @throws TimeStampException 
	 */
	public static byte[] makeTimeStamp(byte[] hash, String base64Crt, String base64Pvk) throws TimeStampException {
		return makeTimeStamp(hash, base64Crt, base64Pvk, INTERVAL_TIME);
	}

	/**
	 * 为摘要值hash生成时间戳
	 * <p/>
	 *
	 * @param hash         摘要值
	 * @param base64Crt    时间戳签名证书
	 * @param base64Pvk    时间戳签名私钥
	 * @param intervalTime 可用时间间隔
	 *
	 * @return 时间戳
	 * @throws TimeStampException 
	 */
	public static byte[] makeTimeStamp(byte[] hash, String base64Crt, String base64Pvk, long intervalTime) throws TimeStampException {
		PrivateKey signerPvk = null;
		X509Certificate signerCrt = null;
		try {
			signerPvk = CryptUtil.generatePrivateKey(Base64.decode(base64Pvk.getBytes()), "RSA");
			signerCrt = CryptUtil.generateX509Certificate(Base64.decode(base64Crt.getBytes()));
		} catch (Exception e) {
			throw new TimeStampException("无效数字证书", e);
		}
		return makeTimeStamp(hash, signerCrt, signerPvk, intervalTime);
	}

	/**
	 * 为摘要值hash生成时间戳，默认10分钟可用时间间隔
	 * <p/>
	 *
	 * @param hash      摘要值
	 * @param signerCrt 时间戳签名证书
	 * @param signerPvk 时间戳签名私钥
	 *
	 * @return 时间戳
	 * @throws TimeStampException 
	 */
	public static byte[] makeTimeStamp(byte[] hash, X509Certificate signerCrt, PrivateKey signerPvk) throws TimeStampException {
		return makeTimeStamp(hash, signerCrt, signerPvk, INTERVAL_TIME);
	}

	/**
	 * 为摘要值hash生成时间戳
	 * <p/>
	 *
	 * @param hash         摘要值
	 * @param signerCrt    时间戳签名证书
	 * @param signerPvk    时间戳签名私钥
	 * @param intervalTime 可用时间间隔
	 *
	 * @return 时间戳
	 * @throws TimeStampException 
	 */
	public static byte[] makeTimeStamp(byte[] hash, X509Certificate signerCrt, PrivateKey signerPvk, long intervalTime) throws TimeStampException {
		if (signerPvk == null) {
			throw new TimeStampException("无效签名私钥");
		}
		if (hash == null) {
			hash = "".getBytes();
		}
		byte[] timestamp = null;
		String signdate = String.valueOf(new Date().getTime());
		String abatedate = String.valueOf(new Date().getTime() + intervalTime);
		ByteArrayOutputStream baos = null;
		try {
			CMSSignedDataGenerator cms = new CMSSignedDataGenerator();
			cms.addSigner(signerPvk, signerCrt, CMSSignedDataGenerator.DIGEST_SHA1);
			List listchain = new ArrayList();
			CertStore certstore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(listchain), "BC");
			cms.addCertificatesAndCRLs(certstore);
			baos = new ByteArrayOutputStream();
			baos.write(BytesUtil.intToBytes(hash.length));
			baos.write(hash);
			baos.write(BytesUtil.intToBytes(signdate.length()));
			baos.write(signdate.getBytes());
			baos.write(BytesUtil.intToBytes(abatedate.length()));
			baos.write(abatedate.getBytes());
			CMSProcessable msg = new CMSProcessableByteArray(baos.toByteArray());
			CMSSignedData signedData = cms.generate(msg, true, "BC");
			timestamp = signedData.getEncoded();
		} catch (Exception e) {
			throw new TimeStampException("签名失败", e);
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e) {
			}
		}
		return timestamp;
	}

	/**
	 * 验证时间戳
	 * <p/>
	 *
	 * @param timeStamp 时间戳
	 * @param base64Crt 时间戳签名证书
	 * @param base64Pvk 时间戳签名私钥
	 *
	 * @return true-验证成功，时间戳无效时抛出异常
	 * @throws TimeStampException 
	 */
	public static boolean verifyTimeStamp(byte[] timeStamp, String base64Crt, String base64Pvk) throws TimeStampException {
		PrivateKey signerPvk = null;
		X509Certificate signerCrt = null;
		try {
			signerPvk = CryptUtil.generatePrivateKey(Base64.decode(base64Pvk.getBytes()), "RSA");
			signerCrt = CryptUtil.generateX509Certificate(Base64.decode(base64Crt.getBytes()));
		} catch (Exception e) {
			throw new TimeStampException("无效数字证书", e);
		}
		return verifyTimeStamp(timeStamp, signerCrt, signerPvk);
	}

	/**
	 * 验证时间戳
	 * <p/>
	 *
	 * @param timeStamp 时间戳
	 * @param signerCrt 时间戳签名证书
	 * @param signerPvk 时间戳签名私钥
	 *
	 * @return true-验证成功，时间戳无效时抛出异常
	 * @throws TimeStampException 
	 */
	public static boolean verifyTimeStamp(byte[] timeStamp, X509Certificate signerCrt, PrivateKey signerPvk) throws TimeStampException {
		boolean ret = false;
		if (signerPvk == null || signerCrt == null) {
			throw new TimeStampException("无效签名数字证书");
		}
		//验证时间戳签名
		ByteArrayInputStream bais = null;
		try {
			CMSSignedData cms = new CMSSignedData(timeStamp);
			SignerInformationStore signerInfoStore = cms.getSignerInfos();
			Collection signerCollection = signerInfoStore.getSigners();
			Iterator signerIterator = signerCollection.iterator();
			while (signerIterator.hasNext()) {
				SignerInformation signerInfo = (SignerInformation) signerIterator.next();
				if (signerInfo.verify(signerCrt.getPublicKey(), "BC")) {
					//验证签名成功
					byte[] baContent = (byte[]) cms.getSignedContent().getContent();
					bais = new ByteArrayInputStream(baContent);
					//摘要值
					byte[] baLength = new byte[4];
					bais.read(baLength);
					byte[] baHashValue = new byte[BytesUtil.bytesToInt(baLength)];
					bais.read(baHashValue);
					//签名时间
					bais.read(baLength);
					byte[] baSigntime = new byte[BytesUtil.bytesToInt(baLength)];
					bais.read(baSigntime);
					//过期时间
					bais.read(baLength);
					byte[] baAbatetime = new byte[BytesUtil.bytesToInt(baLength)];
					bais.read(baAbatetime);
					if (new Date().getTime() <= Long.parseLong(new String(baAbatetime))) {
						//时间戳有效
					} else {
						throw new TimeStampException("时间戳已经过期!");
					}
				} else {
					throw new TimeStampException("时间戳签名无效!");
				}
			}
			ret = true;
		} catch (TimeStampException tse) {
			throw tse;
		} catch (Exception e) {
			throw new TimeStampException("无效的时间戳!", e);
		} finally {
			try {
				if (bais != null) {
					bais.close();
				}
			} catch (Exception e) {
			}
		}
		return ret;
	}
}
