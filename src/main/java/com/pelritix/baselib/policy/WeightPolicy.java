/*
 * Hands out hosts in proportion to their weights: init keeps the given list and builds a buffer
 * holding each usable host once per unit of weight, and getValidHost prunes unusable entries,
 * refills an empty buffer and removes its head. Both methods are synchronized, and init must run
 * before getValidHost.
 */
package com.pelritix.baselib.policy;

import com.pelritix.baselib.communicate.HostInfo;

import java.util.Vector;

/**
 * 通讯节点连接策略--权重连接
 * 根据权重分配的策略类。在此分配策略中，每个服务器被给予一个权重。权重数越高，就会被分到更多的任务。
 */
public class WeightPolicy implements BalancePolicy
{
    //通讯节点连接列表
    private Vector hostList;
    //通讯节点连接缓存
    private Vector hostBuffer;

    /**
     * 构造函数
     */
    public WeightPolicy()
    {
    }

    /**
      * 初始化方法
      * @param  pool Vector   通讯节点信息列表
      */
    public synchronized void init(Vector pool)
    {
        hostList = pool;
        hostBuffer = new Vector();
        initHostBuffer();
    }

    /**
     * 获得可用的通讯节点
     * @return HostInfo   返回的一个可用的通讯节点
     */
    public synchronized HostInfo getValidHost()
    {
        HostInfo host = null;
        // Usability is rechecked at each call, so a host that no longer reports usable loses all
        // its remaining slots at once.
        hostBuffer.removeIf(h -> !((HostInfo) h).isCanUse());
        if (hostBuffer.isEmpty())
        {
            initHostBuffer();
        }
        // Still empty after a refill means no host is usable or every usable weight is zero or
        // below, and null is returned.
        if (!hostBuffer.isEmpty())
        {
            host = (HostInfo) hostBuffer.remove(0);
        }
        return host;
    }

    // 按权重把每个主机重复加入分配池
    /**
      * 初始化通讯节点连接缓存
      */
    private void initHostBuffer()
    {
        // Entries are grouped per host in list order, not interleaved: A with weight 2 and B with
        // weight 1 give [A, A, B], so calls return A, A, B before the next refill.
        for (int i = 0; i < hostList.size(); i++)
        {
            HostInfo address = (HostInfo) hostList.get(i);
            int count = address.isCanUse() ? address.getWeight() : 0;
            for (int j = 0; j < count; j++)
            {
                hostBuffer.add(address);
            }
        }
    }

}
