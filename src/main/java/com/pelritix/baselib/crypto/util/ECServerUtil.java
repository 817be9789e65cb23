/*
 * Command-line tool that, given PKI SELFSIGN and -attribute=value options, creates a key pair,
 * then a PKCS#10 request and a self-signed X.509 certificate from it, and writes the password,
 * request, certificate, private key and a PKCS12 store to files. main dispatches on the first two
 * arguments, sign lays the options over built-in defaults and runs the generation, and usage
 * prints help and exits the JVM, so every call to it ends the run. CryptUtil builds keys, request
 * and certificate with the BC provider, StoreUtil builds the store and FileUtil writes it.
 */
package com.pelritix.baselib.crypto.util;

import java.io.File;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

import org.bouncycastle.jce.PKCS10CertificationRequest;

/**
 * @ClassName: ECServerUtil
 * @Description: 前置机证书工具
 */

public class ECServerUtil {

	/**
	 * @Title: main
	 * @Description: 主函数
	 * @param args
	 *            命令行参数
	 */

	public static void main(String[] args) {
		// Both command words share one map and are lowercased before lookup, so matching ignores
		// case; an unknown word maps to 0 and reaches usage, as does a known word in the wrong
		// position, such as selfsign first.
		HashMap<String, Integer> hmSwitch = new HashMap<String, Integer>();
		hmSwitch.put("pki", 1);
		hmSwitch.put("selfsign", 11);

		if (args.length > 0) {
			// unknown commands fall through to usage()
			switch (hmSwitch.getOrDefault(args[0].toLowerCase(), 0).intValue()) {
			case 1: // pki
				if (args.length > 1) {
					switch (hmSwitch.getOrDefault(args[1].toLowerCase(), 0).intValue()) {
					case 11: // selfSign
						Vector<String> parameters = new Vector<String>();
						// Everything after the two command words is passed on as options; with
						// none, every default is kept.
						for (int i = 2; i < args.length; i++) {
							parameters.add(args[i]);
						}
						sign(parameters);
						break;
					default:
						usage();
						break;
					}
				} else {
					usage();
				}
				break;
			default:
				usage();
				break;
			}
		} else {
			usage();

		}
	}

	/**
	 * @Title: usage
	 * @Description: 使用说明，打印后退出程序
	 */
	public static void usage() {
		System.out.println("Usage: （证书生成工具）");
		System.out.println("     com.cncb.crypto.utils.ECServerUtil PKI SELFSIGN [-ATTRIBUTE=VALUE, [-ATTRIBUTE=VALUE]], 其中ATTRIBUTE定义如下：");
		System.out.println("\t01、subject: 证书主题。默认值为\"CN=EXBANK\"。");
		System.out.println("\t02、keyAlgorithm: 密钥算法。默认值为\"RSA\"。");
		System.out.println("\t03、strength: 密钥强度。默认值为1024位。");
		System.out.println("\t04、signatureAlgorithm: 签名算法。默认值为\"SHA256WithRSAEncryption\"。");
		System.out.println("\t05、validity: 证书有效期。默认值为7300天（20年）。");
		System.out.println("\t06、serial: 证书序列号。默认值为0。");
		System.out.println("\t07、privatekeyFile: 私钥文件。默认值为\"ecserver.key\"。");
		System.out.println("\t08、certificateFile: 证书文件。默认值为\"ecserver.cer\"。");
		System.out.println("\t09、crtrequestFile: 证书请求文件。默认值为\"ecserver.csq\"。");
		System.out.println("\t10、passwordFile: 私钥加密密码文件。默认值为\"ecserver.pwd\"。");
		System.out.println("\t11、password:设置私钥加密密码，若为空串则使用随机密码。");
		System.out.println("\t12、pfxfile:PFX格式证书文件。默认值为\"ecserver.pfx\"。");
		System.out.println("\n");
		System.out.println("	Example: EXBANK PKI SELFSIGN -subject=\"CN=demouser,OU=EXBANK,C=CN\" -validity=36500");
		System.exit(0);
	}

