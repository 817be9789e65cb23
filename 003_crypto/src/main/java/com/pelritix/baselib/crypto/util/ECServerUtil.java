package com.pelritix.baselib.crypto.util;

import java.io.File;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class ECServerUtil {
    public static void main(String[] args) {
        HashMap hmSwitch = new HashMap();
        hmSwitch.put("pki", Integer.valueOf(String.valueOf(1)));
        hmSwitch.put("selfsign", Integer.valueOf(String.valueOf(11)));
        if (args.length > 0) {
            switch (((Integer) hmSwitch.get(args[0].toLowerCase())).intValue()) {
                case 1:
                    if (args.length > 1) {
                        switch (((Integer) hmSwitch.get(args[1].toLowerCase())).intValue()) {
                            case 11:
                                Vector parameters = new Vector();
                                for (int i = 2; i < args.length; i++) parameters.add(args[i]);
                                sign(parameters);
                                break;
                            default:
                                usage();
                        }
                    } else {
                        usage();
                    }
                    break;
                default:
                    usage();
            }
        } else {
            usage();
        }
    }

    public static void usage() {
        System.out.println("Usage: （证书生成工具）");
        System.out.println("     com.cncb.crypto.utils.ECServerUtil PKI SELFSIGN [-ATTRIBUTE=VALUE, [-ATTRIBUTE=VALUE]], 其中ATTRIBUTE定义如下：");
        System.out.println("\t01、subject: 证书主题。默认值为\"CN=ACME\"。");
        System.out.println("\t02、keyAlgorithm: 密钥算法。默认值为\"RSA\"。");
        System.out.println("\t03、strength: 密钥强度。默认值为1024位。");
        System.out.println("\t04、signatureAlgorithm: 签名算法。默认值为\"SHA1WithRSAEncryption\"。");
        System.out.println("\t05、validity: 证书有效期。默认值为7300天（20年）。");
        System.out.println("\t06、serial: 证书序列号。默认值为0。");
        System.out.println("\t07、privatekeyFile: 私钥文件。默认值为\"ecserver.key\"。");
        System.out.println("\t08、certificateFile: 证书文件。默认值为\"ecserver.cer\"。");
        System.out.println("\t09、passwordFile: 私钥加密密码文件。默认值为\"ecserver.pwd\"。");
        System.out.println("\t10、password:设置私钥加密密码，若为空串则使用随机密码。");
        System.out.println("\n");
        System.out.println("\tExample: ACME PKI SELFSIGN -subject=\"CN=jdoe,OU=ACME,C=CN\" -validity=36500");
        System.exit(0);
    }

    public static void sign(Vector parameters) {
        String subject = "CN=ACME EC SERVER, O=ACME HOLDINGS";
        String keyAlgorithm = "RSA";
        String strength = "2048";
        String signatureAlgorithm = "SHA1WithRSAEncryption";
        String validity = "7300";
        String serial = "0";
        String privatekeyFile = "ecserver.key";
        String certificateFile = "ecserver.cer";
        String passwordFile = "ecserver.pwd";
        String password = null;

        HashMap hmParameters = new HashMap();
        for (int i = 0; i < parameters.size(); i++) {
            String parameter = (String) parameters.get(i);
            if (parameter.charAt(0) == '-' && parameter.indexOf("=") > 1) {
                String attribute = parameter.substring(1, parameter.indexOf("=")).toLowerCase();
                String value = parameter.substring(parameter.indexOf("=") + 1);
                hmParameters.put(attribute, value);
                if ("subject".equalsIgnoreCase(attribute)) subject = value;
                else if ("keyAlgorithm".equalsIgnoreCase(attribute)) keyAlgorithm = value;
                else if ("strength".equalsIgnoreCase(attribute)) strength = value;
                else if ("signatureAlgorithm".equalsIgnoreCase(attribute)) signatureAlgorithm = value;
                else if ("validity".equalsIgnoreCase(attribute)) validity = value;
                else if ("serial".equalsIgnoreCase(attribute)) serial = value;
                else if ("privatekeyFile".equalsIgnoreCase(attribute)) privatekeyFile = value;
                else if ("certificateFile".equalsIgnoreCase(attribute)) certificateFile = value;
                else if ("passwordFile".equalsIgnoreCase(attribute)) passwordFile = value;
                else if ("password".equalsIgnoreCase(attribute)) password = value;
            } else {
                usage();
            }
        }
        System.out.print("Operating ...");
        if (!hmParameters.containsKey("signer")) {
            try {
                KeyPair cakp = CryptUtil.generateKeyPair(keyAlgorithm, strength, "BC");
                X509Certificate cacert = CryptUtil.generateSelfSignedCertificate(cakp, subject, serial.getBytes(), signatureAlgorithm, validity, "BC");

                SecureRandom r = new SecureRandom();
                String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
                String pwd = "";
                for (int j = 0; j < 8; j++) pwd += chars.charAt(r.nextInt(chars.length()));
                // an empty password selects the random one; no password leaves the key unencrypted
                if ("".equals(password)) password = pwd;
                byte[] bytesPrivatekey= password ==null ? cakp.getPrivate().getEncoded() : CryptUtil.encryptPrivateKey(cakp.getPrivate(), password.toCharArray());

                String datetime = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date());

                File oldFile = null;
                File newFile = null;
                if(password!=null) {
                    oldFile = new File(passwordFile);
                    newFile = new File(passwordFile + "." + datetime);
                    if (oldFile.exists()) oldFile.renameTo(newFile);
                    FileUtil.save2file(password.getBytes(), passwordFile);
                }

                oldFile = new File(certificateFile);
                newFile = new File(certificateFile + "." + datetime);
                if (oldFile.exists()) oldFile.renameTo(newFile);
                FileUtil.save2file(Base64.encode(cacert.getEncoded()), certificateFile);

                oldFile = new File(privatekeyFile);
                newFile = new File(privatekeyFile + "." + datetime);
                if (oldFile.exists()) oldFile.renameTo(newFile);
                FileUtil.save2file(Base64.encode(bytesPrivatekey), privatekeyFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.out.println("ok");
    }


}
