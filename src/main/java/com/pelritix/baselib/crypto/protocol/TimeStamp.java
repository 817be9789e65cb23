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
    // 默认时间戳有效间隔10分钟
    /**
     * 默认时间戳可用间隔，10分钟
     */
    private static long INTERVAL_TIME = 600000;

    //注册Bouncycastle安全提供者
    static {
        // 判断是否包含BC，没有则则加入
        if (Security.getProvider("BC") == null) {
            // Registers BouncyCastle only if absent; all "BC" lookups below depend on it.
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /**
     * 使用默认有效间隔制作时间戳
     * 为摘要值hash生成时间戳，默认10分钟可用时间间隔
     *
     * @param hash      摘要值
     * @param base64Crt Base64编码的签署者证书
     * @param base64Crt 时间戳签名证书
     * @param base64Pvk Base64编码的签署者私钥
     * @param base64Pvk 时间戳签名私钥
     * @return 时间戳编码
     * @throws TimeStampException 证书无效或签名失败
     */
    public static byte[] makeTimeStamp(byte[] hash, String base64Crt, String base64Pvk)
            throws TimeStampException {
        // Delegates with the 10-minute default of 600000 ms.
        return makeTimeStamp(hash, base64Crt, base64Pvk, INTERVAL_TIME);
    }

    /**
     * 使用默认有效间隔制作时间戳
     * 为摘要值hash生成时间戳，默认10分钟可用时间间隔
     *
     * @param hash      摘要值
     * @param signerCrt 签署者证书
     * @param signerCrt 时间戳签名证书
     * @param signerPvk 签署者私钥
     * @param signerPvk 时间戳签名私钥
     * @return 时间戳编码
     * @throws TimeStampException 私钥无效或签名失败
     */
    public static byte[] makeTimeStamp(byte[] hash, X509Certificate signerCrt,
                                       PrivateKey signerPvk) throws TimeStampException {
        return makeTimeStamp(hash, signerCrt, signerPvk, INTERVAL_TIME);
    }

    /**
     * 制定时间有效间隔制作时间戳
     * 为摘要值hash生成时间戳
     *
     * @param hash         摘要值
     * @param base64Crt    Base64编码的签署者证书
     * @param base64Crt    时间戳签名证书
     * @param base64Pvk    Base64编码的签署者私钥
     * @param base64Pvk    时间戳签名私钥
     * @param intervalTime 有效间隔(毫秒)
     * @param intervalTime 可用时间间隔
     * @return 时间戳编码
     * @throws TimeStampException 证书无效或签名失败
     */
    public static byte[] makeTimeStamp(byte[] hash, String base64Crt, String base64Pvk,
                                       long intervalTime) throws TimeStampException {
        PrivateKey pvk = null;
        X509Certificate crt = null;
        // 解析签署者私钥
        try {
            // The private key must be RSA. A bad key, a bad certificate or a null string all give
            // the same TimeStampException.
            pvk = CryptUtil.generatePrivateKey(Base64.decode(base64Pvk.getBytes()), "RSA");
            crt = CryptUtil.generateX509Certificate(Base64.decode(base64Crt.getBytes()));
        } catch (Exception e) {
            throw new TimeStampException("\u65e0\u6548\u6570\u5b57\u8bc1\u4e66", e);
        }

        return makeTimeStamp(hash, crt, pvk, intervalTime);
    }

    /**
     * 制定时间有效间隔制作时间戳
     * 为摘要值hash生成时间戳
     *
     * @param hash         摘要值
     * @param signerCrt    签署者证书
     * @param signerCrt    时间戳签名证书
     * @param signerPvk    签署者私钥
     * @param signerPvk    时间戳签名私钥
     * @param intervalTime 有效间隔(毫秒)
     * @param intervalTime 可用时间间隔
     * @return 时间戳编码
     * @throws TimeStampException 私钥无效或签名失败
     */
    public static byte[] makeTimeStamp(byte[] hash, X509Certificate signerCrt,
                                       PrivateKey signerPvk,
                                       long intervalTime) throws TimeStampException {
        if (signerPvk == null) {
            throw new TimeStampException("\u65e0\u6548\u7b7e\u540d\u79c1\u94a5");
        }

        // A null hash is stamped as zero bytes, so its stored length is 0.
        if (hash == null) {
            hash = "".getBytes();
        }

        // Both times are epoch milliseconds as decimal strings from two separate Date reads, so
        // abatedate can exceed signdate + intervalTime by the time between reads. A negative
        // intervalTime gives a stamp that is already expired.
        byte[] timestamp = null;
        // 时间戳生成时间
        String signdate = String.valueOf(new Date().getTime());
        // 时间戳过期时间
        String abatedate = String.valueOf(new Date().getTime() + intervalTime);
        // 记录签名证书的列表
        List listchain = null;
        ByteArrayOutputStream baos = null;

        try {

            // 1.制作签名Data
            CMSSignedDataGenerator cms = new CMSSignedDataGenerator();

            // 2.添加签署者信息
            cms.addSigner(signerPvk, signerCrt, CMSSignedDataGenerator.DIGEST_SHA256);

            // 3.添加签名证书列表
            listchain = new ArrayList();
            // The list stays empty, so the stamp embeds no certificate and verifyTimeStamp must be
            // given the signing certificate directly.
            CertStore certstore = CertStore.getInstance("Collection",
                    new CollectionCertStoreParameters(listchain), "BC");
            cms.addCertificatesAndCRLs(certstore);

            // 4.时间戳必要信息结构 hashValue长度(4 byte) + hashValue +
            // signdate长度(4 byte) + signdate + abatedate长度(4 byte) + abatedate
            baos = new ByteArrayOutputStream();
            // Lengths are written by BytesUtil.intToBytes and read back by bytesToInt in
            // verifyTimeStamp, so the two must keep the same byte order. E.g. a 32-byte hash and
            // 13-digit times give 4+32+4+13+4+13 = 70 bytes.
            baos.write(BytesUtil.intToBytes(hash.length));
            baos.write(hash);
            baos.write(BytesUtil.intToBytes(signdate.length()));
            baos.write(signdate.getBytes());
            baos.write(BytesUtil.intToBytes(abatedate.length()));
            baos.write(abatedate.getBytes());
            // From here hash holds the whole packed structure; the original digest exists only
            // inside it.
            hash = baos.toByteArray();
            // The content is encapsulated so verifyTimeStamp can read the packed times from the
            // stamp itself.
            CMSProcessable msg = new CMSProcessableByteArray(hash);
            // true 表示将原始数据封装在签名数据中
            CMSSignedData signeddata = cms.generate(msg, true, "BC");
            timestamp = signeddata.getEncoded();

        } catch (Exception e) {
            throw new TimeStampException("\u7b7e\u540d\u5931\u8d25", e);
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
            }
        }

        // Non-null here, since every failure above throws.
        return timestamp;
    }

    /**
     * 校验 时间戳 客户端调用
     * 验证时间戳
     *
     * @param timeStamp 时间戳编码
     * @param base64Crt Base64编码的签署者证书
     * @param base64Crt 时间戳签名证书
     * @param base64Pvk Base64编码的签署者私钥
     * @param base64Pvk 时间戳签名私钥
     * @return 校验通过返回 true
     * @return true-验证成功，时间戳无效时抛出异常
     * @throws TimeStampException 证书无效、签名无效或时间戳过期
     */
    public static boolean verifyTimeStamp(byte[] timeStamp, String base64Crt, String base64Pvk)
            throws TimeStampException {
        PrivateKey pvk = null;
        X509Certificate crt = null;

        // Parsed as in makeTimeStamp: an RSA private key is required, and any parse failure gives
        // the same TimeStampException.
        try {
            // 解析签署者私钥
            pvk = CryptUtil.generatePrivateKey(Base64.decode(base64Pvk.getBytes()), "RSA");
            crt = CryptUtil.generateX509Certificate(Base64.decode(base64Crt.getBytes()));
        } catch (Exception e) {
            throw new TimeStampException("\u65e0\u6548\u6570\u5b57\u8bc1\u4e66", e);
        }

        return verifyTimeStamp(timeStamp, crt, pvk);
    }

    /**
     * 校验 时间戳
     * 验证时间戳
     *
     * @param timeStamp 时间戳编码
     * @param signerCrt 签署者证书
     * @param signerCrt 时间戳签名证书
     * @param signerPvk 签署者私钥
     * @param signerPvk 时间戳签名私钥
     * @return 校验通过返回 true
     * @return true-验证成功，时间戳无效时抛出异常
     * @throws TimeStampException 证书无效、签名无效或时间戳过期
     */
    public static boolean verifyTimeStamp(byte[] timeStamp, X509Certificate signerCrt,
                                          PrivateKey signerPvk)
            throws TimeStampException {
        boolean ret = false;

        // 检查签署者证书和私钥
        if (signerPvk == null || signerCrt == null) {
            throw new TimeStampException("\u65e0\u6548\u7b7e\u540d\u6570\u5b57\u8bc1\u4e66");
        }

        //验证时间戳签名
        ByteArrayInputStream bais = null;

        try {
            // 1.从编码值获取CMSSignedData解析类
            CMSSignedData cms = new CMSSignedData(timeStamp);
            // 2.获取签名者列表
            SignerInformationStore signerInfoStore = cms.getSignerInfos();
            Collection signerCollection = signerInfoStore.getSigners();
            Iterator signerIterator = signerCollection.iterator();

            // Every signer must verify with the certificate's public key and carry an unexpired
            // time; the first failure throws.
            while (signerIterator.hasNext()) {
                // 3.取得签名者
                SignerInformation signerInfo = (SignerInformation) signerIterator.next();
                // 4.用签署者公钥验证签名
                if (signerInfo.verify(signerCrt.getPublicKey(), "BC")) {
                    //验证签名成功
                    // 5.取得signedData中的原始签名数据信息
                    CMSProcessable signedContent = cms.getSignedContent();
                    byte[] baContent = (byte[]) signedContent.getContent();

                    // 6.取得时间戳值结构 hashValue长度(4 byte) + hashValue +
                    // signdate长度(4 byte) + signdate + abatedate长度(4 byte) + abatedate
                    bais = new ByteArrayInputStream(baContent);
                    // The hash and signdate are read only to reach abatedate. Dropping either read
                    // shifts the offsets, and the expiry is then parsed from the wrong bytes.
                    byte[] baLength = new byte[4];

                    // 6-1 读取hashValue值
                    //摘要值
                    bais.read(baLength); // hashValue长度
                    // A negative length fails on allocation and is reported by the generic catch
                    // as an invalid timestamp.
                    byte[] baHashValue = new byte[BytesUtil.bytesToInt(baLength)];
                    bais.read(baHashValue); // hashValue

                    // 6-2 读取signdate
                    //签名时间
                    bais.read(baLength); // signdate 长度
                    byte[] baSigntime = new byte[BytesUtil.bytesToInt(baLength)];
                    bais.read(baSigntime); // signdate

                    // 6-3 读取abatedate
                    //过期时间
                    bais.read(baLength); // abatedate 长度
                    byte[] baAbatetime = new byte[BytesUtil.bytesToInt(baLength)];
                    // The expiry check below accepts the stamp up to and including the abatedate
                    // millisecond; text that is not a number throws and is wrapped by the generic
                    // catch.
                    bais.read(baAbatetime); // abatedate

                    // 7.检查时间差
                    if (new Date().getTime() <= Long.parseLong(new String(baAbatetime))) {
                        //时间戳有效
                    } else {
                        throw new TimeStampException("\u65f6\u95f4\u6233\u5df2\u7ecf\u8fc7\u671f!");
                    }
                } else {
                    throw new TimeStampException("\u65f6\u95f4\u6233\u7b7e\u540d\u65e0\u6548!");
                }
            }
            // Checked after the loop because an empty signer set never enters it; without this, a
            // stamp with no signers would pass.
            if (signerCollection.isEmpty()) {
                throw new TimeStampException("\u65f6\u95f4\u6233\u7b7e\u540d\u65e0\u6548!");
            }

            ret = true;
        } catch (TimeStampException tse) {
            // Rethrown unchanged so the expiry and signature messages are not replaced by the
            // generic one.
            throw tse;
        } catch (Exception e) {
            throw new TimeStampException("\u65e0\u6548\u7684\u65f6\u95f4\u6233!", e);
        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }
            } catch (Exception e) {
            }
        }

        // Always true when reached; every failure throws instead.
        return ret;

    }

}
