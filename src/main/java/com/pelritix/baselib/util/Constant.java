/*
 * Declares only public static final String constants, grouped as logger names, system component
 * names, service names and shared key names such as session, request, response, service ID and
 * channel ID; the final class holds no state or behavior.
 */
package com.pelritix.baselib.util;

public final class Constant {
	/*
	 * 日志系统部分
	 */
	public static final String FRAME_LOGGER   = "logger.FrameLog";
	public static final String BUS_LOGGER     = "logger.BusinessLog";//日志名称
	public static final String DAO_LOGGER     = "logger.DAO";
	public static final String SIGN_LOGGER    = "logger.SignLog";
    public static final String MONITOR_LOGGER = "logger.MonitorLog";

	/*
	 * System部分
	 */
	public static final String SYS_INFO = "sys.SysInfo"; //SysInfo, 整个系统的
	/**
	 * Unlike the other two system keys, this one uses the comm prefix, the same prefix as COM_SVC.
	 */
	public static final String SUB_PKG_MGR = "comm.SubpkgManager";
	public static final String SYS_INNER_ERROR_MESSAGE = "sys.ErrMsg"; //InnerErrorMessage

	/*
	 * Service部分
	 */
	//Socket服务
	public static final String COM_SVC = "comm.Communication";

	public static final String FRONT_COM_SVC = "service.fronendcom"; //前置通讯服务
	public static final String EXCHANGE_COM_SVC = "service.exchangecom"; //xml交换服务
	public static final String CREDITCARD_COM_SVC = "service.creditcardcom"; //信用卡网关中间管理服务层
	//异步处理管理
	public static final String ASYNPROC_MGR_SVC = "asynproc.asynmanager";
	//监控管理
	public static final String MONITOR_SVC = "monitor.monitormanager";

	/*
	 * 部分共用常量
	 */
	//会话接口
	public static final String SESSION = "Session";
	//监控接口
	public static final String MONITOR = "Monitor";
	//最后一次访问时间
	public static final String LAST_ACC_TIME="LastAccessTime";
	/**
	 * TimePool, PdtSk and TimeRandom carry no description here; each value is the literal key
	 * text.
	 */
	public static final String TIME_POOL="TimePool";
    public static final String PDT_SK = "PdtSk";
    public static final String TIME_RANDOM = "TimeRandom";

	/**
	 * The request keys below differ only by format prefix (XML, text and binary), and the service
	 * keys repeat the same three formats.
	 */
	public static final String REQ_ID = "RequestID";
	//请求接口
	public static final String XML_REQUEST = "XmlRequest";
	//请求接口
	public static final String TXT_REQUEST = "TxtRequest";
	//请求接口
	public static final String BIN_REQUEST = "BinRequest";

	//应答接口
	public static final String RESPONSE = "Response";
	//业务处理接口
	public static final String XML_SERVICE = "XmlService";
	//业务处理接口
	public static final String TXT_SERVICE = "TxtService";
	//业务处理接口
	public static final String BIN_SERVICE = "BinService";
	//业务处理结果
	public static final String RESULT = "Result";

	//服务ID,例如eb1030001
	public static final String SVC_ID = "ServiceID";
	//渠道ID,例如EXC_01for交换机
	public static final String CHANNEL_ID = "ChannelID";
}
