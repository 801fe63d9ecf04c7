/*
 * Shows a hit-point gauge over a sprite for a limited time. The constructor takes the owning
 * BlitSprite's position object as its anchor and keeps the caller's IntRef, so update reads the
 * live position and HP each frame. After show or showFor, update refreshes the gauge and counts
 * the timer down to idle. draw renders the base and the gauge only while shown. The gauge range is
 * 0 to 100 until setMaxHP or setMaxHPWithOffset sets it.
 */
package com.bralaren.dragon;

import com.bralaren.framework.BlitSprite;
import com.bralaren.framework.ImageDrawer;
import com.bralaren.framework.Types.FloatPoint;
import com.bralaren.framework.Types.IntRef;

public class HealthBar {
	public static final int DEFAULT_SHOW_MS = 1000;
	
	public static final int STATE_IDLE 	= 0;
	public static final int STATE_SHOWN = 1;
	
	public static final int BAR_WIDTH	= 64;
	public static final int BAR_HEIGHT	= 6;
	public static final int BASE_WIDTH	= 64;
	public static final int BASE_OFFSET_Y	= 10;
	public static final int BASE_OFFSET_X	= 2;
	
	int timer;
	Object owner;
	IntRef hpRef;
	FloatPoint anchor;
	
	int	  maxHP;
	GameGauge bar;
	int   state;
	float yOffset;
	float xOffset;
	
	public HealthBar(Object managerRef, IntRef hpRef) {
		this.owner = managerRef;
		this.hpRef = new IntRef(0);
		this.anchor = new FloatPoint();
		
		// managerRef must be a BlitSprite; any other type throws ClassCastException here.
		BlitSprite manager = (BlitSprite)managerRef;
		this.anchor = manager.position;
		
		this.hpRef = hpRef;
		maxHP = 0;
		
		timer = 0;
		
		bar = new GameGauge();
		bar.setup("GPROP_DamageBar_01", "GPROP_DamageBar_01", (int)anchor.x, (int)anchor.y, BAR_WIDTH, BAR_HEIGHT, 1);
		bar.setRange(0.0f, 100.0f, 100.0f);
		
		yOffset = 0.0f;
		xOffset = 0.0f;
		state = STATE_IDLE;
	}
	
	public void dispose() {
		this.anchor = null;
		this.hpRef = null;
		this.bar.dispose();
		this.owner = null;
	}
	
	void show() {
		this.state = STATE_SHOWN;
		timer = this.DEFAULT_SHOW_MS;
	}
	
	void showFor(int time) {
		this.state = STATE_SHOWN;
		timer = time;
	}
	
	void hide() {
		this.state = STATE_IDLE;
		timer = 0;
	}
	
	void update(int deltaTime) {
		switch(state) {
		case STATE_SHOWN:
			bar.setValue( (1.0f * this.hpRef.value) );
			// Centres the bar on the anchor: with anchor.x 300 and no offset, the bar starts at
			// 300 - 64/2 = 268.
			bar.setPosition((int)(anchor.x + this.xOffset - BAR_WIDTH/2), (int)(anchor.y + this.yOffset));
			
			timer -= deltaTime;
			if (timer <= 0) {
				timer = 0;
				state = STATE_IDLE;
			}
			
			break;
		}
	}
	
	void draw() {
		if ( state == STATE_SHOWN ) {
			// The base is drawn BASE_OFFSET_X (2) to the left of the bar and 4 above it.
			ImageDrawer.drawAtlasTile("GPROP_DamageBarBase_01", 
					anchor.x + this.xOffset - BAR_WIDTH/2 - BASE_OFFSET_X,
					anchor.y + this.yOffset - 2.0f - 2.0f, 1.0f, 0.0f, false, ImageDrawer.white, 0);
			bar.drawGauge(16);
		}
	}
	
	
	/**
	 * Leaves xOffset as it was; only setMaxHPWithOffset changes it.
	 */
	void setMaxHP(int hp, int yOff) {
		this.maxHP = hp;
		yOffset = yOff;
		bar.setRange(0.0f, (1.0f * maxHP), (1.0f * maxHP));
	}
	
	void setMaxHPWithOffset(int hp, int xOff, int yOff) {
		this.maxHP = hp;
		yOffset = yOff;
		xOffset = xOff;
		bar.setRange(0.0f, (1.0f * maxHP), (1.0f * maxHP));
	}
}
