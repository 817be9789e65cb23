/*
 * Checks CustomLogger output as seen by a capturing log4j appender. It covers coded messages
 * expanded through the sys.ErrMsg service, the caller's location being kept, the collected
 * messages of nested AppExceptions, and text passed through unchanged. setUp swaps in an
 * InnerErrorMessage with two codes, and tearDown restores whatever was bound before.
 */
package com.pelritix.baselib.log;

import static org.junit.Assert.assertEquals;

import com.pelritix.baselib.exception.AppException;
import com.pelritix.baselib.service.ServiceRegistry;
import com.pelritix.baselib.util.InnerErrorMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CustomLoggerTest {

	private static final String LOGGER = "xmletc.CustomLoggerTest";

	private final List<LoggingEvent> events = new ArrayList<LoggingEvent>();
	private final AppenderSkeleton capture = new AppenderSkeleton() {
		protected void append(LoggingEvent event) {
			event.getLocationInformation(); // log4j finds the caller from the stack of this call
			events.add(event);
		}
		public boolean requiresLayout() {
			return false;
		}
		public void close() {
		}
	};
	private Object previousErrMsg;

	@Before
	public void setUp() {
		Logger.getLogger(LOGGER).addAppender(capture);
		// Saved so tearDown can put back the registry entry that other tests may rely on.
		previousErrMsg = ServiceRegistry.getInstance().lookup("sys.ErrMsg");
		HashMap codes = new HashMap();
		// Each %% is replaced by the next argument in turn, as the input "FRXE001 a.xml ;/data"
		// expanding to "file a.xml not found in /data" shows.
		codes.put("FRXE001", "file %% not found in %%");
		codes.put("FRXE002", "service stopped");
		ServiceRegistry.getInstance().rebind("sys.ErrMsg", new InnerErrorMessage(codes));
	}

	@After
	public void tearDown() {
		Logger.getLogger(LOGGER).removeAppender(capture);
		ServiceRegistry.getInstance().unbind("sys.ErrMsg");
		if (previousErrMsg != null) {
			ServiceRegistry.getInstance().bind("sys.ErrMsg", previousErrMsg);
		}
	}

	@Test
	public void errorByCodeComesOutAsTextAtCallersLocation() {
		new CustomLogger(LOGGER).error("FRXE001 a.xml ;/data");

		assertEquals(1, events.size());
		LoggingEvent event = events.get(0);
		assertEquals(Level.ERROR, event.getLevel());
		assertEquals("FRXE001 file a.xml not found in /data\r\n", event.getMessage());
		// The recorded location must be this test method, not a frame inside the logger.
		assertEquals(getClass().getName(), event.getLocationInformation().getClassName());
		assertEquals("errorByCodeComesOutAsTextAtCallersLocation", event.getLocationInformation().getMethodName());
	}

	@Test
	public void appExceptionCollectsCodedMessagesLoggedLineByLine() {
		// The cause chain runs wrapped, then c.xml, then FRXE002, then b.xml. getAllMessage is
		// expected to list these outer to inner, one per line, each expanded through the codes. An
		// unknown code like FRXE009 stays as written, and a cause without a code adds nothing, so
		// plain holds one entry.
		AppException cause = new AppException("FRXE002", new Exception("FRXE001 b.xml ;/tmp"));
		AppException wrapped = new AppException("FRXE009 outer", new AppException("FRXE001 c.xml ;/etc", cause));
		AppException plain = new AppException("FRXE002", new RuntimeException("connection reset by peer"));
		assertEquals(1, plain.getErrorList().size());
		assertEquals("FRXE009 outer", wrapped.getMessage());

		CustomLogger logger = new CustomLogger(LOGGER);
		logger.error(wrapped.getAllMessage());
		// info with a bare code is expected to pass through untranslated and without a line break.
		logger.info("FRXE002");

		assertEquals("FRXE009 outer\r\n"
				+ "FRXE001 file c.xml not found in /etc\r\n"
				+ "FRXE002 service stopped\r\n"
				+ "FRXE001 file b.xml not found in /tmp\r\n", events.get(0).getMessage());
		assertEquals("FRXE002", events.get(1).getMessage());
	}

	@Test
	public void textBeyondLatin1IsLoggedUnchanged() {
		new CustomLogger(LOGGER).info("用户 alice 登录");

		assertEquals("用户 alice 登录", events.get(0).getMessage());
	}
}
