package com.pelritix.baselib.token;

import com.pelritix.baselib.util.MyDate;

public class TokenManager {

	private long tokenWaitTime = 10 * 1000L; // 10 secs

	private int freeTokens = 0;
	private int usedTokens = 0;

	public TokenManager(int tokenCount) {
		this.freeTokens = tokenCount;
	}

	public synchronized boolean getToken() {
		MyDate begin = new MyDate();
		long beginTime = begin.getMilliSecond();
		boolean okFlag = false;

		while (true) {
			if (freeTokens > 0) {
				freeTokens--;
				usedTokens++;
				okFlag = true;
				break;
			} else {
				try {
					MyDate end = new MyDate();
					if (end.getMilliSecond() - beginTime > tokenWaitTime) {
						break;
					}
					wait(tokenWaitTime);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
		return okFlag;
	}

	public synchronized void releaseToken() {
		freeTokens++;
		usedTokens--;
		notify();
	}

	public void setTokenWaitTime(long tokenWaitTime) {
		this.tokenWaitTime = tokenWaitTime;
	}

	public int getUsedTokens() {
		return usedTokens;
	}

	public int getFreeTokens() {
		return freeTokens;
	}

}
