/*
 * Checks that AsynManager runs an AsynProcess on its executor with the ThreadManager interceptor
 * around it. On success the returned Future yields "Well done"; on failure it throws
 * ExecutionException with the thrown exception as its cause. Worker threads record events in a
 * shared list, so the test thread can assert their order afterwards.
 */
package com.pelritix.baselib.asynproc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.pelritix.baselib.thread.ThreadInterceptor;
import com.pelritix.baselib.thread.ThreadManager;

public class AsynManagerTest {

	/**
	 * The list is synchronized because the interceptor and the process append to it on the
	 * executor thread while the test thread reads it.
	 */
	static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

	/** Created by ThreadManager from its class name, as a caller configures it. */
	public static class RecordingInterceptor implements ThreadInterceptor {
		public void beforeRun() {
			EVENTS.add("before");
		}

		public void afterRun() {
			EVENTS.add("after");
		}
	}

	private Field interceptorField;
	private Object previousInterceptor;
	private AsynManager<String> manager;

	@Before
	public void setUp() throws Exception {
		// ThreadManager's interceptor is JVM-wide: keep the one in place and put it back afterwards
		interceptorField = ThreadManager.class.getDeclaredField("defThreadInterceptor");
		interceptorField.setAccessible(true);
		previousInterceptor = interceptorField.get(null);
		EVENTS.clear();
		ThreadManager.initialize(RecordingInterceptor.class.getName());
		manager = new AsynManager<String>();
	}

	@After
	public void tearDown() throws Exception {
		interceptorField.set(null, previousInterceptor);
		Field executorField = AsynManager.class.getDeclaredField("executor");
		executorField.setAccessible(true);
		// The executor is a static field, hence get(null). Shutting it down and waiting up to 10 s
		// ensures no task is still running when the test ends.
		ExecutorService executor = (ExecutorService) executorField.get(null);
		executor.shutdown();
		assertEquals(true, executor.awaitTermination(10, TimeUnit.SECONDS));
	}

	@Test
	public void executeReturnsTheResultWithTheInterceptorAround() throws Exception {
		Future<String> result = manager.execute(new AsynProcess() {
			public void execute() {
				EVENTS.add("execute");
			}
		});
		assertEquals("Well done", result.get(10, TimeUnit.SECONDS));
		// "after" coming after "execute" shows that afterRun waits for the work to finish.
		assertEquals(Arrays.asList("before", "execute", "after"), EVENTS);
	}

	@Test
	public void failureReachesTheFutureAfterTheInterceptorRan() throws Exception {
		final Exception failure = new Exception("work failed");
		Future<String> result = manager.execute(new AsynProcess() {
			public void execute() throws Exception {
				EVENTS.add("execute");
				throw failure;
			}
		});
		try {
			result.get(10, TimeUnit.SECONDS);
			fail("no failure");
		} catch (ExecutionException e) {
			// assertSame checks that the cause is the very exception object thrown, not a wrapper
			// or a copy.
			assertSame(failure, e.getCause());
		}
		// afterRun still runs when the process throws.
		assertEquals(Arrays.asList("before", "execute", "after"), EVENTS);
	}
}
