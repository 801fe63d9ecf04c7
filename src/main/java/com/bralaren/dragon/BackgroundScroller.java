/*
 * Draws a layered side-scrolling backdrop each frame: a static background image, a midground of
 * scenery tiles, a floor strip and a front strip, each a TTileScroller moving left at its own
 * speed. The constructor builds and starts all three scrollers. Update draws them back to front,
 * with the player ship's actors placed between the floor and the front strip. The speed methods
 * always change all three layers together, scaled from the base constants. Each midground wrap
 * swaps its images to the next of the eleven tile sets, and a static warp effect id ties
 * startWarp, stopWarp and onAccelStop to one particle effect.
 */
package com.bralaren.dragon;

import com.bralaren.framework.ParticleEmitter;
import com.bralaren.framework.ImageDrawer;
import com.bralaren.framework.BlitLayer;
import com.bralaren.framework.TTileScroller;

public class BackgroundScroller implements TTileScroller.TileScrollerCallack {
	public static final float warpScrollSpeedX = -6.8f * 1.0f;
	public static final float scrollSpeedX = -4.0f * 1.0f;
	public static final float frontScrollSpeedX = -6.9f * 1.0f;
	public static final float bgScrollSpeedY = -0.6f * 1.0f;
	
	public static final float slowScrollSpeedX = -0.9f * 1.00f;
	
	public static final float tileSpeedFactor = 0.3f;

	public static final float horizonY = 580.0f;
	
	public static final int TILE_COUNT = 5;
	public static final int TILE_SET_COUNT = 11;
	/**
	 * Set by the constructor and cleared by dispose. onWrap works through this field rather than
	 * through this, so the most recently built instance receives every tile swap.
	 */
	static BackgroundScroller instance;
	
	public static final String [] cannyonTiles = {
		"SCN_Canyon_Tile_01",
		"SCN_Canyon_Tile_01",
		"SCN_Canyon_Tile_01",
		"SCN_Canyon_Tile_01",
		"SCN_Canyon_Ice_01"
	};
	
	public static final String [] cityTiles = {
		"SCN_City_Tile_01",
		"SCN_City_Tile_01",
		"SCN_City_Rare_01",
		"SCN_City_Tile_01",
		"SCN_City_Sea_01"
	};

	public static final String [] desertTiles = {
		"SCN_Desert_Tile_01",
		"SCN_Desert_Tile_01",
		"SCN_Desert_Rare_01",
		"SCN_Desert_Tile_01",
		"SCN_Desert_West_01"
	};

	public static final String [] fieldTiles = {
		"SCN_Field_Tile_01",
		"SCN_Field_Tile_01",
		"SCN_Field_Rare_01",
		"SCN_Field_Tile_01",
		"SCN_Field_City_01"
	};

	public static final String [] hillsTiles = {
		"SCN_Hills_Tile_01",
		"SCN_Hills_Tile_01",
		"SCN_Hills_Rare_01",
		"SCN_Hills_Tile_01",
		"SCN_Hills_Desert_01"
	};

	public static final String [] iceTiles = {
		"SCN_Ice_Tile_01",
		"SCN_Ice_Tile_01",
		"SCN_Ice_Rare_01",
		"SCN_Ice_Tile_01",
		"SCN_Ice_Hills_01"
	};

	public static final String [] seaTiles = {
		"SCN_Sea_Tile_01",
		"SCN_Sea_Tile_01",
		"SCN_Sea_Tile_01",
		"SCN_Sea_Tile_01",
		"SCN_Sea_Tropical_01"
	};
	
	public static final String [] tropicalTiles = {
		"SCN_Tropical_Tile_01",
		"SCN_Tropical_Tile_01",
		"SCN_Tropical_Rare_01",
		"SCN_Tropical_Tile_01",
		"SCN_Tropical_Tile_01"
	};
	
	public static final String [] wallTiles = {
		"SCN_Wall_Tile_01",
		"SCN_Wall_Tile_01",
		"SCN_Wall_Rare_01",
		"SCN_Wall_Tile_01",
		"SCN_Wall_Canyon_01"
	};

	public static final String [] westTiles = {
		"SCN_West_Tile_01",
		"SCN_West_Tile_01",
		"SCN_West_Rare_01",
		"SCN_West_Tile_01",
		"SCN_West_Field_01"
	};

