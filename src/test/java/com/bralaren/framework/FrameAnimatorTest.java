/*
 * Checks, with a 10 s timeout that stops a never-ending update loop, that an animator whose cycle
 * is shorter than its frame count still advances on one 16 ms update.
 */
package com.bralaren.framework;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FrameAnimatorTest {

	@Test(timeout = 10000)
	public void aCycleShorterThanItsFrameCountStillAdvances() {
		FrameAnimator animator = new FrameAnimator();
		animator.configure("walk", 3, 8, 8, 0, 1, 0, FrameAnimator.MODE_NORMAL);
		animator.start();
		assertEquals(FrameAnimator.STATUS_ADVANCED, animator.update(16));
		assertEquals(2, animator.currentFrame);
	}
}
