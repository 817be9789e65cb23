/*
 * Keeps one shared store of trusted CA certificates and an optional revocation list, and checks
 * certificate chains against them. Certificates enter the store through addTrustedChain, either
 * directly or after being parsed from Base64 text or .crt files, and are keyed by subject X500
 * name. verify walks a chain pairwise through checkValidity, then looks up the last certificate's
 * issuer name in the store and checks that certificate against the stored one. checkValidity tests
 * dates, the issuer's signature and revocation, reloading the list from crlPath once its
 * next-update time has passed. The store and CRL path must be set up before verify can succeed.
 */
package com.pelritix.baselib.crypto.manager;

import com.pelritix.baselib.crypto.exception.TrustManagerException;
import com.pelritix.baselib.crypto.util.CryptUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;

import org.bouncycastle.util.encoders.Base64;

/**
 * 信任管理,完成证书链验证、证书有效期验证、证书吊销验证.
 *
 * 公钥验证工具
 */
public class TrustManager {

    // 信任证书库.
    /** 信任证书链 */
    private HashMap hmTrustStore = null;

    // 证书吊销列表.
    /** 吊销证书列表 */
    private X509CRL crl = null;

    // 证书吊销列表文件路径.
    private String crlPath = null;

    // 信任管理.
    private static TrustManager trustMan = null;

    /**
     * Private so instances come only from getInstance; the instance starts with an empty store and
     * no revocation list.
     */
    private TrustManager() {

        if (this.hmTrustStore == null)
            this.hmTrustStore = new HashMap();
    }

    /**
     * 获取信任管理实例
     * 获取管理器实例
     * 
     * @return 信任管理实例
     * @return 管理器实例
     */
    public static synchronized TrustManager getInstance() {

        // Lazy creation under the class lock gives all callers one instance; only this method is
        // synchronized, and the store and CRL fields are read and written by the other methods
        // without locking.
        if (trustMan == null)
            trustMan = new TrustManager();

        return trustMan;
    }

    /**
     * 创建信任证书/信任证书链,证书/证书链验证成功后加入到信任仓库中.
     * 添加受信任证书链.验证其是否受信并在有效期内,
     * 有效则将受信任的CA证书添加到信任库
     * 
     * @param trustedChain
     *            证书链,注意将证书链中根证书(trustedChain[trustedChain.length - 1])为自签名.
     * @param trustedChain 待设置的证书列表,后一个为前一个的颁发者
     * @throws TrustManagerException
     * @throws TrustManagerException 当出错时抛出异常
     * @throws CertificateExpiredException
     * @throws CertificateExpiredException 当证书超期时抛出异常
     * @throws CertificateNotYetValidException
     * @throws CertificateNotYetValidException 当证书未生效时抛出异常
     */
    public void addTrustedChain(X509Certificate[] trustedChain) throws TrustManagerException, CertificateExpiredException,
            CertificateNotYetValidException {
        // A null chain is ignored without error, whereas verify rejects a null chain with an
        // exception.
        if (trustedChain == null)
            return;

        // 验证证书链.
        int startIndex = 0;
        //验证信任证书链中各证书的有效期及数字签名
        for (int i = 0; i < trustedChain.length - 1; i++)
            //校验证书性质
            this.checkValidity(trustedChain[i], trustedChain[i + 1]);

        // 验证证书的自身有效性.
        //验证证书的有效性
        int rootIndex = trustedChain.length - 1;
        // Nothing is stored until every check passes, so a failure leaves the store unchanged;
        // entries are keyed by subject X500 name, so a certificate whose subject matches an
        // existing entry replaces it.
        String subjectDN = trustedChain[rootIndex].getSubjectDN().getName();
        // The last certificate is only date-checked here, and all its failures surface as
        // TrustManagerException, unlike earlier entries whose date failures come out of
        // checkValidity as the certificate exceptions.
        try {
            trustedChain[rootIndex].checkValidity(new Date());
        } catch (CertificateExpiredException ex) {
            throw new TrustManagerException("证书【" + subjectDN + "】已经过期!");
        } catch (CertificateNotYetValidException ex) {
            throw new TrustManagerException("证书【" + subjectDN + "】尚未生效!");
        } catch (Exception ex) {
            throw new TrustManagerException("证书【" + subjectDN + "】不可使用!");
        }

        // 证书验证成功之后,置入信任库中.
        //缓存信任链
        for (int i = startIndex; i < trustedChain.length; i++)
            this.hmTrustStore.put(trustedChain[i].getSubjectX500Principal().getName(), trustedChain[i]);
    }
    
