/*
 * Keeps a pool of tokens under the object's monitor: getToken takes one or gives up once
 * tokenWaitTime passes, and releaseToken returns one and wakes one waiter, so each successful
 * getToken should be paired with one release.
 */
package com.pelritix.baselib.token;

import com.pelritix.baselib.util.MyDate;

public class TokenManager 
{
	private long tokenWaitTime = 10000; //10s超时时间设置
	private int freeTokens = 0;//还没用的 Token 数量
	private int usedTokens = 0;//使用的 Token 数量
	
	public TokenManager(int initFreeTokens)
	{
		freeTokens = initFreeTokens;
	}
	
	/*
	 * 申请 Token, 阻塞到有Token、或者时间超过 tokenWaitTime.
	 */
	synchronized public boolean getToken()
	{
		MyDate begin = new MyDate();
		long beginTime = begin.getMilliSecond();
		boolean okFlag = false;
		while (true) 
		{
			if (freeTokens > 0) 
			{
				freeTokens--;
				usedTokens++;
				okFlag = true;
				break;
			}
			else
			{	
				try
				{
					MyDate end = new MyDate();
					if (end.getMilliSecond() - beginTime >= tokenWaitTime) {
						break;
					} else {
						// Waits only for the time left since the first attempt, e.g. 10000 ms with
						// 4000 ms gone waits 6000 ms, then rechecks freeTokens.
						wait(tokenWaitTime - (end.getMilliSecond() - beginTime));
					}
				}
				catch(InterruptedException ex)
				{
					ex.printStackTrace();
					// An interrupt restarts the loop; the deadline is still measured from
					// beginTime.
					continue;
				}				
			}
        }
		return okFlag;
	}
	
	/*
	 * 释放 Token.
	 */
	synchronized public void releaseToken()
	{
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
