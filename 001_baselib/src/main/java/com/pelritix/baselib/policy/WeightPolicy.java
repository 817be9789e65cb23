package com.pelritix.baselib.policy;

import com.pelritix.baselib.communicate.HostInfo;

import java.util.Vector;

/**
 * 根据权重分配的策略类。在此分配策略中，每个服务器被给予一个权重。权重数越高，就会被分到更多的任务。
 */
public class WeightPolicy implements BalancePolicy
{
	private Vector hosts;
	private Vector pool;
	
	public synchronized void init(Vector hosts)
	{
		this.hosts = hosts;
		this.pool = new Vector();

		this.fillPool();
	}

	public synchronized HostInfo getValidHost()
	{
		HostInfo host = null;

		if(true==pool.isEmpty())
		{
			this.fillPool();
		}
		
		if(false==pool.isEmpty())
		{
			host = (HostInfo)pool.remove(0);
		}

		return host;
	}

	// 按权重把每个主机重复加入分配池
	private void fillPool()
	{
		for(int i=0; i<hosts.size(); i++)
		{
			HostInfo address = (HostInfo)hosts.get(i);
			int count = address.getWeight();
			
			for(int j=0; j<count; j++)
			{
				pool.add(address);
			}
		}
	}
}