    /**
     * 注册信任证书或信任证书链,等同于addTrustedChain方法.
     * 添加信任路径.验证其是否受信并在有效期内,
     * 有效则将受信任的CA证书添加到信任库
     * @param trustPath
     *            证书链,注意将证书链中根证书(trustPath[trustPath.length - 1])为自签名.
     * @param trustPath 待设置的证书列表,后一个为前一个的颁发者
     * @throws TrustManagerException
     * @throws TrustManagerException 当出错时抛出异常
     * @throws CertificateExpiredException
     * @throws CertificateExpiredException 当证书超期时抛出异常
     * @throws CertificateNotYetValidException 
     * @throws CertificateNotYetValidException 当证书未生效时抛出异常
     */
    public void addTrustPath(X509Certificate[] trustPath) throws TrustManagerException, CertificateExpiredException, CertificateNotYetValidException {
        // Pure delegation, with the same checks and exceptions as addTrustedChain.
        addTrustedChain(trustPath);
    }

    /**
     * 将信任证书链加入信任证书库.
     * 添加信任证书链目录,目录中为BASE64编码的证书
     * 
     * @param trustedDirectory
     *            信任证书链存放目录.
     * @param trustedDirectory 证书链目录
     * @throws TrustManagerException
     * @throws TrustManagerException 处理出错时抛出异常
     */
    public void addTrustedDirectory(String trustedDirectory) throws TrustManagerException {

        if (trustedDirectory == null) {
            throw new TrustManagerException("设置信任证书链目录失败，无效的参数。");
        }

        ByteArrayOutputStream baos = null;
        BufferedReader br = null;
        try {
            File file = new File(trustedDirectory);
            // Only names ending in .crt pass CertFilenameFilter; listFiles returns null when the
            // path is not a readable directory, and the resulting exception is wrapped by the
            // catch below like any other.
            File[] files = file.listFiles(new CertFilenameFilter());

            // Files are handled in listing order, each as a one-certificate chain; the first
            // failing file stops the loop, leaving certificates from earlier files already in the
            // store.
            for (int i = 0; i < files.length; i++) {
                // 关闭上一个文件的读取流.
                if (br != null) {
                    // The previous file's reader is closed before reuse, because the finally block
                    // only closes the reader left open by the last file.
                    br.close();
                }
                br = new BufferedReader(new FileReader(files[i]));
                baos = new ByteArrayOutputStream();
                String line = br.readLine();
                // A PEM header line is skipped if present; otherwise the first line is taken as
                // Base64 data. An empty file makes line null here, and that failure is wrapped as
                // TrustManagerException.
                if (line.startsWith("-----BEGIN")) {
                    line = br.readLine();
                }
                // Lines are concatenated without separators until the END marker or end of file;
                // for example a header, two data lines and a footer yield just the two data lines
                // joined into one Base64 string.
                do {
                    baos.write(line.getBytes());
                    line = br.readLine();
                } while (line != null && !line.startsWith("-----END"));

                // A single certificate forms its own chain, so it is treated as the root and only
                // its dates are checked before it is stored.
                X509Certificate[] certList = { CryptUtil.generateX509Certificate(Base64.decode(baos.toByteArray())) };
                this.addTrustedChain(certList);
            }
        } catch (Exception ex) {
            // Every failure, including date, decode and parse errors, is wrapped with its cause
            // kept.
            throw new TrustManagerException("设置信任证书链目录失败", ex);
        } finally {
            // Close errors are ignored so they cannot replace the exception already being thrown.
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
    }
    
    /**
     * 将信任证书链加入信任证书库,等同于addTrustedDirectory方法. 
     * 添加信任证书链目录,目录中为BASE64编码的证书
     * @param trustDirectory
     *            信任证书链存放目录.
     * @param trustDirectory 待加入信任库的证书目录
     * @return boolean <br>
     *         true 设置信任证书链目录成功.<br>
     *         false 设置信任证书链目录失败.<br>
     * @return 成功时返回true;失败时返回false
     */
    public boolean addTrustAuthority(String trustDirectory) {
        // Boolean form of addTrustedDirectory: any TrustManagerException becomes false and its
        // cause is discarded.
        boolean result = false;
        try {
            addTrustedDirectory(trustDirectory);
            result = true;
        } catch (TrustManagerException tme) {
            result = false;
        }
        return result;
    }
    
    /**
     * 将信任证书加入信任证书库.
     * 添加信任证书,证书为BASE64编码的证书
     * 
     * @param base64EncodedCertificate
     *            Base64编码存放的信任证书.
     * @param base64EncodedCertificate 待添加为信任证书的证书内容
     * @throws TrustManagerException
     * @throws TrustManagerException 处理出错时抛出异常
     */
    public void addTrustedCertificate(byte[] base64EncodedCertificate) throws TrustManagerException {
        if (base64EncodedCertificate == null) {
            throw new TrustManagerException("添加信任证书失败，无效的参数。");
        }
        try {
            // The whole array is Base64-decoded into certificate bytes, and the resulting
            // one-element chain passes through addTrustedChain, which checks only its dates.
            X509Certificate[] chain = { CryptUtil.generateX509Certificate(Base64.decode(base64EncodedCertificate)) };
            addTrustedChain(chain);
        } catch (Exception ex) {
            // Decode and parse errors, as well as date failures, all leave here as
            // TrustManagerException with the cause kept.
            throw new TrustManagerException("添加信任证书失败", ex);
        }
    }
    
    /**
     * 将信任证书加入信任证书库,等同于addTrustedCertificate方法.
     * 添加信任证书信任库
     * @param trustContent
     *            Base64编码存放的信任证书.
     * @param trustContent 信任证书内容
     * @return boolean <br>
     *         true 添加信任证书成功.<br>
     *         false 添加信任证书失败.<br>
     * @return 添加成功时返回true;失败时返回false
     */
    public boolean addTrust(String trustContent) {
        boolean result = false;
        try {
            // The text is turned into bytes with the platform default charset; success returns
            // true, and a TrustManagerException returns false without its cause.
            addTrustedCertificate(trustContent.getBytes());
            result = true;
        } catch (TrustManagerException tme) {
            result = false;
        }
        return result;
    }
    
    /**
     * 设置证书吊销列表文件路径,并加载证书吊销列表.
     * 设置吊销证书存放路径
     * 
     * @param crlPath
     *            证书吊销列表(*.crl)文件路径.
     * @param crlPath 存放路径值
     */
    public void setCrlPath(String crlPath) {
        // The path is stored before loading, so if the file cannot be read and no earlier list is
        // held, every later checkValidity call fails with a load error.
        this.crlPath = crlPath;
        this.loadCrl();
    }

    /**
     * 验证证书链的合法性(时间有效性、根证书可靠性、证书完整性、证书吊销状态).验证失败时将抛出异常.
     * 以证书链方式验证证书的合法性
     * 
     * @param chain 证书链,注意将证书链根证书放在最后一位.
     * @param chain 待验证的证书列表
     * @throws TrustManagerException
     * @throws TrustManagerException 当验证错误或证书被吊销时抛出异常
     * @throws CertificateExpiredException 
     * @throws CertificateExpiredException 当证书超期时抛出异常
     * @throws CertificateNotYetValidException 
     * @throws CertificateNotYetValidException 当证书未生效时抛出异常
     */
    public void verify(X509Certificate[] chain) throws TrustManagerException, CertificateExpiredException, CertificateNotYetValidException {
        
        // Rejecting an empty chain guarantees the last-index lookups below have an element.
        if (chain == null || chain.length == 0)
            throw new TrustManagerException("证书链参数不能为空!");

        // 验证证书链完整性.
        //验证证书链
        for (int i = 0; i < chain.length - 1; i++)
            //校验证书性质
            this.checkValidity(chain[i], chain[i + 1]);

        // 验证最后一级,即根证书的可信性.
        //验证根证书
        String issuerPrincipal = chain[chain.length - 1].getIssuerX500Principal().getName();
        // Trust rests on the last certificate's issuer name; e.g. for chain [leaf, intermediate]
        // with root R stored, the loop checks leaf against intermediate, then the intermediate's
        // issuer name finds R and the intermediate is checked against R. A stored self-signed root
        // passed alone finds itself.
        X509Certificate cert = (X509Certificate) this.hmTrustStore.get(issuerPrincipal);
        // The stored certificate supplies only the public key here; its own dates were checked
        // when it was added and are not checked again.
        if (cert == null) {
            throw new TrustManagerException("证书【" + issuerPrincipal + "】不可信任!");
        }
        //校验证书性质
        this.checkValidity(chain[chain.length - 1], cert);
    }

    /**
     * 验证单张证书的合法性.验证失败时将抛出异常.
     * 以单证方式校验其合法性
     * 
     * @param certificate
     *            证书.
     * @throws TrustManagerException
     * @throws TrustManagerException 当验证错误或证书被吊销时抛出异常
     * @throws CertificateExpiredException
     * @throws CertificateExpiredException 当证书超期时抛出异常
     * @throws CertificateNotYetValidException
     * @throws CertificateNotYetValidException 当证书未生效时抛出异常
     */
    public void verify(X509Certificate certificate) throws TrustManagerException, CertificateExpiredException,
            CertificateNotYetValidException {
        // As a one-element chain, the certificate must be issued directly by a certificate in the
        // store.
        X509Certificate[] chain = { certificate };
        this.verify(chain);
    }

    /**
     * 验证证书的合法性.验证失败时将抛出异常.
     * 校验证书的性质
     * 
     * @param userCert
     *            证书.
     * @param userCert 待验证的用户证书
     * @param issuerCert
     *            签发证书.
     * @param issuerCert 待验证用户证书的颁发者证书
     * @throws TrustManagerException
     * @throws TrustManagerException 当验证错误或证书被吊销时抛出异常
     * @throws CertificateExpiredException
     * @throws CertificateExpiredException 当证书超期时抛出异常
     * @throws CertificateNotYetValidException
     * @throws CertificateNotYetValidException 当证书未生效时抛出异常
     */
    private void checkValidity(X509Certificate userCert, X509Certificate issuerCert) throws TrustManagerException,
            CertificateExpiredException, CertificateNotYetValidException {
        String userSubjectDN = null;
        // One timestamp serves both the date check and the decision to refresh the revocation
        // list.
        Date datenow = new Date();

        // 验证证书有效期.
        //验证证书有效期
        userSubjectDN = userCert.getSubjectDN().getName();
        try {
            // Date failures are rethrown as new exceptions naming the subject; the original
            // exception is not attached as a cause.
            userCert.checkValidity(datenow);
        } catch (CertificateExpiredException ex) {
            throw new CertificateExpiredException("证书【" + userSubjectDN + "】已经过期!");
        } catch (CertificateNotYetValidException ex) {
            throw new CertificateNotYetValidException("证书【" + userSubjectDN + "】尚未生效!");
        } catch (Exception ex) {
            throw new TrustManagerException("证书【" + userSubjectDN + "】不可使用!");
        }

        // 验证证书链的可信性和完整性.
        //验签发证书签名
        try {
            // Any failure while checking the issuer's signature, whatever its kind, is reported as
            // untrusted.
            userCert.verify(issuerCert.getPublicKey());
        } catch (Exception ex) {
            throw new TrustManagerException("证书【" + userSubjectDN + "】不可信任!");
        }

        // 验证证书是否被吊销.
        //验证证书是否为吊销证书
        if (this.crl == null && this.crlPath != null)
            throw new TrustManagerException("证书吊销列表【" + this.crlPath + "】无法载入!");
        // A path that was set but never loaded fails every check, while with no path set
        // revocation is skipped. A list past its next-update time is reloaded, and if reloading
        // fails the old list is kept and still consulted.
        if (this.crl != null) {
            //重新取吊销证书列表
            if (this.crl.getNextUpdate().before(datenow))
                this.loadCrl();
            // Only the certificate under test is looked up in the list, not its issuer.
            if (this.crl.isRevoked(userCert))
                throw new TrustManagerException("证书【" + userSubjectDN + "】已被吊销!");
        }
    }

    // Load CRL
    /**
     * 从指定位置载入吊销证书列表
     */
    private void loadCrl() {
        // Reads one X.509 CRL from crlPath; any failure, including a null path, is swallowed and
        // the previously loaded list stays in place.
        FileInputStream fis = null;
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            fis = new FileInputStream(this.crlPath);
            if (fis != null) {
                this.crl = (X509CRL) factory.generateCRL(fis);
            }
        } catch (Exception e) {
            // 加载失败时保留原有吊销列表.
        } finally {
            // Close errors are ignored; the outcome of loading has already been decided.
            try {
                if(fis != null)
                    fis.close();
            } catch (IOException ioe) {
            }
        }
    }
    
    /**数字证书格式过滤*/
    private class CertFilenameFilter implements FilenameFilter {
        /**
         * The suffix test is case-sensitive, so files ending in .CRT or other extensions are
         * skipped.
         */
        public boolean accept(File dir, String name) {
            return name.endsWith(".crt");
        }
    }
}