	public static final String [] westWallTiles = {
		"SCN_West_Tile_01",
		"SCN_West_Tile_01",
		"SCN_West_Rare_01",
		"SCN_West_Tile_01",
		"SCN_West_Wall_01"
	};

	
	/**
	 * Cycle order for onWrap, which wraps the index at TILE_SET_COUNT. That constant must equal
	 * this array's length (11), and each set needs at least TILE_COUNT (5) names.
	 */
	public static final String [][] tileSets = {
		hillsTiles,
		desertTiles,
		westTiles,
		fieldTiles,
		cityTiles,
		seaTiles,
		tropicalTiles,
		westWallTiles,
		wallTiles,
		cannyonTiles,
		iceTiles		
	};
		
	
	/**
	 * Held as Object but cast to GameLayer in update, so a manager of any other type fails there
	 * with a ClassCastException.
	 */
	Object gameManager;
	
	BlitLayer extraLayer;
	TTileScroller floorScroller;
	int tickCount;
	int tileSetIndex;
	
	TTileScroller midScroller;
	TTileScroller frontScroller;
		
	public BackgroundScroller(Object managerRef ) {
		instance = this;
		gameManager = managerRef;
		extraLayer = new BlitLayer();
				
		// Create animated floor tiles
		floorScroller = new TTileScroller(this);
		floorScroller.setCentered();
		floorScroller.setOffset(0.0f, 400.0f);
		floorScroller.setSpeed(warpScrollSpeedX, 0.0f);
		
		floorScroller.addTile("SCN_Floor_01", 1024, 64); 
		floorScroller.addTile("SCN_Floor_01", 1024, 64); 
		floorScroller.addTile("SCN_Floor_01", 1024, 64); 
		
		floorScroller.start();
		
		tickCount = 0;
		tileSetIndex = 0;
		
		// Setup midground scroller:
		midScroller = new TTileScroller(this);
		midScroller.setCentered();		
		midScroller.setScale(2.0f);
		midScroller.setOffset(0.0f, 90.0f);  
		midScroller.setSpeed(scrollSpeedX, 0.0f);
		
		// Loads the hills set (index 0) into the five slots. Later set changes replace these
		// images in place through setTileImage, so the tile count stays at TILE_COUNT.
		for (int i=0; i<TILE_COUNT;++i) {
			midScroller.addTile(tileSets[tileSetIndex][i], 1024, 512); 
		}
		midScroller.setCallback(this);
		
		midScroller.start();
		
		frontScroller = new TTileScroller(this);
		frontScroller.setCentered();
		frontScroller.setOffset(0.0f, 482.0f);
		frontScroller.setSpeed(frontScrollSpeedX, 0.0f);
		
		frontScroller.addTile("SCN_FrontFloor_01", 1024, 55); 
		frontScroller.addTile("SCN_FrontFloor_01", 1024, 55); 
		frontScroller.addTile("SCN_FrontFloor_01", 1024, 55); 
		
		frontScroller.start();
		
		// warpEffectId is static and shared by all instances; -1 means no effect is held.
		warpEffectId = -1;
	}
	
	/**
	 * Leaves every scroller field null, so update or any speed method called afterwards throws a
	 * NullPointerException. The static warpEffectId is left as it was.
	 */
	public void dispose() {
		instance = null;
		gameManager = null;
		extraLayer.dispose();
		extraLayer = null;
		floorScroller.dispose();
		floorScroller = null;
		midScroller.dispose();
		midScroller = null;
		frontScroller.dispose();
		frontScroller = null;
	}
	
	
	static int warpEffectId;
	
	
	public static BackgroundScroller getInstance() {
		return instance;
	}
	
	/**
	 * Draw order is back to front: background, midground, floor, ship actors, front strip, extra
	 * layer, ship foreground. prepareFrame runs before any of it. Each scroller is updated just
	 * before it is drawn, and deltaTime is narrowed to int for them.
	 */
	void update(long deltaTime) {
		GameLayer gameManager = (GameLayer)this.gameManager;
		
		gameManager.playerShip.prepareFrame();
		ImageDrawer.draw("SCN_Background", 0.0f, 0.0f);
	
		midScroller.update((int)deltaTime);
		midScroller.draw((int)deltaTime);
			

		floorScroller.update((int)deltaTime);
		floorScroller.draw((int)deltaTime);
		
		gameManager.playerShip.drawActors((int)deltaTime);
		
		frontScroller.update((int)deltaTime);
		frontScroller.draw((int)deltaTime);
		
		extraLayer.update(deltaTime);
		
		gameManager.playerShip.drawForeground((int)deltaTime);
	}
	
	void startScrolling() {
		floorScroller.startAccelerating(1000, 0.5f, 3.0f); 
		midScroller.startAccelerating(1000, 0.5f, 2.0f); 
		frontScroller.startAccelerating(1000, 0.5f, 4.0f); 
	}
	
	void startWarp(int targetTime) {
		// Spawns only when no effect is held, so repeated calls keep a single warp effect. The id
		// stored here is what stopWarp and onAccelStop act on.
		if (warpEffectId == -1)
			warpEffectId = GameLayer.partsA.spawn("S_WarpSpeed");
		
	}
	
