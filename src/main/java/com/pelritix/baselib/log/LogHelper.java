/*
 * Returns a log4j logger for a class, or the shared frame logger if the lookup throws. It also
 * checks that the shared loggers and the custom registry exist.
 */
package com.pelritix.baselib.log;

import org.apache.log4j.Logger;

//日志帮助类,可以通过类来获取logger
public class LogHelper {

	public static Logger getFrameLogger(Class clazz) {

		Logger logger = null;
		try {
			logger = Logger.getLogger(clazz);
		} catch (Throwable t) {

			logger = LoggerConstant.FRAME_LOGGER; //当logger找不着时，使用默认的logger
		}

		return logger;
	}

	//加载各个logger
	public static void loadFrameLoggers() {
		// A missing shared logger is reported before the registry is checked.
		if (LoggerConstant.FRAME_LOGGER == null ||
				LoggerConstant.AOP_LOGGER == null ||
				LoggerConstant.BIZ_LOGGER == null ||
				LoggerConstant.SQL_LOGGER == null) {
			throw new NullPointerException("frame logger is null");
		} else if (LoggerConstant.CUSTOM_REGISTRY == null) {
			throw new NullPointerException("custom registry is null");
		}
	}

}
