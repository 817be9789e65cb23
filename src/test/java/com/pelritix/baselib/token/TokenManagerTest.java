/*
 * Checks that TokenManager hands out at most its limit of tokens. A further getToken waits about
 * the configured time and returns false, and releaseToken wakes a caller that is waiting, which
 * then takes the freed token.
 */
package com.pelritix.baselib.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class TokenManagerTest {

	@Test
	public void tokensUpToLimitThenTimeoutThenReleaseLetsWaiterThrough() throws Exception {
		final TokenManager tokens = new TokenManager(2);
		tokens.setTokenWaitTime(300);
		assertTrue(tokens.getToken());
		assertTrue(tokens.getToken());

		long start = System.nanoTime();
		// Both tokens are out and the wait is 300 ms, so this call blocks and returns false. The
		// test asserts 250 ms rather than 300 to allow for timer slack.
		assertFalse(tokens.getToken());
		assertTrue((System.nanoTime() - start) / 1000000 >= 250);
		assertEquals(2, tokens.getUsedTokens());
		assertEquals(0, tokens.getFreeTokens());

		tokens.setTokenWaitTime(30000);
		final AtomicBoolean got = new AtomicBoolean();
		Thread waiter = new Thread(new Runnable() {
			public void run() {
				got.set(tokens.getToken());
			}
		});
		waiter.start();
		long deadline = System.currentTimeMillis() + 10000;
		// Polls until the waiter is parked in a timed wait, so that releaseToken below happens
		// while it waits rather than before it asks.
		while (waiter.getState() != Thread.State.TIMED_WAITING && System.currentTimeMillis() < deadline) {
			Thread.sleep(5);
		}
		assertEquals(Thread.State.TIMED_WAITING, waiter.getState());

		tokens.releaseToken();
		waiter.join(10000);
		assertFalse(waiter.isAlive());
		assertTrue(got.get());
		// Still 2: the release freed one token and the waiter took it.
		assertEquals(2, tokens.getUsedTokens());
	}
}
