/*
 * Steps one WaveInterpolator cycle by deltas. The value stays 0 through the start delay, then
 * rises (400 of 1000 ms gives 0.4). It returns DIRECTION_FORWARD on reaching 1 and holds there for
 * 1000 ms, counted as 600 + 399 + 1. It then falls (250 ms gives 0.75) and returns 2 on reaching
 * 0.
 */
package com.bralaren.framework;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WaveInterpolatorTest {

	@Test
	public void runsForwardHoldsThenRunsBackward() {
		WaveInterpolator wave = new WaveInterpolator(1000, 1000, 200);
		assertEquals(0, wave.update(100));               // start delay
		assertEquals(0f, wave.value, 0f);
		assertEquals(0, wave.update(400));               // delay ends, the same delta runs forward
		assertEquals(0.4f, wave.value, 0.001f);
		assertEquals(WaveInterpolator.DIRECTION_FORWARD, wave.update(600));
		assertEquals(1f, wave.value, 0f);
		assertEquals(0, wave.update(399));               // holding at 1: the 600 counted here too
		assertEquals(1f, wave.value, 0f);
		assertEquals(0, wave.update(1));                 // hold ends, turns round
		assertEquals(0, wave.update(250));
		assertEquals(0.75f, wave.value, 0.001f);
		assertEquals(2, wave.update(750));               // backward run ends at 0
		assertEquals(0f, wave.value, 0f);
	}
}
