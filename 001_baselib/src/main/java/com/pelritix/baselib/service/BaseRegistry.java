package com.pelritix.baselib.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class BaseRegistry implements Registry {

	protected HashMap map = null;

	public BaseRegistry() {
		map = new HashMap();
	}

	public void bind(String name, Object obj) {
		map.put(name,obj);
	}

	public String[] list() {
		return (String[]) map.keySet().toArray(new String[0]);
	}

	public Object lookup(String name) {
		return map.get(name);
	}

	public void rebind(String name, Object obj) {
		unbind(name);
		bind(name, obj);
	}

	public void unbind(String name) {
		map.remove(name);
	}

	public Set getKeys() {
		return map.keySet();
	}
	
	public void destroy() {
		Iterator iter = map.keySet().iterator();
		while (iter.hasNext()) {
			try {
				String key = (String) iter.next();
				((Service) map.get(key)).destroy();
			} catch (Exception e) {
			}
		}
	}
}
