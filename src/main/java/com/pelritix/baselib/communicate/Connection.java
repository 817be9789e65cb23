/*
 * Abstract channel that sends a byte array and returns the reply bytes.
 */
package com.pelritix.baselib.communicate;

public abstract class Connection{
	
	protected abstract void connect() throws Exception;
	
	public abstract byte[] communicate(byte[] data) throws Exception;
	
	protected abstract void disconnect();
	
}
