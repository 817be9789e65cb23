/*
 * Base for components: each instance looks up "logger.FrameLog" from the ServiceRegistry singleton
 * at construction, casts it to CustomLogger, and leaves monitor unset.
 */
package com.pelritix.baselib.component;

import com.pelritix.baselib.log.CustomLogger;
import com.pelritix.baselib.monitor.Monitor;
import com.pelritix.baselib.service.ServiceRegistry;

/**
 * ClassName: Component
 *
 */
public abstract class Component {
	protected CustomLogger logger = (CustomLogger) ServiceRegistry.getInstance()
			.lookup("logger.FrameLog");
	protected Monitor monitor;
}
