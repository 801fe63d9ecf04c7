/*
 * Both tests start the game first so the particle library is loaded. One updates and renders a
 * looping emitter for 60 steps inside a begun sprite batch and checks that find still returns it.
 * The other clears the shared library and reloads it to check that named entries are found again.
 */
package com.bralaren.framework;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.bralaren.dragon.DragonApp;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The particle library the start loads (J1) and the emitters the screens spawn from it. */
@RunWith(RobolectricTestRunner.class)
public class ParticleManagerTest {

	@Test
	public void renderLeavesALoopingEmitterLooping() {
		new Device().start().frames(400);
		ParticleManager effects = new ParticleManager();
		int trail = effects.spawn("S_RocketTrailFire");
		// Rendering needs the shared batch begun; it is ended after the loop.
		DragonApp.spriteBatch.begin();
		for (int step = 0; step < 60; step++) { // 960 ms, three times a particle's lifetime
			effects.update(16);
			effects.render();
		}
		DragonApp.spriteBatch.end();
		assertNotNull("the trail still runs", effects.find(trail));
		effects.dispose();
	}

	@Test
	public void aClearedLibraryLoadsAgainFromItsFirstEntry() {
		new Device().start().frames(400);
		ParticleManager library = DragonApp.screenRenderer;
		// The empty while bodies keep calling each loader until it returns false, singles before
		// groups.
		library.clear();
		while (library.loadNextSingles());
		while (library.loadNextGroups());
		assertNotEquals(-1, ParticleManager.findSingleIndex("S_CoinFlash"));
		assertNotEquals(-1, ParticleManager.findGroupIndex("G_AirMineDest"));
	}
}
