/*
 * Holds the names of the shared log4j loggers and the loggers themselves, which are created once
 * when the class loads. It also holds a name-to-logger map for custom loggers.
 */
package com.pelritix.baselib.log;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class LoggerConstant {

	//自定义log
	public final static String CUSTOM_KEY = "UCPCustomLog";
	/**
	 * This field is public and not final, so it can be replaced. LogHelper.loadFrameLoggers only
	 * checks that it is non-null.
	 */
	public static Map<String, Logger> CUSTOM_REGISTRY =
			new HashMap<String, Logger>();

	//框架Logger
	public final static String FRAME_KEY = "UCPFrameLog";
	public final static String FRAME_PKG_KEY = "com.citic.ucpframe.ext";
	public final static String UTIL_PKG_KEY = "com.pelritix.baselib.util";
	public final static Logger FRAME_LOGGER = Logger.getLogger(FRAME_KEY);

	//业务Logger
	public final static String BIZ_KEY = "UCPBizLog";
	public final static Logger BIZ_LOGGER = Logger.getLogger(BIZ_KEY);
	//SQL Logger
	public final static String SQL_KEY = "UCPSqlLog";
	public final static Logger SQL_LOGGER = Logger.getLogger(SQL_KEY);
	//AOP Logger
	public final static String AOP_KEY = "UCPAopLog";
	public final static Logger AOP_LOGGER = Logger.getLogger(AOP_KEY);
}