	/**
	 * @Title: sign
	 * @Description: 产生证书
	 * @param parameters
	 *            -ATTRIBUTE=VALUE 形式的参数列表
	 */
	public static void sign(Vector<String> parameters) {
		String subject = "CN=EXBANK EC SERVER, O=EXAMPLE BANK CORPORATION LIMITED";
		String keyAlgorithm = "RSA";
		String strength = "2048";
		String signatureAlgorithm = "SHA256WithRSAEncryption";
		String validity = "7300";
		String serial = "0";
		String privatekeyFile = "ecserver.key";
		String crtquestFile = "ecserver.csq";
		String certificateFile = "ecserver.cer";
		String passwordFile = "ecserver.pwd";
		String password = null;
		String pfxfile = "ecserver.pfx";
		String pfxAlias = "ecserver";

		HashMap<String, String> hmParameters = new HashMap<String, String>();
		for (int i = 0; i < parameters.size(); i++) {
			String parameter = parameters.get(i);
			// An option needs a leading '-' and at least one character before the first '=';
			// anything else calls usage, which exits mid-parse. Later '=' signs stay in the value,
			// so -subject=CN=a,O=b gives CN=a,O=b. Names match ignoring case, a repeated name
			// keeps its last value, and unknown names are only stored in the map.
			if (parameter.charAt(0) == '-' && parameter.indexOf("=") > 1) {
				String attribute = parameter.substring(1, parameter.indexOf("=")).toLowerCase();
				String value = parameter.substring(parameter.indexOf("=") + 1);
				hmParameters.put(attribute, value);
				if ("subject".equalsIgnoreCase(attribute)) {
					subject = value;
				} else if ("keyAlgorithm".equalsIgnoreCase(attribute)) {
					keyAlgorithm = value;
				} else if ("strength".equalsIgnoreCase(attribute)) {
					strength = value;
				} else if ("signatureAlgorithm".equalsIgnoreCase(attribute)) {
					signatureAlgorithm = value;
				} else if ("validity".equalsIgnoreCase(attribute)) {
					validity = value;
				} else if ("serial".equalsIgnoreCase(attribute)) {
					serial = value;
				} else if ("privatekeyFile".equalsIgnoreCase(attribute)) {
					privatekeyFile = value;
				} else if ("certificateFile".equalsIgnoreCase(attribute)) {
					certificateFile = value;
				} else if ("passwordFile".equalsIgnoreCase(attribute)) {
					passwordFile = value;
				} else if ("password".equalsIgnoreCase(attribute)) {
					password = value;
				} else if ("pfxfile".equalsIgnoreCase(attribute)) {
					pfxfile = value;
				} else if ("crtrequestFile".equalsIgnoreCase(attribute)) {
					crtquestFile = value;
				}
			} else {
				usage();
			}
		}

		System.out.print("Operating ...");

		// Generation runs only when no -signer option was given; otherwise nothing is written, yet
		// ok is still printed.
		if (!hmParameters.containsKey("signer")) {
			try {
				KeyPair cakp = CryptUtil.generateKeyPair(keyAlgorithm, strength, "BC");
				PKCS10CertificationRequest request = CryptUtil.generatePKCS10CertificateRequest(cakp, subject, signatureAlgorithm, "BC");

				// The serial is the bytes of the serial string's characters, not its numeric
				// value; request and certificate share one key pair and subject.
				X509Certificate cacert = CryptUtil.generateSelfSignedCertificate(cakp, subject, serial.getBytes(), signatureAlgorithm, validity, "BC");

				// A seven-character password from 62 letters and digits is always built but used
				// only when -password= was given empty.
				Random r = new SecureRandom();
				String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
				String pwd = "";
				for (int j = 0; j < 7; j++) {
					pwd += chars.charAt(r.nextInt(chars.length()));
				}

				// an empty password requests a random one
				// an empty password selects the random one; no password leaves the key unencrypted
				if ("".equals(password)) {
					password = pwd;
				}
				// Without a password the store gets a null key password and an empty store
				// password, and the key file holds the plain encoding; otherwise one password
				// protects the store, its key and the encrypted key file.
				byte[] bytePfxStore = password == null ? StoreUtil.create(new X509Certificate[] { cacert }, cakp.getPrivate(), pfxAlias, null, "".toCharArray(), "PKCS12", "BC") : StoreUtil.create(new X509Certificate[] { cacert }, cakp.getPrivate(), pfxAlias, password.toCharArray(), password.toCharArray(), "PKCS12", "BC");
				byte[] bytesPrivatekey = password == null ? cakp.getPrivate().getEncoded() : CryptUtil.encryptPrivateKey(cakp.getPrivate(), password.toCharArray());
				// One timestamp serves every backup, so files replaced in one run share a suffix.
				String datetime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

				// existing files are kept with a timestamp suffix
				if (password != null) {
					File oldFile = new File(passwordFile);
					File newFile = new File(passwordFile + "." + datetime);
					if (oldFile.exists()) {
						oldFile.renameTo(newFile);
					}
					FileUtil.save2file(password.getBytes(), passwordFile);
				}

				File oldFile = new File(crtquestFile);
				File newFile = new File(crtquestFile + "." + datetime);
				if (oldFile.exists()) {
					oldFile.renameTo(newFile);
				}
				// Request, certificate and key are saved Base64-encoded; the PKCS12 store is saved
				// as raw bytes.
				FileUtil.save2file(Base64.encode(request.getEncoded()), crtquestFile);

				oldFile = new File(certificateFile);
				newFile = new File(certificateFile + "." + datetime);
				if (oldFile.exists()) {
					oldFile.renameTo(newFile);
				}
				FileUtil.save2file(Base64.encode(cacert.getEncoded()), certificateFile);

				oldFile = new File(privatekeyFile);
				newFile = new File(privatekeyFile + "." + datetime);
				if (oldFile.exists()) {
					oldFile.renameTo(newFile);
				}
				FileUtil.save2file(Base64.encode(bytesPrivatekey), privatekeyFile);

				oldFile = new File(pfxfile);
				newFile = new File(pfxfile + "." + datetime);
				if (oldFile.exists()) {
					oldFile.renameTo(newFile);
				}
				FileUtil.save2file(bytePfxStore, pfxfile);
			} catch (Exception e) {
				// Files written before the failure stay on disk, and returning here skips the
				// final ok.
				e.printStackTrace();
				return;
			}
		}

		System.out.println("ok");
	}

}
