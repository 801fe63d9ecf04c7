/*
 * Interval timer. tick adds the elapsed time and returns true on calls where the total reaches
 * interval, then restarts the count unless keepElapsed is set. Only repeating timers stop
 * themselves, after remainingCount fires or once remainingTime has run out, and -1 disables each
 * limit. Call reset first, since the fields default to zero.
 */
package com.bralaren.dragon;

public class CooldownTimer {
	boolean active;
	int elapsed;
	int interval;
	int lastValue;
	int count;
	boolean repeating;
	int remainingCount;
	int remainingTime;
	boolean keepElapsed;
	
	void reset() {
		active = true;
		elapsed = 0;
		interval = 1000;
		lastValue = -1;
		count = 0;
		repeating = false;
		remainingCount = -1;
		remainingTime = -1;
		keepElapsed = false;
	}
	
	boolean tick(int deltaTime) {
		boolean ret = false;
		if (active) {
			elapsed += deltaTime;
			// The time limit runs down on every tick, not only on ticks that fire.
			if (repeating && remainingTime > 0) {
				remainingTime -= deltaTime;
				if (remainingTime <= 0) {
					remainingTime = -1;
					active = false;
				}
			}
			if (elapsed >= interval) {
				if (!keepElapsed)
					elapsed = 0;
				
				if (repeating) {
					if (remainingCount > 0) {
						remainingCount--;
						if (remainingCount <= 0)
							active = false;
					}
				}
				ret = true;
			}
		}
		return ret;
	}
}
