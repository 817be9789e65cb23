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
 * 公钥验证工具
 *
 */
public class TrustManager {

	/** 信任证书链 */
	private HashMap hmTrustStore = null;
	/** 吊销证书列表 */
	private X509CRL crl = null;
	private String crlPath = null;
	private static TrustManager trustMan = null;

	private TrustManager() {
		if (hmTrustStore == null) {
			hmTrustStore = new HashMap();
		}
	}
	
	/**
	 * 获取管理器实例
	 * @return 管理器实例
	 */
	public synchronized static TrustManager getInstance() {
		if(trustMan == null){
			trustMan = new TrustManager();
		}
		return trustMan;
	}
	
	/**
	 * 添加受信任证书链.验证其是否受信并在有效期内,
	 * 有效则将受信任的CA证书添加到信任库
	 * @param trustedChain 待设置的证书列表,后一个为前一个的颁发者
	 * @throws TrustManagerException 当出错时抛出异常
	 * @throws CertificateExpiredException 当证书超期时抛出异常
	 * @throws CertificateNotYetValidException 当证书未生效时抛出异常
	 */
	public void addTrustedChain(X509Certificate trustedChain[]) throws TrustManagerException,CertificateExpiredException,CertificateNotYetValidException{
		if(trustedChain == null)
			return;
		String subjectDN = null;
		//验证信任证书链中各证书的有效期及数字签名
		for (int i = 0; i < trustedChain.length-1; i++) {
			//校验证书性质
			checkValidity(trustedChain[i],trustedChain[i+1]);
		}
		//验证证书的有效性
		subjectDN = trustedChain[trustedChain.length-1].getSubjectDN().getName();
		try{
			trustedChain[trustedChain.length-1].checkValidity(new Date());
		}catch(CertificateExpiredException ce1){
			throw new TrustManagerException("证书【" + subjectDN + "】已经过期!");
		}catch(CertificateNotYetValidException ce1){
			throw new TrustManagerException("证书【" + subjectDN + "】尚未生效!");
		}catch(Exception e){
			throw new TrustManagerException("证书【" + subjectDN + "】不可使用!");
		}
		//缓存信任链
		for (int i = 0; i < trustedChain.length; i++) {
			hmTrustStore.put(trustedChain[i].getSubjectX500Principal().getName(), trustedChain[i]);
		}
	}
	
	/**
	 * 添加信任路径.验证其是否受信并在有效期内,
	 * 有效则将受信任的CA证书添加到信任库
	 * @param trustPath 待设置的证书列表,后一个为前一个的颁发者
	 * @throws TrustManagerException 当出错时抛出异常
	 * @throws CertificateExpiredException 当证书超期时抛出异常
	 * @throws CertificateNotYetValidException 当证书未生效时抛出异常
	 */
	public void addTrustPath(X509Certificate trustPath[]) throws TrustManagerException,CertificateExpiredException,CertificateNotYetValidException{
		addTrustedChain(trustPath);
	}
	
