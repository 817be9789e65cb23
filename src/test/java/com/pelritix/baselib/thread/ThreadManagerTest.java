/*
 * Checks that ThreadManager wraps a Runnable so the interceptor named in initialize runs before
 * and after the work, and still runs after work that throws. It also checks that initialize
 * rejects an empty or unresolvable class name. The interceptor sits in a static field, so each
 * test saves it by reflection first and writes it back afterward. The shared calls list records
 * the order of events and is cleared before each test.
 */
package com.pelritix.baselib.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ThreadManagerTest {

	/**
	 * Synchronized because the interceptor and the work append from the started thread while the
	 * test thread reads the list.
	 */
	static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Passed to initialize by name only. Each hook appends a marker so the test can read back the
	 * order of the calls.
	 */
	public static class RecordingInterceptor implements ThreadInterceptor {
		public void beforeRun() {
			calls.add("before");
		}

		public void afterRun() {
			calls.add("after");
		}
	}

	private Field interceptorField;
	private Object previousInterceptor;

	// the interceptor is JVM-wide: put back whatever was installed before this test
	@Before
	public void saveInterceptor() throws Exception {
		// Reads the private static field by its name, so a rename in ThreadManager makes every
		// test fail here in setup.
		interceptorField = ThreadManager.class.getDeclaredField("defThreadInterceptor");
		interceptorField.setAccessible(true);
		previousInterceptor = interceptorField.get(null);
		calls.clear();
	}

	@After
	public void restoreInterceptor() throws Exception {
		// Without this, an interceptor installed by one test would stay active for later tests in
		// the same JVM.
		interceptorField.set(null, previousInterceptor);
	}

	@Test
	public void createdRunnableRunsInterceptorAroundWork() throws Exception {
		ThreadManager.initialize(RecordingInterceptor.class.getName());
		Thread thread = new Thread(ThreadManager.createRunnable(new Runnable() {
			public void run() {
				calls.add("work");
			}
		}));
		thread.start();
		// Joins with a timeout so that a hung thread fails the isAlive assertion instead of
		// blocking the run.
		thread.join(10000);
		assertFalse(thread.isAlive());
		assertEquals(Arrays.asList("before", "work", "after"), calls);

		calls.clear();
		// run is called on the test thread so the exception can be caught here. The expected list
		// of before and after, with no work entry, shows that afterRun ran although the work never
		// finished.
		try {
			ThreadManager.createRunnable(new Runnable() {
				public void run() {
					throw new IllegalStateException("work failed");
				}
			}).run();
			fail("the work's exception must come through");
		} catch (IllegalStateException expected) {
		}
		assertEquals(Arrays.asList("before", "after"), calls);
	}

	@Test
	public void initializeRejectsEmptyOrUnknownClass() {
		// Both names must raise some RuntimeException. The fail call throws an AssertionError,
		// which is not a RuntimeException, so the catch does not hide a name that was accepted.
		for (String name : new String[] {"", "com.pelritix.baselib.thread.NoSuchInterceptor"}) {
			try {
				ThreadManager.initialize(name);
				fail("accepted " + name);
			} catch (RuntimeException expected) {
			}
		}
	}
}
