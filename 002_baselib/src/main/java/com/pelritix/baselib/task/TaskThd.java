package com.pelritix.baselib.task;

import com.pelritix.baselib.exception.AppException;

public abstract class TaskThd implements Runnable {

	protected String cfgFilePath;

	public void setConfig(String fileName) throws AppException {

		if (this.cfgFilePath == null &&
				(fileName != null && ! "".equals(fileName))) {
			this.cfgFilePath = fileName;
		}
	}

}
