/*
 * Checks that WeightPolicy hands out hosts in proportion to their weights and passes over hosts
 * marked unusable.
 */
package com.pelritix.baselib.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.Test;

import com.pelritix.baselib.communicate.HostInfo;

public class WeightPolicyTest {

	private static HostInfo host(int weight) {
		HostInfo host = new HostInfo();
		host.setWeight(weight);
		return host;
	}

	@Test
	public void handsOutHostsInProportionToTheirWeights() {
		HostInfo heavy = host(3), light = host(1);
		Vector<HostInfo> hosts = new Vector<HostInfo>();
		hosts.add(heavy);
		hosts.add(light);
		BalancePolicy policy = new WeightPolicy();
		policy.init(hosts);
		int heavyCount = 0, lightCount = 0;
		// Weights 3 and 1 make rounds of four picks, so 40 picks are 10 rounds: 30 go to heavy and
		// 10 to light.
		for (int i = 0; i < 40; i++) {
			HostInfo h = policy.getValidHost();
			if (h == heavy) heavyCount++;
			if (h == light) lightCount++;
		}
		assertEquals(30, heavyCount);
		assertEquals(10, lightCount);
	}

	@Test
	public void skipsHostsMarkedUnusable() {
		HostInfo first = host(2), second = host(2);
		Vector<HostInfo> hosts = new Vector<HostInfo>();
		hosts.add(first);
		hosts.add(second);
		BalancePolicy policy = new WeightPolicy();
		policy.init(hosts);
		assertSame(first, policy.getValidHost());
		// marked while still waiting in the current round, and left out of the next rounds
		second.setCanNotUse();
		// With second out, every pick goes to first, including the picks that second's weight
		// would have taken in this round.
		for (int i = 0; i < 6; i++) {
			assertSame(first, policy.getValidHost());
		}
		second.setCanUse();
		first.setCanNotUse();
		assertSame(second, policy.getValidHost());
		second.setCanNotUse();
		// With no usable host the policy returns null rather than any host.
		assertNull(policy.getValidHost());
	}
}
