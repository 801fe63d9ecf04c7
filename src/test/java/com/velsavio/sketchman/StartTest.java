/*
 * Checks one cold start: after the Device harness starts MainActivity and runs 400 frames, the
 * current area is MainMenu, controlState is 13 and M_0001_Menu.mp3 is the current track.
 */
package com.velsavio.sketchman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralaren.dragon.MainMenu;
import com.bralaren.framework.TMainForm;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startLoadsEverythingAndReachesTheMainMenuWithItsMusic() {
		Device device = new Device().start();
		device.frames(400);
		TMainForm form = TMainForm.getInstance();
		assertTrue(form.currentArea instanceof MainMenu);
		assertEquals(13, form.programControl.controlState);
		assertEquals("M_0001_Menu.mp3", TMainForm.soundManager.currentMusicName);
	}
}
