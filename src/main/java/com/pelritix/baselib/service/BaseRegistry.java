/*
 * Keeps named objects in a HashMap that subclasses can reach directly: bind and rebind replace any
 * earlier value under the same name, lookup returns null for an unknown name, and list and getKeys
 * expose the current names. destroy treats every value as a Service. No method is synchronized.
 */
package com.pelritix.baselib.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 描述：服务注册
 */
public class BaseRegistry implements Registry {

	protected Map map = null;

	public BaseRegistry() {
		map = new HashMap();
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelritix.baselib.service.Registry#bind(java.lang.String, java.lang.Object)
	 */
	public void bind(String name, Object obj) {
		map.put(name, obj);
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelritix.baselib.service.Registry#list()
	 */
	public String[] list() {		
		// The names are copied into a new array, so the result does not follow later binds.
		return (String[]) map.keySet().toArray(new String[0]);
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelritix.baselib.service.Registry#lookup(java.lang.String)
	 */
	public Object lookup(String name) {		
		return map.get(name);
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelritix.baselib.service.Registry#rebind(java.lang.String, java.lang.Object)
	 */
	public void rebind(String name, Object obj) {		
		unbind(name);
		bind(name, obj);
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelritix.baselib.service.Registry#unbind(java.lang.String)
	 */
	public void unbind(String name) {		
		map.remove(name);
	}

	/**
	 * 返回随机存取Map key列表
	 * @return Set
	 */
	public Set getKeys() {
		// Unlike list, this returns the map's live key set, so later binds and unbinds show
		// through it.
		return map.keySet();
	}
	
	 /**
     * 销毁所有已注册的服务，单个服务销毁失败时忽略
     */    
    public void destroy()
    {
    	// Each entry has its own try, so a value that is not a Service or whose destroy throws is
    	// skipped and the loop goes on; entries stay in the map afterwards.
    	Iterator iter = map.keySet().iterator();
    	while(iter.hasNext()){
    		try{
    			String key = (String)iter.next();
    			Service service = (Service)map.get(key);
    			service.destroy();    			
    		}catch(Exception e){}
    	}
    }

}
