/*
 * Command-line certificate tool with one command group, "pki", and two subcommands that work as a
 * pair. "request" makes a key pair, a PKCS#10 request and a random password. It writes the
 * password, the Base64 request and the Base64 password-encrypted private key to files. "convert"
 * reads the key and password files back with a Base64 certificate file and writes a PKCS12 store.
 * Both subcommands first rename any existing output file with a timestamp suffix, then write the
 * new one.
 */
package com.pelritix.baselib.crypto.util;

import java.io.File;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class ECClientUtil {
    static {
        // Adds the BouncyCastle provider only if it is not yet registered, so the provider name
        // "BC" passed to the CryptUtil and StoreUtil calls below can be resolved.
        if (Security.getProvider("BC") == null) Security.addProvider(new BouncyCastleProvider());
    }

    public static void main(String[] args) throws Exception {
        // Both command levels share this map of lowercased words to codes. Unknown words fall to 0
        // via getOrDefault and so to usage. For example, "PKI Request -strength=4096" gives 1 then
        // 11. A first word of "request" gives 11, which the outer switch sends to default.
        HashMap hmSwitch = new HashMap();
        hmSwitch.put("pki", 1);
        hmSwitch.put("request", 11);
        hmSwitch.put("convert", 12);
        if (args.length > 0) {
            switch (((Integer) hmSwitch.getOrDefault(args[0].toLowerCase(), 0)).intValue()) {
                case 1:
                    if (args.length > 1) {
                        switch (((Integer) hmSwitch.getOrDefault(args[1].toLowerCase(), 0)).intValue()) {
                            case 11:
                                Vector requestParameters = new Vector();
                                // Everything after the two command words is forwarded unchanged as
                                // options.
                                for (int i = 2; i < args.length; i++) requestParameters.add(args[i]);
                                request(requestParameters);
                                break;
                            case 12:
                                Vector convertParameters = new Vector<>();
                                for (int i = 2; i < args.length; i++) convertParameters.add(args[i]);
                                convert(convertParameters);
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

    /**
     * Prints help and ends the JVM with status 0. Any call here, including one from option parsing
     * in request or convert, stops the whole run.
     */
    public static void usage() {
        System.out.println("Usage: （证书工具）");
        System.out.println("    com.cncb.crypto.utils.ECUserUtil PKI REQUEST [-ATTRIBUTE=VALUE, [-ATTRIBUTE=VALUE]], 其中ATTRIBUTE定义如下：");
        System.out.println("\t01、keyAlgorithm: 密钥算法。默认值为\"RSA\"。");
        System.out.println("\t02、strength: 密钥强度。默认值为2048位。");
        System.out.println("\t03、signatureAlgorithm: 签名算法。默认值为\"SHA256WithRSAEncryption\"。");
        System.out.println("\t04、privatekeyFile: 私钥文件。默认值为\"ecserver.key\"。");
        System.out.println("\t05、crtrequestFile: 证书请求文件。默认值为\"ecserver.csq\"。");
        System.out.println("\t06、passwordFile: 私钥加密密码文件。默认值为\"ecserver.pwd\"。");
        System.out.println("\n");
        System.out.println("\tExample: ACME PKI REQUEST -strength=2048");
        System.out.println("    com.cncb.crypto.utils.ECUserUtil PKI CONVERT [-ATTRIBUTE=VALUE, [-ATTRIBUTE=VALUE]], 其中ATTRIBUTE定义如下：");
        System.out.println("\t01、privatekeyFile: 私钥文件。默认值为\"ecserver.key\"。");
        System.out.println("\t02、certificateFile: 证书文件。默认值为\"ecserver.cer\"。");
        System.out.println("\t03、passwordFile: 私钥加密密码文件。默认值为\"ecserver.pwd\"。");
        System.out.println("\t04、pfxFile: PFX证书文件。默认值为\"ecserver.pfx\"。");
        System.out.println("\n");
        System.out.println("\tExample: ACME PKI CONVERT");
        System.exit(0);
    }

    public static void request(Vector parameters) {
        // Defaults, each replaced by a matching -name=value option.
        String subject = "CN=ECSERVER";
        String keyAlgorithm = "RSA";
        String strength = "2048";
        String signatureAlgorithm = "SHA256WithRSAEncryption";
        String privatekeyFile = "ecclient.key";
        String crtquestFile = "ecclient.csq";
        String passwordFile = "ecclient.pwd";
        String pfxAlias = "ecclient";
        String storePassword = "CHANGE_ME";

        HashMap hmParameters = new HashMap();
        for (int i = 0; i < parameters.size(); i++) {
            String parameter = (String) parameters.get(i);
            // Only "-name=value" with a non-empty name passes: indexOf("=") > 1 puts the '=' at
            // least two characters in. "-=x" or "subject" goes to usage. An empty argument string
            // throws at charAt(0).
            if (parameter.charAt(0) == '-' && parameter.indexOf("=") > 1) {
                // Names are compared ignoring case. The value is everything after the first '=',
                // so "-subject=CN=A,O=B" gives "CN=A,O=B". A repeated name keeps its last value,
                // and an unknown name is ignored.
                String attribute = parameter.substring(1, parameter.indexOf("=")).toLowerCase();
                String value = parameter.substring(parameter.indexOf("=") + 1);
                hmParameters.put(attribute, value);
                if ("subject".equalsIgnoreCase(attribute)) subject = value;
                else if ("keyAlgorithm".equalsIgnoreCase(attribute)) keyAlgorithm = value;
                else if ("strength".equalsIgnoreCase(attribute)) strength = value;
                else if ("signatureAlgorithm".equalsIgnoreCase(attribute)) signatureAlgorithm = value;
                else if ("privatekeyFile".equalsIgnoreCase(attribute)) privatekeyFile = value;
                else if ("crtrequestFile".equalsIgnoreCase(attribute)) crtquestFile = value;
                else if ("passwordFile".equalsIgnoreCase(attribute)) passwordFile = value;
                else if ("pfxAlias".equalsIgnoreCase(attribute)) pfxAlias = value;
            } else {
                usage();
            }
        }
        System.out.print("Operating ...");
        try {
            // Key algorithm and strength come straight from the options. Strength stays a string
            // here, e.g. "2048".
            KeyPair kp = CryptUtil.generateKeyPair(keyAlgorithm, strength, "BC");

            CryptUtil.generateSelfSignedCertificate(kp, subject, "0".getBytes(), signatureAlgorithm, "365", "BC");
            PKCS10CertificationRequest request = CryptUtil.generatePKCS10CertificateRequest(kp, subject, signatureAlgorithm, "BC");
            SecureRandom r = new SecureRandom();
            String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
            String pwd = "";
            // Builds a 7-character password, each character drawn by SecureRandom from the 62
            // letters and digits. This password encrypts the private key and is saved so that
            // convert can decrypt it later.
            for (int j = 0; j < 7; j++) pwd += chars.charAt(r.nextInt(chars.length()));

            byte[] encryptedPrivatekey = CryptUtil.encryptPrivateKey(kp.getPrivate(), pwd.toCharArray());
            // The timestamp is shared by all three backups from one run, so they can be matched by
            // suffix.
            String datetime = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date());
            // an existing output file is kept as a timestamped backup before being overwritten
            File oldFile = new File(passwordFile);
            File newFile = new File(passwordFile + "." + datetime);
            if (oldFile.exists()) oldFile.renameTo(newFile);
            // Files are replaced in order: password, request, private key. If a later step throws,
            // the earlier files are already replaced, and their old versions remain under the
            // timestamped names.
            FileUtil.save2file(pwd.getBytes(), passwordFile);

            oldFile = new File(crtquestFile);
            newFile = new File(crtquestFile + "." + datetime);
            if (oldFile.exists()) oldFile.renameTo(newFile);
            // The request is stored as its DER encoding in Base64.
            FileUtil.save2file(Base64.encode(request.getEncoded()), crtquestFile);

            oldFile = new File(privatekeyFile);
            newFile = new File(privatekeyFile + "." + datetime);
            if (oldFile.exists()) oldFile.renameTo(newFile);
            FileUtil.save2file(Base64.encode(encryptedPrivatekey), privatekeyFile);
            System.out.println("ok");
        } catch (Exception e) {
            // Any failure is only printed. The method returns normally, and "ok" is not printed.
            e.printStackTrace();
        }
    }


    public static void convert(Vector parameters) {
        // Defaults match the file names request writes. The certificate file must be supplied
        // separately, also in Base64.
        String privatekeyFile = "ecclient.key";
        String certificateFile = "ecclient.cer";
        String passwordFile = "ecclient.pwd";
        // No option sets the alias here, so the store entry is always named "ecclient".
        String pfxAlias = "ecclient";
        String pfxFile = "ecclient.pfx";
        HashMap hmParameters = new HashMap();
        for (int i = 0; i < parameters.size(); i++) {
            String parameter = (String) parameters.get(i);
            if (parameter.charAt(0) == '-' && parameter.indexOf("=") > 1) {
                String attribute = parameter.substring(1, parameter.indexOf("=")).toLowerCase();
                String value = parameter.substring(parameter.indexOf("=") + 1);
                hmParameters.put(attribute, value);
                if ("privatekeyFile".equalsIgnoreCase(attribute)) privatekeyFile = value;
                else if ("certificateFile".equalsIgnoreCase(attribute)) certificateFile = value;
                else if ("passwordFile".equalsIgnoreCase(attribute)) passwordFile = value;
                else if ("pfxFile".equalsIgnoreCase(attribute)) pfxFile = value;
            } else {
                usage();
            }
        }
        System.out.print("Operating ...");
        try {
            // All three files are read before any decoding. A missing file therefore fails before
            // any output is touched.
            byte[] privatekeyBytes = FileUtil.read4file(privatekeyFile);
            byte[] privatekeyPwd = FileUtil.read4file(passwordFile);
            byte[] certificateBytes = FileUtil.read4file(certificateFile);
            // The password file bytes become a String with the platform default charset. They must
            // match the characters request wrote, or decryption of the key fails.
            PrivateKey privatekey = CryptUtil.decryptPrivateKey(Base64.decode(privatekeyBytes), new String(privatekeyPwd).toCharArray());
            X509Certificate certificate = CryptUtil.generateX509Certificate(Base64.decode(certificateBytes));
            // The single certificate forms the chain for the private key. The same password string
            // is given for both password arguments, and the store type is PKCS12 from provider BC.
            byte[] pfxStoreBytes = StoreUtil.create(new X509Certificate[]{certificate}, privatekey, pfxAlias, new String(privatekeyPwd).toCharArray(), new String(privatekeyPwd).toCharArray(), "PKCS12", "BC");
            String datetime = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date());


            // As in request, an existing store is renamed with a timestamp before the new bytes
            // are written.
            File oldFile = new File(pfxFile);
            File newFile = new File(pfxFile + "." + datetime);
            if (oldFile.exists()) oldFile.renameTo(newFile);
            FileUtil.save2file(pfxStoreBytes, pfxFile);
            System.out.println("ok");
        } catch (Exception e) {
            // Errors are printed and the method returns without writing or announcing success.
            e.printStackTrace();
        }
    }
}
