package com.pelritix.baselib.service;

/**
 * 上下文注册
 * 
 * 功能描述： 1. 保存上下文环境；
 * 
 */
public class Context extends BaseRegistry {
}
