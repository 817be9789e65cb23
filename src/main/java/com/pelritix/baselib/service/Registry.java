/*
 * Contract for a keyed object registry: bind, rebind, unbind, look up, list keys and destroy.
 */
package com.pelritix.baselib.service;

import java.util.Set;

public interface Registry {
    void bind(String key,Object obj);
    String[] list();
    Object lookup(String key);
    void rebind(String key,Object obj);
    void unbind(String key);
    void destroy();
    Set getKeys();
}
