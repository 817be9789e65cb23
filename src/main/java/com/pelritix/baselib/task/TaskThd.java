/*
 * Base for runnable task threads that hold a configuration file path which can be set only once.
 */
package com.pelritix.baselib.task;

import com.pelritix.baselib.exception.AppException;

public abstract class TaskThd implements Runnable {
    protected String cfgFilePath;

    public void setConfig(String fileName) throws AppException {

	// 仅在尚未设置且文件名非空时赋值
	if (cfgFilePath == null && (null != fileName && false == "".equals(fileName))) {
	    // Later calls, and null or empty names, leave the first path unchanged.
	    cfgFilePath = fileName;
	}
    }

}
