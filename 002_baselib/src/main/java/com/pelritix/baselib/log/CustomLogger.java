package com.pelritix.baselib.log;

import com.pelritix.baselib.service.ServiceRegistry;
import com.pelritix.baselib.util.InnerErrorMessage;

import java.io.UnsupportedEncodingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

//自定义的logger
public class CustomLogger {

	private static final String FQCN = CustomLogger.class.getName();// 本类的类名

	private static final String ENCODING = System.getProperty("file.encoding");// 目前文件系统编码

	private String messageEncoding = "ISO-8859-1";// 常用类型编码

	private Logger logger = null;

	public CustomLogger(String loggerName) {

		logger = Logger.getLogger(loggerName);
	}

	public void debug(Object message) {

		debug(message, null);
	}

	public void debug(Object message, Throwable t) {

		log(Level.DEBUG, message, t);
	}

	public void info(Object message) {

		info(message, null);
	}

	public void info(Object message, Throwable t) {

		log(Level.INFO, message, t);
	}

	public void warn(Object message) {

		warn(message, null);
	}

	public void warn(Object message, Throwable t) {

		log(Level.WARN, message, t);
	}

	public void error(Object message) {

		error(message, null);
	}

	public void error(Object message, Throwable t) {

		message = getFormatInnErrMsg(message);

		log(Level.ERROR, message, t);
	}

	// 格式化内部错误码信息
	private Object getFormatInnErrMsg(Object message) {

		if (message instanceof String) {

			ServiceRegistry registry = ServiceRegistry.getInstance();
			InnerErrorMessage innerErrMsg = (InnerErrorMessage) registry
					.lookup("sys.ErrMsg");

			if (innerErrMsg != null) {

				String[] messages = ((String) message).split("\r\n");
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < messages.length; i++) {
					messages[i] = innerErrMsg.getMessage(messages[i]);
					sb.append(messages[i] + "\r\n");
				}
				message = sb.toString();
			}
		}
		return message;
	}

	public void fatal(Object message) {

		fatal(message, null);
	}

	public void fatal(Object message, Throwable t) {

		message = getFormatInnErrMsg(message);

		log(Level.FATAL, message, t);
	}

	// 这里需要添加文件编码信息
	private void log(Priority priority, Object message, Throwable t) {

		if (message instanceof String) {

			String encodeMessage = (String) message;

			try {
				encodeMessage = new String(encodeMessage
						.getBytes(messageEncoding), ENCODING);// 字符无损
			} catch (UnsupportedEncodingException ex) {

				ex.printStackTrace();
			}
			logger.log(priority, encodeMessage, t);
		} else {
			logger.log(priority, message, t);
		}
		messageEncoding = "ISO-8859-1";
	}

	// 这个方法强制改变了message的编码，与其同步使用的将不准确
	public void setTempEncoding(String encoding) {

		messageEncoding = encoding;
	}
}
