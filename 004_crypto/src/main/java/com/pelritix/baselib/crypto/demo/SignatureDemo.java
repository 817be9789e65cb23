package com.pelritix.baselib.crypto.demo;

import com.pelritix.baselib.crypto.manager.TrustManager;
import com.pelritix.baselib.crypto.protocol.PKCS7Signature;
import com.pelritix.baselib.crypto.protocol.TimeStamp;
import com.pelritix.baselib.crypto.util.Base64;
import com.pelritix.baselib.crypto.util.BytesUtil;
import com.pelritix.baselib.crypto.util.CryptUtil;
import com.pelritix.baselib.crypto.util.HexUtil;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class SignatureDemo {
	public static void main(String args[]) throws Exception{
		TrustManager trustManager = TrustManager.getInstance();
		
		String serverCrtString = "MIIDJTCCAg2gAwIBAgIBMDANBgkqhkiG9w0BAQUFADAtMQswCQYDVQQGEwJDTjENMAsGA1UECwwEQ05DQjEPMA0GA1UEAwwGU0VSVkVSMB4XDTEwMDUwNzEwMzcxM1oXDTQwMDQyOTEwMzcxNFowLTELMAkGA1UEBhMCQ04xDTALBgNVBAsMBENOQ0IxDzANBgNVBAMMBlNFUlZFUjCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBALKuqUU+MUl1jR0pFqgWJ1pObBEW2D1tdnzTqRW/jPYATVTjI80QQ/LldE2+YD7WS8KRDO+Gs+AT/APxNrxfsLlliH4rofw4edcQX4l3rjOpsDuBw1NaVa5KlI8zPK8v7KkzSM5/6wG2s6MlOYCejBCwwCh1loWeRe7irzSgaxHpcJtzUwh6vIEvORBRDrrUyOqhpc13mjMEFSXqVEwK83P7MbnzJTIUFkEAwDk42vAYvUhJtg/rvq29aiBESAq7FKQEtEXI0fjSP6ZNv/7/hv3BTecATCVa+aebzGTr/6RtsoWDSdmHMsQCPdyFq93RCSmDkUKNI/L9p7glIJXMjKUCAwEAAaNQME4wHQYDVR0OBBYEFDr9AQi3d0gMba2lOUtpU81HHTvhMB8GA1UdIwQYMBaAFDr9AQi3d0gMba2lOUtpU81HHTvhMAwGA1UdEwQFMAMBAf8wDQYJKoZIhvcNAQEFBQADggEBABqcgXuPocI8b1mkHuuFaHSBser9eNE5Gr0RABxwi1UMmoqZ0tjLMIEv7LzRAeGcnMiQ5++cmNfa8lHvp88v3kjDsLvkgzY2NZekxDAG8QmjthvElLGK0BRWrBwa77GbdieJydC+lqqglVA6Ix1Df0dHCG4AK3DC3Z9h8KxqjrcNZO4EKYmNbytYj8XWmzzfuw/mVPqEkgpAIVm/Q0O7XhM7lYm8GfZCpGNwQ44jmaea7QNWxvaIUpffqWC6spqz5SWwtcOGkSUTpOJ1YC2QHqhseQJMMmFpNY9+xOCPc79QjK0+qYf6zkfJmW6des+yy0V4uftCIsaULPAEOytCMo0="; 
		String serverKeyString = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQCyrqlFPjFJdY0dKRaoFidaTmwRFtg9bHX902fKf1o9CV2B2mEQHTNk8WOSugG+4wjHqPnnkwFqN/vS2Yf9B2T8WKc+I7A5ZSgQFK+Gp46egtD4soHCKfNnOhZBLiceU+zcE8dHz+cFkxEpXHbAafnRrIHccXvGzwRw5p13hXlS4KVah7KJzpgDRqeROF413RoozyKLk1xsLMGl0mJFQlYp+wN26qSaIUZMIZB5DMysSL6OXkFX272oiPphUIfJtuOkJQSNeLH16w+aVg/+/7p5fC5dDVcyXivkf4xu1/+khyMKv8xHyrASPw3iqndl8Kubl2HGnHLr/in8BFBVmCfqFdHOEGPMjxEPJGzERtD4N2RZ0m/tVBtUXYfs6NASBt0fl+OaGU697QC5zvPPNWn6xnT08vywzPghPwOVJfphYVkRDenseQmcZdtsHitmoeY1lSNe3YRTelwa9XTOHUDPtOLlJEtr7y65sh2k5fAQdeb85d/QHlLH1xsUVrONFZ3APLLpAP6QFMf50dzbb5ImWawrj+cscofCDt0BcQdkk2KS+f0/ydMn+OM8SOb38UfrO9Sg4wKQQ7/4NkreDI9EXZrwbPumsG8Dfbi3mt4rmR5gugjU3CvU1K+do3nEcrJ/g0D+YyR2LqTNp55yRDiPC+WOv0leXcHpGM6ubE8gBMzzVJtQ8sTj2N7VaZHV3fz73Pm2yjuswEo9rK4OL1FXxnB6GXhEvh73isqUp6Lb9/bS/9tHuR8jaaySnlklR8ESdGSXqTFk9Zn7gBerlmgK0Fh5OPcPU8TZmzj6I/mQ6MZjRMzfrYeTRLh+OBDVebv7QNtvup4BcbdE54tVLfCfcd2yyDjTu9MH0cXwH6KLzZNPcl+upP+WEL+hI3oCtgQiKDn027RdYXwW4Z1VcEO1UvPpoBGB3VyUKn7RCjogfjuLxRsmai13RkCVkqmnuii7xjoQ7TXQaIYOI9DAUYn7Wm8ql6fpdW2iJDxQepM0YJghVdoj6XDMQs1Sz/KWIGEe/c8H3D8l3ToOB0/SdOhrSmrFsQFgjt5H7kGKskLgzEKkv9H+CZ8fOCpyW6/5meOANHpDGCiRI9JxmpVYa8R/c5wr2AiQhVuQvcd5s+nMXcAzx3XNAV7PwB/vajuJdSwAwI+JNbOIPKeSltGNJBmrEo8IGGOotz5jsefhQhwjYD2+UK9A+Dfh5IsLWRZ5+CusMQiK0AQAaCCzraoFoHjBjvACMPrOsbbIsK+q/ZLfhFGSIPp6XHUA1c1SaWXPPclyAkAQweRs7mzG7pmTkse39bRuRZGuk63FppKk7qyqz7iS2xz/wd3CaUP75Fuzahel0No4QjDN+DE9vxR/yN8iGaueg6g0RGCgV0Te0PL+rvjuUrpJC8YvtvJGnKNKoyL+Px5O1EgbQcFyEK3L8Fzw500z4heCuE2zSIpy9zmGO17cBmlGAAOIcYKDtJ6SnZ6tivghXcItXRbPrcm+7d9gN/nohDHAmbTbVhYQh8U+Jsnt3mfrYdXvqwPiekm+7bRgnwSruQ4CoeOVBpI4dKwvpfO6qDpiY3QKyOVz";
		String clientCrtString = "MIIDtDCCAx2gAwIBAgIQJCsz+kYB9xdN7YB3oFjVkTANBgkqhkiG9w0BAQUFADAqMQswCQYDVQQGEwJDTjEbMBkGA1UEChMSQ0ZDQSBPcGVyYXRpb24gQ0EyMB4XDTEwMDcxNDA2MzcyMloXDTEzMDcxNDA2MzcyMlowgYQxCzAJBgNVBAYTAkNOMRswGQYDVQQKExJDRkNBIE9wZXJhdGlvbiBDQTIxDTALBgNVBAsTBENOQ0IxFDASBgNVBAsTC0VudGVycHJpc2VzMTMwMQYDVQQDFCowNDFAMDMzMDIyNjE5NjIxMjA4MjQwNkBsdnBlaXJvbmdAMDAwMDAwMDIwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAM3h3fQiejlEW0DxXKEN6UpA4K7JUN8uNTknxgFacxB110hMzn9zuCANuYGMUcbPO4vvUYKEc2sUP/BfrmrSSCIFiv/RfCWbCNoINGDc2exSOba4oJoLS6A228TDfH1H7C8vs48tPtkWyZHV+2Cg7ZxX5buVNDeNf+0UpWWsca/JAgMBAAGjggF+MIIBejAfBgNVHSMEGDAWgBTwje2zQbv77wgeVQLDMTfvPBROzTAdBgNVHQ4EFgQU8utHCOlYsNfO4xz4rP6FOMXpiUgwCwYDVR0PBAQDAgXgMAwGA1UdEwQFMAMBAQAwHQYDVR0lBBYwFAYIKwYBBQUHAwIGCCsGAQUFBwMEMIH9BgNVHR8EgfUwgfIwVqBUoFKkUDBOMQswCQYDVQQGEwJDTjEbMBkGA1UEChMSQ0ZDQSBPcGVyYXRpb24gQ0EyMQwwCgYDVQQLEwNDUkwxFDASBgNVBAMTC2NybDEwNF8xOTkxMIGXoIGUoIGRhoGObGRhcDovL2NlcnQ4NjMuY2ZjYS5jb20uY246Mzg5L0NOPWNybDEwNF8xOTkxLE9VPUNSTCxPPUNGQ0EgT3BlcmF0aW9uIENBMixDPUNOP2NlcnRpZmljYXRlUmV2b2NhdGlvbkxpc3Q/YmFzZT9vYmplY3RjbGFzcz1jUkxEaXN0cmlidXRpb25Qb2ludDANBgkqhkiG9w0BAQUFAAOBgQCMGHfpOF0XerT59eajpFrktU83dJuD96a2GI6GGqPoQWs7stw5lJqDwNS+gx2cmge5xGPlh/Nn0UUYNz6UA2grRjo49Ch49luMmhAhfvBlY9MghfM9M5frtQIi2GIRAcd8a6iHMADjjkUjISgCqAvewBX1pIVZItYoG9hkT3NfEg==";
		X509Certificate serverCrt = null;
		X509Certificate clientCrt = null;
		PrivateKey serverKey = null;
		try{
			serverKey = CryptUtil.generatePrivateKey(Base64.decode(serverKeyString.getBytes()),"RSA");
			serverCrt = CryptUtil.generateX509Certificate(Base64.decode(serverCrtString.getBytes()));
			clientCrt = CryptUtil.generateX509Certificate(Base64.decode(clientCrtString.getBytes()));
			//加载证书目录
			String trustDirectory = "C:\\b_Cert";
			trustManager.addTrustAuthority(trustDirectory);
			boolean ret =TrustManager.getInstance().addTrust(BytesUtil.bytesToString(serverCrtString.getBytes()));
			if(!ret){
				System.out.println("添加可信证书出错");
			}
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		
		//时间戳演示
		byte[] timeStamp = TimeStamp.makeTimeStamp("TIMESTAMP EXAMPLE".getBytes(), serverCrt, serverKey);
		System.out.println("timestamp:" + new String(Base64.encode(timeStamp)));
		if(TimeStamp.verifyTimeStamp(timeStamp, serverCrt, serverKey)){
			System.out.println("verify timestamp ok");
		}else{
			System.out.println("verify timestamp failure");
		}
		
		
		//附加签名(带原文）演示
		String message = "hello, 世界！";
		String sigMsg = null;
		CryptUtil.digest(message.getBytes(), "SHA-1");
		try{
			//<原文+签名> 信息封装在PKCS7格式中
			sigMsg = new String(Base64.encode(PKCS7Signature.sign(message.getBytes(), 
							serverKey, serverCrt, 
							new X509Certificate[]{serverCrt}, true)));
			System.out.println("密文数据大小:" + sigMsg.getBytes().length);
			System.out.println("密文数据:" + sigMsg);
			sigMsg = "MIIE1gYJKoZIhvcNAQcCoIIExzCCBMMCAQExDjAMBggqhkiG9w0CBQUAMAsGCSqGSIb3DQEHAaCCA7YwggOyMIIDG6ADAgECAhB1UCREozjkiC1mAq/2m9+MMA0GCSqGSIb3DQEBBQUAMCoxCzAJBgNVBAYTAkNOMRswGQYDVQQKExJDRkNBIE9wZXJhdGlvbiBDQTIwHhcNMTAwOTA2MDkwMzQwWhcNMTUwOTA2MDkwMzQwWjCBgjELMAkGA1UEBhMCQ04xGzAZBgNVBAoTEkNGQ0EgT3BlcmF0aW9uIENBMjENMAsGA1UECxMEQ05DQjESMBAGA1UECxMJQ3VzdG9tZXJzMTMwMQYDVQQDFCowNDFAMDQ0NTI4MTE5NzgxMjA3MzcxM0BDQUlIQUlUQU9AMDAwMDAwMDEwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAMGmFzata+zoLK33sWyMajZFcMeshx8erROSJoi2OzVyWn09Dqj2sEX/fG0Hj0Stq++R1Awvj0dndGQSVZWQwJ5clPePq6YRRiwA8TdD+ub7NhmJEKnGN3zt5Wwkl2nmEOSbIqyeI3DEem2Ycq2QkyOu9VuNmtTZ0h06ENuUzT7hAgMBAAGjggF+MIIBejAfBgNVHSMEGDAWgBTwje2zQbv77wgeVQLDMTfvPBROzTAdBgNVHQ4EFgQU+XtNNY/aync3JXw5GYpdCFLSq0kwCwYDVR0PBAQDAgXgMAwGA1UdEwQFMAMBAQAwHQYDVR0lBBYwFAYIKwYBBQUHAwIGCCsGAQUFBwMEMIH9BgNVHR8EgfUwgfIwVqBUoFKkUDBOMQswCQYDVQQGEwJDTjEbMBkGA1UEChMSQ0ZDQSBPcGVyYXRpb24gQ0EyMQwwCgYDVQQLEwNDUkwxFDASBgNVBAMTC2NybDEwMV82MTY5MIGXoIGUoIGRhoGObGRhcDovL2NlcnQ4NjMuY2ZjYS5jb20uY246Mzg5L0NOPWNybDEwMV82MTY5LE9VPUNSTCxPPUNGQ0EgT3BlcmF0aW9uIENBMixDPUNOP2NlcnRpZmljYXRlUmV2b2NhdGlvbkxpc3Q/YmFzZT9vYmplY3RjbGFzcz1jUkxEaXN0cmlidXRpb25Qb2ludDANBgkqhkiG9w0BAQUFAAOBgQAuMIND5GgaElt5pvZPln870O7t5HPcOIDgoHT0liUY+/chmJ6coRuAhcTniEJg+ehWoN5WyRaQijwmn0GPV46n5NdQSx7OkB8n0e0wFyC0UKxcIhQ9WB4Ki7GwaEjHmxTZJ/6hIaEyInaVCjT6PZvsxylwirhRBumb2W0C3vnEZTGB5jCB4wIBATA+MCoxCzAJBgNVBAYTAkNOMRswGQYDVQQKExJDRkNBIE9wZXJhdGlvbiBDQTICEHVQJESjOOSILWYCr/ab34wwDAYIKoZIhvcNAgUFADANBgkqhkiG9w0BAQEFAASBgLIVv1II8OernjF66kLBDnku35kbJFSYI2jfAflkgEbIdJ0XnFJQ09BS25RGcO2NBRcbUyqP8rDpFnF22PcVz6cZRx9kfMnfCctLVcN5yTndPoPWMatz9dyavCsUNAH8aavO30CURnDtjQUXG1Mqj/Kw6RZxA+bBu0Y0Gyj9I19C";
			X509Certificate crt = null;
			//获取证书
			crt = PKCS7Signature.getCertification(Base64.decode(sigMsg.getBytes()));
			if(crt == null){
				
				System.out.println("从签名数据中取证书失败");
				
				crt = serverCrt;
				
			}
			//验签名
			PKCS7Signature.verifyDetachedSignature("dfe".getBytes(), Base64.decode(sigMsg.getBytes()), null);
			
			String crtDN = crt.getSubjectX500Principal().getName();
			String crtSerial = HexUtil.binary2hex(crt.getSerialNumber().toByteArray());
			String msgSrc = new String(PKCS7Signature.getSourceMessage(Base64.decode(sigMsg.getBytes())));
			
			System.out.println("证书DN\t\t：【" + crtDN + "】");
			System.out.println("证书序列号\t：【" + crtSerial + "】");
			System.out.println("明文数据\t：【" + msgSrc + "】");
		}catch(Exception se){
			se.printStackTrace();
		}
	}
}
