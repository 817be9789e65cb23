package com.pelritix.baselib.log;

import com.pelritix.baselib.service.ServiceRegistry;
import com.pelritix.baselib.util.InnerErrorMessage;

import java.io.UnsupportedEncodingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

//自定义的logger
/**
 * 此类对Logger进行封装，以便对字符集进行控制。
 */
public class CustomLogger
{
	// 本类的类名
	private static final String className = CustomLogger.class.getName();
	// 目前文件系统编码
	private static final String systemEncoding = System.getProperty("file.encoding");
	// 常用类型编码
	private String tempEncoding = "ISO-8859-1";
	/**
	 * log4j is given className as the wrapper's class name, so it can report the caller rather
	 * than this class as the log location.
	 */
	private Logger logger = null;

	/**
	 * 获取自己区域所对应的实例
	 * 
	 * @param name Logger的名字
	 */
	public CustomLogger(String name)
	{
		this.logger = Logger.getLogger(name);
	}

	/**
	 * 用于DEBUG级别日志
	 * 
	 * @param message 日志内容
	 */
	public void debug(Object message)
	{
		debug(message, null);
	}

	/**
	 * 用于DEBUG级别日志
	 * 
	 * @param message 日志内容
	 * @param e 异常（输出完整信息）
	 */
	public void debug(Object message, Throwable e)
	{
		log(Level.DEBUG, message, e);
	}

	/**
	 * 用于INFO级别日志
	 * 
	 * @param message 日志内容
	 */
	public void info(Object message)
	{
		info(message, null);
	}

	/**
	 * 用于INFO级别日志
	 * 
	 * @param message 日志内容
	 * @param e 异常（输出完整信息）
	 */
	public void info(Object message, Throwable e)
	{
		log(Level.INFO, message, e);
	}

	/**
	 * 用于WARN级别日志
	 * 
	 * @param message 日志内容
	 */
	public void warn(Object message)
	{
		warn(message, null);
	}

	/**
	 * 用于WARN级别日志
	 * 
	 * @param message 日志内容
	 * @param e 异常（输出完整信息）
	 */
	public void warn(Object message, Throwable e)
	{
		log(Level.WARN, message, e);
	}

	/**
	 * 用于ERROR级别日志
	 * 
	 * @param message 日志内容
	 */
	public void error(Object message)
	{
		error(message, null);
	}

	/**
	 * 用于ERROR级别日志
	 * 
	 * @param message 日志内容
	 * @param e 异常（输出完整信息）
	 */
	public void error(Object message, Throwable e)
	{
		// Only error and fatal messages go through error-code translation.
		message = translateMessage(message);
		log(Level.ERROR, message, e);
	}

	// 格式化内部错误码信息
	private Object translateMessage(Object message)
	{
		if(message instanceof String)
		{
			ServiceRegistry registry = ServiceRegistry.getInstance();
			InnerErrorMessage innerErrMsg = (InnerErrorMessage)registry.lookup("sys.ErrMsg");
			
			// Without a "sys.ErrMsg" service, the message is logged unchanged.
			if(null!=innerErrMsg)
			{		
				// Each CRLF-separated line is translated separately, and CRLF is appended after
				// every line, including the last. For example, "A\r\nB" becomes "A'\r\nB'\r\n".
				String[] messages = ((String)message).split("\r\n");
				StringBuffer sb = new StringBuffer();
				
				for(int i=0; i<messages.length; i++)
				{
					messages[i] = innerErrMsg.getMessage(messages[i]);
					sb.append(messages[i]+"\r\n");
				}
			
				message = sb.toString();
			}
		}
		
		return message;
	}

	/**
	 * 用于FATAL级别日志
	 * 
	 * @param message 日志内容
	 */
	public void fatal(Object message)
	{
		fatal(message, null);
	}

	/**
	 * 用于FATAL级别日志
	 * 
	 * @param message 日志内容
	 * @param e 异常（输出完整信息）
	 */
	public void fatal(Object message, Throwable e)
	{
		message = translateMessage(message);
		
		log(Level.FATAL, message, e);
	}

	// 这里需要添加文件编码信息
	private void log(Priority level, Object message, Throwable exception)
	{
		if (message instanceof String)
		{
			String encodeMessage = (String) message;

			try
			{
				// The text is encoded with the one-shot encoding and decoded as the platform file
				// encoding.
				byte[] bytes = encodeMessage.getBytes(this.tempEncoding);
				// 含有该编码无法表示的字符时，消息已是正常文本，不再转换
				if (true == encodeMessage.equals(new String(bytes, this.tempEncoding)))
					encodeMessage = new String(bytes, systemEncoding);
			}
			catch (UnsupportedEncodingException ex)
			{
				ex.printStackTrace();
			}

			this.logger.log(className, level, encodeMessage, exception);
		}
		else
		{
			this.logger.log(className, level, message, exception);
		}

		// The encoding set by setTempEncoding lasts for one call only. It is reset after every log
		// call, including non-String messages and failed conversions.
		this.tempEncoding = "ISO-8859-1";
	}

	// 这个方法强制改变了message的编码，与其同步使用的将不准确
	/**
	 * 设置某条特定日志的字符集
	 * 
	 * @param encoding 字符集
	 */
	public void setTempEncoding(String encoding)
	{
		this.tempEncoding = encoding;
	}
}
