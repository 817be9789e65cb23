/*
 * Loads a server certificate and private key from Base64 files and registers trust anchors. It
 * then makes and checks a timestamp, and makes and verifies a detached PKCS#7 signature over a
 * message. The certificate and key from the first block feed both later steps, so a loading
 * failure rethrows and ends main. The signature is Base64-encoded and then decoded again to
 * recover the signer certificate. That certificate is checked with TrustManager, and its public
 * key verifies the signature against the original message bytes.
 */
package com.pelritix.baselib.crypto.demo;

import com.pelritix.baselib.crypto.manager.TrustManager;
import com.pelritix.baselib.crypto.protocol.PKCS7Signature;
import com.pelritix.baselib.crypto.protocol.TimeStamp;
import com.pelritix.baselib.crypto.util.Base64;
import com.pelritix.baselib.crypto.util.BytesUtil;
import com.pelritix.baselib.crypto.util.CryptUtil;
import com.pelritix.baselib.crypto.util.FileUtil;
import com.pelritix.baselib.crypto.util.HexUtil;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

public class SignatureDemo {
	
	public static void main(String[] args) throws Exception {
		X509Certificate signer = null;
		
		// Trust anchors are added through this object before verify checks a certificate at the
		// end.
		TrustManager manager = TrustManager.getInstance();
		String serverCrtFile = "E:\\tmp\\0409\\ECServerUtil\\ecserver.cer";
		String serverKeyFile = "E:\\tmp\\0409\\ECServerUtil\\ecserver.key";

		X509Certificate serverCrt = null;
		PrivateKey serverKey = null;

		try {
			// Both files hold Base64 text, which is decoded to raw bytes before parsing; the key
			// bytes are parsed as an RSA key.
			serverCrt = CryptUtil.generateX509Certificate(Base64.decode(FileUtil.read4file(serverCrtFile)));
			serverKey = CryptUtil.generatePrivateKey(Base64.decode(FileUtil.read4file(serverKeyFile)), "RSA");

			//加载证书目录
			String trustDirectory = "E:\\tmp\\0409\\ECServerUtil";
			manager.addTrustAuthority(trustDirectory);

			// addTrust receives the certificate file as text rather than decoded bytes and reports
			// failure by returning false. The demo only prints a note and carries on.
			boolean ret = TrustManager.getInstance().addTrust(BytesUtil.bytesToString(FileUtil.read4file(serverCrtFile)));
			if (!ret) {
				System.out.println("添加可信证书出错");
			}

		} catch (Exception ce) {
			ce.printStackTrace();
			// Rethrowing stops main, since serverCrt and serverKey could still be null for the
			// steps below.
			throw ce;
		}
		//时间戳演示
		byte[] timeStamp = TimeStamp.makeTimeStamp("TIMESTAMP EXAMPLEORG".getBytes(), serverCrt, serverKey);
		System.out.println("timestamp:" + new String(Base64.encode(timeStamp)));
		
		// The stamp is checked with the same certificate and private key that made it.
		if(TimeStamp.verifyTimeStamp(timeStamp, serverCrt, serverKey))
		{
			System.out.println("verify timestamp ok");
		}else
		{
			System.out.println("verify timestamp failure");
		}
		
		// getBytes() uses the platform default charset both when signing and when verifying, so
		// the two byte arrays match only because they come from the same JVM.
		String message = "hello, 世界！";
		String signedMessage = "MIIGugYJKoZIhvcNAQcCoIIGqzCCBqcCAQExDjAMBggqhkiG9w0CBQUAMIICiQYJKoZIhvcNAQcBoIICegSCAnY8bWVzc2FnZT48ZGF0YT4gaGVsbG8sIMrAvechIDwvZGF0YT48dGltZXN0YW1wPk1JQUdDU3FHU0liM0RRRUhBcUNBTUlBQ0FRRXhDekFKQmdVckRnTUNHZ1VBTUlBR0NTcUdTSWIzRFFFSEFhQ0FKSUFFSmdBQUFBQUFBQUFOTVRFNU5EQTFOek0zTVRNM05RQUFBQTB4TVRrME1EVTNPVGN4TXpjMUFBQUFBQUFBTVlJQk9qQ0NBVFlDQVFFd05UQXZNUzB3S3dZRFZRUUtFeVJEU0VsT1FTQkRTVlJKUXlCQ1FVNUxJRU5QVWxCUFVrRlVTVTlPSUV4SlRVbFVSVVFDQWdDY01Ba0dCU3NPQXdJYUJRQ2dYVEFZQmdrcWhraUc5dzBCQ1FNeEN3WUpLb1pJaHZjTkFRY0JNQndHQ1NxR1NJYjNEUUVKQlRFUEZ3MHdOekV4TURNd01qTTJNVEZhTUNNR0NTcUdTSWIzRFFFSkJERVdCQlFIM1Z1SytVck9QRHFaVmpqRXpyL2dYMWxxOGpBTkJna3Foa2lHOXcwQkFRRUZBQVNCZ0NWYWdjeXZTQXhQc2lOejBrYjYyQmh5TFZTMGZ4SDR4K1NRUjBXYmZqbng3ZktZUldoVGdSWjNtLzRrY21Uc2V2cEpsZCt6eU9CMVlyc0lvM0xuUFRsMm5sMXF2RkM2NllpeXNZSlFVM1ZoUmNBTHVMK1JMOUt4NHI0N3VTckFMWjAxSGcvWDduQ1pkUmRRNG00VGc2Ui9ZN3gwWWhDRTZxa3hWdnJoTlVJUUFBQUFBQUFBPC90aW1lc3RhbXA+PC9tZXNzYWdlPgCgggMjMIIDHzCCAgegAwIBAgICAJwwDQYJKoZIhvcNAQEFBQAwLzEtMCsGA1UEChMkQ0hJTkEgQ0lUSUMgQkFOSyBDT1JQT1JBVElPTiBMSU1JVEVEMB4XDTA3MTEwMzAyMjQ1M1oXDTEyMTEwMTAyMjQ1M1owZDEZMBcGA1UEChMQQ0hJTkEgQ0lUSUMgQkFOSzERMA8GA1UECxMIRU1QTE9ZRUUxDzANBgNVBAMTBnd1eXV5aTEjMCEGCSqGSIb3DQEJARYUd3V5dXlpQGNpdGljYmFuay5jb20wgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBANIT5QunhTg5cCr+y0HymHiSwLQnImHzNgPEwvqtbj6MewNiBHxDX35VjqMZvKHgk9cxPt8EvsPvdU1LrCbFcGfuNUiCImHxQTbxjmQJrjkvBE3qtFM1kgTa5p9pNbx/G4M/UGTrND1XOgsrfuHq/S92f6Nhy8/6uh6YutcoegC9AgMBAAGjgZMwgZAwHQYDVR0OBBYEFM+pXnJzteGx1TJ3reNUrJawBxUxMFcGA1UdIwRQME6AFGi3zI7HaeRjla/ejbUP33mEBE9SoTOkMTAvMS0wKwYDVQQKEyRDSElOQSBDSVRJQyBCQU5LIENPUlBPUkFUSU9OIExJTUlURUSCAQAwCQYDVR0TBAIwADALBgNVHQ8EBAMCA7gwDQYJKoZIhvcNAQEFBQADggEBABswUt9AyQOC6tZmeI78zMpK4DD+5WCOgwHLjeCxXCgJxxASYmUItI4H83gvvWJTSHq8aQcabMIsp6E465Ct+NM6/an16FzKMca9NkUVj+PjuRgwhqlgm/KF/v2iINY/mmCQtCUwpA3jtdTY8zwroQ6a5ey8yRb9e3w5r3wilWUFe4rNowdf1vEQ//WBi5LVdDBNNpXhoeKZnZvyLWcSo/N5kuTJRGAeTy5P4o5dIGZ012tqWMZKMczQDpuR/pHQWxowSwR1J7Sma5XD77nAS+L6X5DDTzS+CYJbmoAbJdY+bSvWatIWSvhPxwSJTZP+vt85vRwgOR8iuHowN4VNHT8xgd0wgdoCAQEwNTAvMS0wKwYDVQQKEyRDSElOQSBDSVRJQyBCQU5LIENPUlBPUkFUSU9OIExJTUlURUQCAgCcMAwGCCqGSIb3DQIFBQAwDQYJKoZIhvcNAQEBBQAEgYCDU/HnvRpS2/TBMUmKIb8mZ7mk3EhywxgZtQC9Ic0x3FC4ARf1WPR5/EKGoIzLJBNHt/lTTykePzNub0DNlh2eOcy1MekdcGECQ2QpJyy9B6B0azP71DZOJyyVjJ9WWaLcekloHCQ6oryEQJBV1NhSGHhjQo3wrCUnm1RB0NnSvQ==";
		try {
			
			// The signer's own certificate is passed both as the signer and as a one-element
			// chain. The signed bytes are Base64-encoded into signedMessage, replacing the literal
			// above before anything reads it.
			signedMessage = new String(Base64.encode(PKCS7Signature.sign(message.getBytes(), serverKey, serverCrt, new X509Certificate[] {
							serverCrt }, false)));
			
			X509Certificate certificate = null;
			//获取证书
			certificate = PKCS7Signature.getCertification(Base64.decode(signedMessage.getBytes()));
			if (certificate == null) {
				System.out.println("从签名数据中取证书失败");
				return;
			}
			PublicKey publickey = certificate.getPublicKey();
			// Only an exception thrown by verify stops the remaining steps; control then goes to
			// the catch, which prints the message.
			TrustManager.getInstance().verify(certificate);


			//验签名
			boolean signValid = PKCS7Signature.verifyDetachedSignature(message.getBytes(), Base64.decode(signedMessage.getBytes()), publickey);
			// A failed check is only printed; the DN and serial below are still shown.
			if (!signValid) {
				System.out.println("验证签名失败");
			}

			String crtDN = certificate.getSubjectX500Principal().getName();

			// BigInteger.toByteArray gives two's-complement bytes, so a serial whose top bit is
			// set gains a leading zero byte. For example, serial 156 becomes 00 9C.
			String crtSerial = HexUtil.binary2hex(certificate.getSerialNumber().toByteArray());
			System.out.println("证书DN\t\t：【" + crtDN + "】");
			System.out.println("证书序列号\t：【" + crtSerial + "】");
		} catch (Exception se) {
			// Only the message is printed, so the stack trace is lost, and an exception without a
			// message prints "null".
			System.out.println(se.getMessage());
		}



	}

}
