/*
 * Blinks a sprite's hue between black and white for DURATION ms after start, toggling each time
 * PERIOD ms have accumulated; stop restores white. With 16 ms frames the hue switches at 48, 96,
 * 144 and 192 ms, and the 13th frame ends the flash.
 */
package com.bralaren.dragon;

import com.bralaren.framework.BlitSprite;

public class FlashEffect {
	public static final int DURATION = 200;
	public static final int PERIOD = 48;
	
	public static final BlitSprite.Hue whiteColor = new BlitSprite.Hue(1.0f, 1.0f, 1.0f);
	public static final BlitSprite.Hue blackColor = new BlitSprite.Hue(0.0f, 0.0f, 0.0f);
	
	BlitSprite sprite;
	
	boolean active;
	int remaining;
	int frameTime;
	int phase;
	
	FlashEffect(BlitSprite sprite) {
		this.sprite = sprite;
		
		this.active = false;
		this.remaining = DURATION;
		this.frameTime = 0;
		this.phase = 0;
	}
	
	public void dispose() {
		this.sprite = null;
	}
	
	void start() {
		// Ignored while already flashing, so a new start neither extends nor restarts the current
		// flash.
		if (!active) {
			active = true;
			this.remaining = DURATION;
			this.frameTime = 0;
			this.phase = 0;
		}
	}
	
	void update(int deltaTime) {
		
		if (active) {
			this.remaining -= deltaTime;
			if (remaining <= 0)
				this.stop();
			else {
				frameTime += deltaTime;
				if (frameTime >= PERIOD) {
					frameTime = 0;
					if (phase == 0) {
						this.sprite.setHue(blackColor);
						phase = 1;
					} else {
						this.sprite.setHue(whiteColor);
						phase = 0;
					}
				}
			}
		}
	}
	
	void stop() {
		this.active = false;
		this.remaining = DURATION;
		this.frameTime = 0;
		this.phase = 0;
		this.sprite.setHue(whiteColor);
	}
}
