/*
 * Generates random digit strings and integers from one shared Random; getRandNum parses the string
 * built by getRandNumStr.
 */
package com.pelritix.baselib.util;

import java.util.Random;

public class RandomNum {

	/**
	 * 取qz/2*2位数字组成的随机数，转换失败时返回一个非负随机整数
	 * @param qz
	 * @return
	 */
	public static int getRandNum(int qz){
		int rand = 0;
		try{
			String randomstring = getRandNumStr(qz);
			rand = Integer.valueOf(randomstring);
		}catch(Exception ex){
			Random r = getRandom();
			rand = Math.abs(r.nextInt());
		}
		return rand;
	}
	
	public static String getRandNumStr(int qz){
		Random r = getRandom();
		int nRandom  = 0;
		StringBuffer sbRandom = new StringBuffer(10);
		// Digits come in pairs, so an odd qz drops one: qz=5 gives bit=2 and four digits, and qz
		// below 2 gives an empty string.
		int bit = qz / 2; 
		for(int i = 0; i< bit ; i++){
			nRandom = Math.abs(r.nextInt());
			sbRandom.append((char)(48+(nRandom%10)));
			sbRandom.append((char)(48+((nRandom>>>8)%10)));
		}
		return sbRandom.toString();
	}

	private static final Random random = new Random();
	public static Random getRandom(){
		return random;
	}

}
