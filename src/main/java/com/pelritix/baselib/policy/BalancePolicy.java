package com.pelritix.baselib.policy;

import com.pelritix.baselib.communicate.HostInfo;

import java.util.Vector;

/**
 * 任务分配策略接口。实例创建后先调用init()，此后，当需要向目标服务器分发任务时，就调用getValidHost()。
 */
public interface BalancePolicy
{
	/**
	 * 用于进行相应的初始化，其目标host全部在传入的参数hosts中。
	 */
	void init(Vector hosts);
	
	/**
	 * 按照相应的策略返回一个可用的服务器地址。
	 * 
	 * @return 符合策略的可用地址
	 */
	HostInfo getValidHost();
}
