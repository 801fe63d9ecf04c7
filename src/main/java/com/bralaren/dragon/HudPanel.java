/*
 * In-game HUD. Each update draws the distance label, updates the button layer, lets the player
 * ship draw its HUD and advances the HUD particles. The constructor registers its own
 * mouse-enabled layer with the owning GameLayer's input manager and puts a pause button in it.
 * Pressing that button opens the in-game menu and plays sound effect 1. The owner must be a
 * GameLayer, and dispose leaves the static particle manager null.
 */
package com.bralaren.dragon;

import com.bralaren.framework.BlitLayer;
import com.bralaren.framework.BlitSprite;
import com.bralaren.framework.ImageDrawer;
import com.bralaren.framework.LabelDrawer;
import com.bralaren.framework.ParticleManager;
import com.bralaren.framework.SpriteDef;
import com.bralaren.framework.TMainForm;

public class HudPanel{
	public static final int MIN_DISTANCE = 0 * 100;
	
	/**
	 * particles is static, so a second HudPanel replaces it and dispose nulls it for all.
	 */
	static ParticleManager particles;
	
	PauseButton pauseButton;
	private final SpriteDef pauseButtonDef = new SpriteDef( 99999, 1, 99999, 1, 13, "HUD_PauseBtn_", 64, 64, 0);
	
	Object owner;
	BlitLayer buttonLayer;
	long elapsed;
	/**
	 * Starting at -1 makes the first drawDistance log for any non-negative distance, since
	 * distance / 1000 is then at least 0.
	 */
	int loggedDistance = -1;
	
	public HudPanel(Object managerRef) {
		owner = managerRef;
		
		particles = new ParticleManager();
		buttonLayer = new BlitLayer();
		buttonLayer.setMouseEnabled(true);
		
		GameLayer manager = (GameLayer)owner;
		manager.inputManager.addLayer(buttonLayer);
		
		createPauseButton();
	
		elapsed = 0;
	}
	
	public void dispose() {
		owner = null;
		particles.dispose();
		particles = null;
		
		pauseButton.owner = null;
		pauseButton.dispose();
		pauseButton = null;
				
		buttonLayer.dispose();
		buttonLayer = null;
	}
	
	void update(long deltaTime) {
		
		this.drawDistance();
		
		buttonLayer.update(deltaTime);
		
		GameLayer.getInstance().playerShip.updateHud((int)deltaTime);
		
		particles.update(deltaTime);
	}
	
	void createPauseButton() {
		pauseButton = new PauseButton();
		pauseButton.owner = this;
		pauseButton.spare = 0;
		
		pauseButton.useAtlasTile();
		pauseButton.image.configureFromDefinition( pauseButtonDef );
		pauseButton.setSize(64, 64);
		pauseButton.setPosX( 886 * 1.0f );
		pauseButton.setPosY( 69  * 1.0f );
		pauseButton.setEnabled(true);
		
		buttonLayer.addSprite(pauseButton);
	}
	
	void hidePauseButton() {
		pauseButton.setEnabled(false);
	}
	
	void drawCoins() {
		String coins = (GameLayer.getInstance().playerShip.runCoins + "");
		
		LabelDrawer.drawLabelAligned(1, coins, 104 * 1.0f, 68 * 1.0f, 1, 2, ImageDrawer.white);
	}
	
	void drawDistance() {
		// With distanceTravelled 12345 the label reads 123m and the log bucket is 12. A log line
		// is therefore written each time the value crosses a multiple of 1000, which is every 10
		// displayed metres.
		String dist = (PlayerController.distanceTravelled / 100) + "m";
		if (PlayerController.distanceTravelled / 1000 != loggedDistance) {
			loggedDistance = PlayerController.distanceTravelled / 1000;
			TMainForm.logMessage("HUD: " + dist + ", health " + GameLayer.getInstance().playerShip.health + ", coins " + GameLayer.getInstance().playerShip.runCoins);
		}
		
		LabelDrawer.drawLabelAligned(1, dist, 452 * 1.0f, 588 * 1.0f, 1, 2, ImageDrawer.white);
	}
	
	static class PauseButton extends BlitSprite {
		int buttonIndex;
		int extraIndex; 
		Object owner;
		int spare;
		
		@Override
		public void onFadeFinished() { }
		@Override
		public void onAnimationFinished() { }
		
		@Override
		public void onMouseDown(int index, int x, int y) {
			// createPauseButton sets owner to this HudPanel, whose own owner is cast to GameLayer.
			// After dispose, both links are null.
			HudPanel manager = (HudPanel)owner;
			
			((GameLayer)manager.owner).showInGameMenu();
			TMainForm.soundManager.playSfx(1);
		}
		
		@Override
		public void onMouseUp(int index, int x, int y) {
		}
		
		@Override
		public void onMouseEnter(int index, int x, int y) {
		}
		
		@Override
		public void onMouseExit(int index, int x, int y) {
		}
		
		@Override
		public void onUpdate(long deltaTime) {
			
		}
	}
}