	void stopWarp() {
		if (warpEffectId != -1)
			GameLayer.partsA.pause(warpEffectId);
		
		// Cleared even when nothing was held. The old emitter is only paused, so the next
		// startWarp spawns a fresh effect.
		warpEffectId = -1;
	}
	
	// Scroller setup methods:
	void setNormalSpeed() {
		floorScroller.setSpeed(warpScrollSpeedX, 0.0f);
		midScroller.setSpeed(scrollSpeedX, 0.0f);
		frontScroller.setSpeed(frontScrollSpeedX, 0.0f);
	}
	
	void setFastSpeed() {
		// Doubles each base speed, e.g. floor -13.6, midground -8.0, front -13.8.
		floorScroller.setSpeed(2 * warpScrollSpeedX, 0.0f);
		midScroller.setSpeed(2 * scrollSpeedX, 0.0f);
		frontScroller.setSpeed(2 * frontScrollSpeedX, 0.0f);
	}
	
	void setFasterSpeed() {
		// Fixed values equal to one fifth of each base speed: -6.8 / 5 = -1.36, -4.0 / 5 = -0.8,
		// -6.9 / 5 = -1.38.
		floorScroller.setSpeed(-1.36f, 0.0f);
		midScroller.setSpeed(-0.8f, 0.0f);
		frontScroller.setSpeed(-1.38f, 0.0f);
	}
	
	void setStoppedSpeed() {
		// All three layers get identical arguments, unlike startScrolling, whose last argument
		// differs per layer (3, 2, 4).
		floorScroller.startAccelerating(9000, -0.5f, 0.0f);
		midScroller.startAccelerating(9000, -0.5f, 0.0f);
		frontScroller.startAccelerating(9000, -0.5f, 0.0f);
	}
	
	void pauseScrollers() {
		floorScroller.stop();
		midScroller.stop();
		frontScroller.stop();
	}
	
	void resumeScrollers() {
		floorScroller.start();
		midScroller.start();
		frontScroller.start();
	}
	
	void resetScrollers() {
		// Turns shake on for all three layers, and stopScrollers below turns it off. Neither
		// method touches speed or running state.
		floorScroller.enableShake();
		midScroller.enableShake();
		frontScroller.enableShake();
	}
	
	void stopScrollers() {
		floorScroller.disableShake();
		midScroller.disableShake();
		frontScroller.disableShake();
	}
	
	void applyWeaponSpeed() {
		// Same as setSpeedMultiplier with the weapon state's difficultyVelMultiplier. With 1.5 the
		// floor moves at -6.8 × 1.5 = -10.2.
		floorScroller.setSpeed(warpScrollSpeedX * TWeaponDispenser.weaponState.difficultyVelMultiplier, 0.0f);
		midScroller.setSpeed(scrollSpeedX * TWeaponDispenser.weaponState.difficultyVelMultiplier, 0.0f);
		frontScroller.setSpeed(frontScrollSpeedX * TWeaponDispenser.weaponState.difficultyVelMultiplier, 0.0f);
	}
	
	void setSpeedMultiplier(float multiplier) {
		floorScroller.setSpeed(warpScrollSpeedX * multiplier, 0.0f);
		midScroller.setSpeed(scrollSpeedX * multiplier, 0.0f);
		frontScroller.setSpeed(frontScrollSpeedX * multiplier, 0.0f);
	}

	// =============================================
	// Interface Methods
	// =============================================
	
	@Override
	public void onAccelStop() {
		
		// Only acts when sessionCount is 0. Stopping the loop leaves warpEffectId set, so stopWarp
		// can still pause the emitter later.
		if (GameLayer.sessionCount == 0) {
			ParticleEmitter warpEmitter = null;
			if (warpEffectId != -1)
				warpEmitter = GameLayer.partsA.find(warpEffectId);
			
			if (warpEmitter != null)
				warpEmitter.stopLooping();
		}
	}

	
	// Switches the midground to the next scenery set on every wrap
	@Override
	public void onWrap() {
		BackgroundScroller manager = getInstance();
		// tickCount counts wraps since the last switch, and with the threshold at 1 it is reset on
		// every call. From index 10 (ice), the increment reaches 11 and wraps to 0 (hills).
		manager.tickCount++;
		
		if (manager.tickCount >= 1) {
			manager.tickCount = 0;
			manager.tileSetIndex++;
			if (manager.tileSetIndex >= TILE_SET_COUNT)
				manager.tileSetIndex = 0;
			
			for (int i=0; i<TILE_COUNT; ++i)
				manager.midScroller.setTileImage(i, tileSets[manager.tileSetIndex][i]);
		}	
	}
}
