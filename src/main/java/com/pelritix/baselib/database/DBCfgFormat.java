/*
 * Validates the database sections of a parsed configuration and normalizes them in place.
 * checkFormat requires each section to have a non-empty url, driver, user and password, and three
 * non-negative integer settings. It also replaces an encrypted password with its plain text and
 * gives an empty encoding a default. Decryption reads the password as hex pairs separated by one
 * character, turns the pairs into bytes, makes a string from them and reverses a position-based
 * character shift.
 */
package com.pelritix.baselib.database;

import com.pelritix.baselib.util.BytesUtil;
import com.pelritix.baselib.xml.element.XmlIni;
import com.pelritix.baselib.xml.element.XmlIniSection;

import java.util.List;

/**
 * 关于数据库配置文件的格式化类<br>
 */
public class DBCfgFormat
{
     /**
      * 判断配置文件的每个字段是否都已填写；对为密码字段进行解密, 对编码为""进行默认置为ISO-8859-1
      * 同时修改原配置文件，将已加密改为未加密
      * @param iniDBConfig 通过xpath解析后在XmlIni对象中数据库连接配置对象
      * @return boolean true:配置文件正确 false:配置文件不正确
      */
     public static boolean checkFormat(XmlIni iniDBConfig)
     {
          boolean ret = false;

          // Any exception, whether from an empty field, a bad number or a negative value, is
          // printed and gives false; sections handled before the failing one keep the changes
          // already made to them.
          try
          {
               List iniDBConfigList = iniDBConfig.listSection();
               int nSize = iniDBConfigList.size();
               String dbUrl = null;
               String dbDriver = null;
               String user = null;
               String password = null;
               String encrypted = null;
               String strConnWaitTime = null;
               String strInitCapacity = null;
               String strMaxCapacity = null;
               String encoding = null;
               int connWaitTime = 0;
               int initCapacity = 0;
               int maxCapacity = 0;

               // An empty section list passes and returns true.
               for (int i = 0; i < nSize; i++)
               {
                    XmlIniSection propCofig= (XmlIniSection) iniDBConfigList.get(i);

                    dbUrl = propCofig.getFieldValue("url");
                    dbDriver = propCofig.getFieldValue("driver");
                    user = propCofig.getFieldValue("user");
                    password = propCofig. getFieldValue("password");
                    encrypted = propCofig. getFieldValue("encrypted");
                    strConnWaitTime = propCofig
                            .getFieldValue("connWaitTime");
                    strInitCapacity = propCofig
                            .getFieldValue("initCapacity");
                    strMaxCapacity = propCofig
                            .getFieldValue("maxCapacity");
                    encoding = propCofig.getFieldValue("encoding");

                    // 如果数据库URL,驱动名,用户等有空,直接返回false
                    checkNotEmpty("url", dbUrl);
                    checkNotEmpty("driver", dbDriver);
                    checkNotEmpty("user", user);
                    checkNotEmpty("password", password);
                    checkNotEmpty("connWaitTime", strConnWaitTime);
                    checkNotEmpty("initCapacity", strInitCapacity);
                    checkNotEmpty("maxCapacity", strMaxCapacity);

                    // 如果密码为密文,进行解密,修改原配置,将状态改为未加密
                    if (true == "true".equals(encrypted))
                    {
                         // The plain text replaces the stored password and encrypted becomes
                         // "false", so running the check again on the same XmlIni leaves the
                         // password alone.
                         password = decryptPassword(password);
                         propCofig.setField("password", password);
                         propCofig.setField("encrypted", "false");
                    }

                    // 如果编码为空，默认为ISO-8859-1
                    if ((null == encoding) || (true == "".equals(encoding)))
                    {
                         // encoding is optional; a missing or empty value becomes ISO-8859-1, the
                         // same default BasicConnectionPool starts with.
                         propCofig.setField("encoding", "ISO-8859-1");
                    }

                    // A non-numeric value throws NumberFormatException, which the catch below also
                    // turns into false.
                    connWaitTime = Integer.parseInt(strConnWaitTime);
                    initCapacity = Integer.parseInt(strInitCapacity);
                    maxCapacity = Integer.parseInt(strMaxCapacity);
                    // Zero is accepted for all three settings; only negative values fail.
                    if ((connWaitTime < 0) || (initCapacity < 0)
                            || (maxCapacity < 0))
                    {
                         throw new Exception("Configuration file is error");
                    }
               }

               // 如果检测无误,返回true
               ret = true;
          }
          catch (Exception ex)
          {
               ex.printStackTrace();
          }

          return ret;
     }

     /**
      * 检查该字段是否为空
      * @param field String 数据库配置文件字段名
      * @param value String 数据库配置文件数据项
      * @throws Exception
      */
     private static void checkNotEmpty(String field, String value) throws Exception

     {
          // 检查是否为空
          if ((null == value) || (true == "".equals(value)))
          {
               throw new Exception("Field + ["+field+"] can't be empty.");
          }
     }

     /**
      * 解密，将 密文 转换成 明文
      * @param encryptedPwd 密文
      * @return 明文
      */
  private static String decryptPassword(String encryptedPwd)
     {
          // new String(byte[]) decodes with the platform default charset, so the chars that
          // unscramble sees depend on it.
          String sDest=new String(hexToBytes(encryptedPwd));

          return unscramble(sDest);
     }

     /**
      * 字符替换,在二次解密时,对数据进行转换
      * @param encrypted String
      * @return String
      */
     private static String unscramble(String encrypted)
     {
          int i = 0;
          char ca1, ca2;
          char[] caBuf = new char[encrypted.length()];

          encrypted.getChars(0, encrypted.length(), caBuf, 0);
          for (i = 0, ca2 = '\0'; i < caBuf.length; i++)
          {
               ca1 = caBuf[i];

               // ca2 starts at 0 and increments after each use, so the char at position i is
               // lowered by i ^ 1: positions 0, 1, 2, 3 subtract 1, 0, 3, 2. Example: 'B' at
               // position 0 becomes 'A', and 'd' at position 2 becomes 'a'.
               caBuf[i] = ((char) (ca1 - (ca2++ ^ 0x01)));
          }

          return new String(caBuf);
     }

 /**
  * 十六进制字符串转字节数组
  * @param  hex String 以分隔符分开的十六进制字符串
  * @return  byte[] 字节数组
  */
 private static byte[] hexToBytes(String hex)
 {
     // 3 chars for each byte, except the last one
     int len = (hex.length() + 1) / 3;
     byte[] rtn = new byte[len];

     for (int i = 0; i < len; i++)
     {
         // For five characters, (5 + 1) / 3 gives 2 bytes, read from substrings [0,2) and [3,5);
         // the character at each position 2 mod 3 is skipped, whatever it is, and each pair is
         // converted by BytesUtil.hex2byte.
         rtn[i] = BytesUtil.hex2byte(hex.substring(i * 3, i * 3 + 2));
     }

     return rtn;
 }

}
