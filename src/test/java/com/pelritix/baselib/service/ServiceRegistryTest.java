/*
 * Checks the ServiceRegistry singleton's bind, lookup, rebind, list and unbind. Also checks that
 * Context.destroy calls destroy on every bound Service even when one of them throws.
 */
package com.pelritix.baselib.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ServiceRegistryTest {

	static class CountingService implements Service {
		/**
		 * Counts destroy calls, so a value of 1 proves each service was stopped exactly once.
		 */
		int destroyed;
		boolean fail;

		public void init(String sysRoot) {
		}

		public void destroy() throws Exception {
			destroyed++;
			if (fail) {
				throw new IllegalStateException("cannot stop");
			}
		}
	}

	@Test
	public void bindLookupRebindListUnbind() {
		ServiceRegistry registry = ServiceRegistry.getInstance();
		assertSame(registry, ServiceRegistry.getInstance());
		Object first = new Object();
		Object second = new Object();
		try {
			registry.bind("xmletc.svc", first);
			assertSame(first, registry.lookup("xmletc.svc"));
			registry.rebind("xmletc.svc", second);
			assertSame(second, registry.lookup("xmletc.svc"));
			List names = Arrays.asList(registry.list());
			assertTrue(names.contains("xmletc.svc"));
			assertEquals(names.size(), registry.getKeys().size());
		} finally {
			// The registry is a process-wide singleton, so the key is removed even when an
			// assertion fails.
			registry.unbind("xmletc.svc");
		}
		assertNull(registry.lookup("xmletc.svc"));
	}

	@Test
	public void destroyCallsEveryServiceDespiteFailures() {
		Context context = new Context();
		CountingService a = new CountingService();
		CountingService failing = new CountingService();
		failing.fail = true;
		CountingService b = new CountingService();
		context.bind("a", a);
		context.bind("failing", failing);
		// A plain value is bound to show that destroy passes over entries that are not a Service.
		context.bind("notAService", "text");
		context.bind("b", b);

		context.destroy();

		assertEquals(1, a.destroyed);
		assertEquals(1, failing.destroyed);
		assertEquals(1, b.destroyed);
		String[] names = context.list();
		Arrays.sort(names);
		// destroy leaves all four bindings in place.
		assertArrayEquals(new String[] {"a", "b", "failing", "notAService"}, names);
	}
}