	/**
	 * 添加信任证书链目录,目录中为BASE64编码的证书
	 * @param trustedDirectory 证书链目录
	 * @throws TrustManagerException 处理出错时抛出异常
	 */
	public void addTrustedDirectory(String trustedDirectory) throws TrustManagerException{
		if(trustedDirectory == null){
			throw new TrustManagerException("设置信任证书链目录失败，无效的参数。");
		}
		
		ByteArrayOutputStream baos = null;
		BufferedReader br = null;
		String line = null;
		X509Certificate certList[] = null;
		try {
			File file = new File(trustedDirectory);
			File[] files = file.listFiles(new CertFilenameFilter());
			File certFile = null;
			for (int i = 0; i < files.length; i++) {
				certFile = files[i];
				br = new BufferedReader(new FileReader(certFile));
				baos = new ByteArrayOutputStream();
				line = br.readLine();
				if(line.startsWith("-----BEGIN")){
					line = br.readLine();
				}
				do{
					baos.write(line.getBytes());
					line = br.readLine();
				}while(line != null && !line.startsWith("-----END"));
				certList = new X509Certificate[1];
				certList[0] = CryptUtil.generateX509Certificate(Base64.decode(baos.toByteArray()));
				addTrustedChain(certList);
			}
		} catch(Exception e){
			throw new TrustManagerException("设置信任证书链目录失败",e);
		} finally {
			if(baos != null){
				try {
					baos.close();
				} catch (IOException e) {
				}
			}
			if(br != null){
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		
	}
	
	/**
	 * 添加信任证书链目录,目录中为BASE64编码的证书
	 * @param trustDirectory 待加入信任库的证书目录
	 * @return 成功时返回true;失败时返回false
	 */
	public boolean addTrustAuthority(String trustDirectory) {
		boolean result = false;
		try {
			addTrustedDirectory(trustDirectory);
			result = true;
		} catch (TrustManagerException e) {
		}
		return result;
	}

	/**
	 * 添加信任证书,证书为BASE64编码的证书
	 * @param base64EncodedCertificate 待添加为信任证书的证书内容
	 * @throws TrustManagerException 处理出错时抛出异常
	 */
	public void addTrustedCertificate(byte base64EncodedCertificate[]) throws TrustManagerException{
		if(base64EncodedCertificate == null){
			throw new TrustManagerException("添加信任证书失败，无效的参数。");
		}
		
		X509Certificate certList[] = null;
		try {
			certList = new X509Certificate[1];
			certList[0] = CryptUtil.generateX509Certificate(Base64.decode(base64EncodedCertificate));
			addTrustedChain(certList);
		} catch(Exception ex){
			throw new TrustManagerException("添加信任证书失败",ex);
		} 
	}
	
	/**
	 * 添加信任证书信任库
	 * @param trustContent 信任证书内容
	 * @return 添加成功时返回true;失败时返回false
	 */
	public boolean addTrust(String trustContent) {
		boolean result = false;
		try {
			addTrustedCertificate(trustContent.getBytes());
			result = true;
		} catch (TrustManagerException e) {
		}
		
		return result;
	}	
	
	/**
	 * 设置吊销证书存放路径
	 * 
	 * @param crlPath 存放路径值
	 */
	public void setCrlPath(String crlPath) {
		this.crlPath = crlPath;
		loadCrl();
	}
	
	
	/**
	 * 以证书链方式验证证书的合法性
	 * @param chain 待验证的证书列表
	 * @throws TrustManagerException 当验证错误或证书被吊销时抛出异常
	 * @throws CertificateExpiredException 当证书超期时抛出异常
	 * @throws CertificateNotYetValidException 当证书未生效时抛出异常
	 */
	public void verify(X509Certificate[] chain) throws TrustManagerException,CertificateExpiredException,CertificateNotYetValidException{
		if(chain == null || chain.length == 0)
			throw new TrustManagerException("证书链参数不能为空!");
		
		//验证证书链
		for (int i = 0; i < chain.length - 1; i++) {
			//校验证书性质
			checkValidity(chain[i],chain[i+1]);
		}
		//验证根证书
		String issuerPrincipal = chain[chain.length - 1].getIssuerX500Principal().getName();
		X509Certificate cert = (X509Certificate)hmTrustStore.get(issuerPrincipal);
		if(cert == null){
			throw new TrustManagerException("证书【" + issuerPrincipal + "】不可信任!");
		}
		//校验证书性质
		checkValidity(chain[chain.length - 1],cert);
	}
	
	
	/**
	 * 以单证方式校验其合法性
	 * @param cert 待验证的证书
	 * @throws TrustManagerException 当验证错误或证书被吊销时抛出异常
	 * @throws CertificateExpiredException 当证书超期时抛出异常
	 * @throws CertificateNotYetValidException 当证书未生效时抛出异常
	 */
	public void verify(X509Certificate cert) throws TrustManagerException,CertificateExpiredException,CertificateNotYetValidException{
		X509Certificate certList[] = new X509Certificate[1];
		certList[0] = cert;
		verify(certList);
	}
	
	
	/**数字证书格式过滤*/
	private class CertFilenameFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			return name.endsWith(".crt");
		}
	}
	
	/**
	 * 校验证书的性质
	 * @param userCert 待验证的用户证书
	 * @param issuerCert 待验证用户证书的颁发者证书
	 * @throws TrustManagerException 当验证错误或证书被吊销时抛出异常
	 * @throws CertificateExpiredException 当证书超期时抛出异常
	 * @throws CertificateNotYetValidException 当证书未生效时抛出异常
	 */
	private void checkValidity(X509Certificate userCert, X509Certificate issuerCert) throws TrustManagerException,CertificateExpiredException,CertificateNotYetValidException {
		Date datenow = new Date();
		//验证证书有效期
		String userSubjectDN = userCert.getSubjectDN().getName();
		try{
			userCert.checkValidity(datenow);
		} catch(CertificateExpiredException ce) {
			throw new CertificateExpiredException("证书【" + userSubjectDN + "】已经过期!");
		} catch(CertificateNotYetValidException ce1) {
			throw new CertificateNotYetValidException("证书【" + userSubjectDN + "】尚未生效!");
		} catch(Exception e) {
			throw new TrustManagerException("证书【" + userSubjectDN + "】不可使用!");
		}
		
		//验签发证书签名
		try {
			userCert.verify(issuerCert.getPublicKey());
		} catch(Exception e) {
			throw new TrustManagerException("证书【" + userSubjectDN + "】不可信任!");
		}
		
		//验证证书是否为吊销证书
		if(crl != null) {
			//重新取吊销证书列表
			if(crl.getNextUpdate().before(datenow)){
				loadCrl();
			}
			if(crl.isRevoked(userCert)) {
				throw new TrustManagerException("证书【" + userSubjectDN + "】已被吊销!");
			}
		}
	}
	
	/**
	 * 从指定位置载入吊销证书列表
	 */
	private void loadCrl() {
		FileInputStream fis = null;
		try{
			CertificateFactory CertFac = CertificateFactory.getInstance("X.509");
			fis = new FileInputStream(crlPath);
			if(fis != null){
				crl = (X509CRL) CertFac.generateCRL(fis);
			}
		}catch(Exception ceg){
		} finally {
			try {
				if(fis != null){
					fis.close();
				}
			} catch (IOException ioe) {}
		}
	}
}
