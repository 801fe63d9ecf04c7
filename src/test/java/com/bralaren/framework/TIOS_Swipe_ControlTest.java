/*
 * Checks that a swipe control reports not moving before input and moving after a mouse-down and
 * one 16 ms update.
 */
package com.bralaren.framework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TIOS_Swipe_ControlTest {

	@Test
	public void movesOnlyWhileDragged() {
		TIOS_Swipe_Control control = new TIOS_Swipe_Control(null);
		assertFalse(control.isMoving());
		control.getGestureListener().broadcastMouseDown(0, 500, 300);
		control.update(16);
		assertTrue(control.isMoving());
	}
}
