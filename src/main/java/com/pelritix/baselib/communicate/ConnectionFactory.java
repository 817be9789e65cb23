/*
 * Contract for lending a Connection built from a HostInfo and taking it back.
 */
package com.pelritix.baselib.communicate;

/**
 * Function:根据具体的连接初始化的参数返回连接
 * 
 */
public interface ConnectionFactory {	
	public Connection getConnection(HostInfo hostinfo) throws Exception;
	
	public void returnConnection(Connection connection);
	
}
