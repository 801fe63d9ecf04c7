/*
 * Checks that after fade is enabled and one 16 ms update runs, only the last of two tiles loses
 * alpha, by 1/255, while the first tile and ImageDrawer.white stay at full alpha.
 */
package com.bralaren.framework;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TTileScrollerTest {

	@Test
	public void fadingTheLastTileLeavesTheOtherTilesAndWhiteAlone() {
		TTileScroller strip = new TTileScroller(null);
		strip.setSpeed(-4, 0);
		strip.addTile("IMM_MenuBack_01", 960, 640);
		strip.addTile("IMM_MenuBack_01", 960, 640); // its left edge, at 960, is in the 1224 wide view
		strip.enableFade();
		strip.start();
		strip.update(16);
		assertEquals(1f - 1f / 255f, strip.tiles.get(1).color.alpha, 1e-6f);
		assertEquals(1f, strip.tiles.get(0).color.alpha, 0f);
		assertEquals(1f, ImageDrawer.white.alpha, 0f);
	}
}
