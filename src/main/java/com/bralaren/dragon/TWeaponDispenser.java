/*
 * Drives the spawning of game objects from a loaded timeline of time stamps, plus random powerups,
 * bosses and coin bursts. tick calls update, which advances currentTime, runs a pending clock
 * release and reads stamps while the timeline's advanceTo returns true. Plain commands go to
 * handleTimeStamp, which activates objects in the weapon cache. A pattern marker either spawns a
 * powerup, which delays the advance through a clock release, or calls advancePattern at once.
 * advancePattern picks the next marker from counters in the static weaponState and seeks the
 * timeline to it. The constructor must run first: it sets the static instance and weaponState that
 * the other methods and the callback read.
 */
package com.bralaren.dragon;

import com.bralaren.framework.GeometryUtil;
import com.bralaren.framework.MathUtil;
import com.bralaren.framework.TMainForm;

/**
 * Lines and ranges below read as "stamp" for a timeline time stamp and "advance" for one
 * advancePattern call.
 */
public class TWeaponDispenser {
	public static final int NONE = 0;
	public static final int MAX_TIME_LIMIT = 666;
	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_BOSS = 3;
	public static final int STATE_RELEASE = 4;
	public static final int PATTERN_COUNT = 3;
	/**
	 * Period for updatePowerups, measured against powerupTimer.
	 */
	public static final int POWERUP_INTERVAL = 7500;
	/**
	 * update spawns a boss once elapsedSinceBoss reaches this, counting only time while not
	 * paused.
	 */
	public static final int BOSS_INTERVAL = 75000;
	static TWeaponDispenser instance;
	/**
	 * Static, so each new dispenser replaces it, and dispose sets it to null.
	 */
	static WeaponState weaponState;

	/**
	 * Mutable pacing counters and boss and difficulty values, changed in place by update and
	 * advancePattern.
	 */
	public static class WeaponState {
		int lastMarkerId;  //Last marker in stream
		int currentMarker; //Current marker to execute
		/**
		 * selectFirstMarker sets this to -20000 with a target of 12000, so 32000 of unpaused time
		 * must pass before the first powerup check passes.
		 */
		int elapsedSincePowerup;
		int targetTimeToPowerup;
		int elapsedSinceBoss;
		int lastBossIndex;  //Index of the last used boss
		int currentBossHp;
		int bossFireRate;
		float bossVelocity;
		boolean difficultyIncrease;
		int difficultyIncreaseCounter;
		float difficultyVelMultiplier;
		/**
		 * Decremented by each advance down to 0. It picks the marker band: above 70, above 60,
		 * above 50, else the lowest range.
		 */
		int patternDifficultyCount;
		int patternCoinsCount;   //Every X patterns trigger a coin pattern
		int patternCoinsTarget;

		public WeaponState() {
		}

		public WeaponState(int lastMarkerID, int currentMarker,
				int elapsedTimeSinceLastPowerup,
				int targetTimeToNextPowerup, int elapsedTimeSinceLastBoss,
				int lastBossIndex, int currentBossHP,
				int bossFireRate, float bossVelocity,
				boolean difficultyIncrease, int difficultyIncreaseCounter,
				float difficultyVelMultiplier,
				int patternDifficultySwitchCountAcc,
				int patternCoinsSwitchCountAcc,
				int patternCoinsSwitchCountTarget) {
			super();
			lastMarkerId = lastMarkerID;
			this.currentMarker = currentMarker;
			elapsedSincePowerup = elapsedTimeSinceLastPowerup;
			targetTimeToPowerup = targetTimeToNextPowerup;
			elapsedSinceBoss = elapsedTimeSinceLastBoss;
			this.lastBossIndex = lastBossIndex;
			currentBossHp = currentBossHP;
			this.bossFireRate = bossFireRate;
			this.bossVelocity = bossVelocity;
			this.difficultyIncrease = difficultyIncrease;
			this.difficultyIncreaseCounter = difficultyIncreaseCounter;
			this.difficultyVelMultiplier = difficultyVelMultiplier;
			patternDifficultyCount = patternDifficultySwitchCountAcc;
			patternCoinsCount = patternCoinsSwitchCountAcc;
			patternCoinsTarget = patternCoinsSwitchCountTarget;
		}


	}

	/**
	 * Presets that loadWeaponState copies by index. The first two values (-1) fill lastMarkerId
	 * and currentMarker, which are not copied.
	 */
	public final static WeaponState PATTERNS[] = {
			new WeaponState(-1, -1, 0, 99999999, 0, 0, 500, 20, 20.0f, true,
					-500, 8.0f, 0, 1, 8),
					new WeaponState(-1, -1, 0, 12000, 47000, 0, 500, 2000, 20.0f,
							true, 2, 1.5250003f, 57, 1, 8),
							new WeaponState(-1, -1, 0, 16000, 69000, 0, 500, 2000, 20.0f,
									true, 0, 1.8250005f, 47, 3, 9),
									new WeaponState(-1, -1, 9800, 16000, 6000, 0, 600, 1750,
											20.0f, true, 1, 1.8250005f, 46, 4, 9),
											new WeaponState(-1, -1, 10000, 18000, 30500, 0, 600, 1750,
													20.0f, true, 1, 2.0500007f, 37, 4, 10),
													new WeaponState(-1, -1, 5000, 20000, 55000, 0, 600, 1750,
															20.0f, true, 1, 2.2750008f, 28, 3, 11)
	};

	/**
	 * After a successful advanceTo or seekMarker the code reads the stamp from this static field,
	 * not from the local object it passed in.
	 */
	public static Timeline.TimeStamp sharedTimeStamp = null;
	boolean clockReleasePending;
	/**
	 * Counts down by each delta. The compound int assignment truncates, so 1500 minus a delta of
	 * 16.7 leaves 1483.
	 */
	int clockReleaseTime;
	Object managerRef;
	IWeaponDispenserClockReleaseCallBack clockReleaseCallBack;
	boolean powerupsEnabled;
	int powerupTimer;
	WeaponCache weaponCache;
	Timeline timeStampTrack;
	float currentTime;
	boolean paused;
	boolean disposed;
	/**
	 * When set, tick runs update at four times the delta. Powerups, bosses, difficulty steps and
	 * command-1 stamps with value 10 or 7 are skipped.
	 */
	boolean frozen;
	int state;

	public interface IWeaponDispenserClockReleaseCallBack {

		void onClockRelease();
	}

	/**
	 * Lazily created single callback. After a powerup spawn it runs advancePattern on the current
	 * dispenser once the 1500 delay ends.
	 */
	public static class PatternAdvanceCallBack implements IWeaponDispenserClockReleaseCallBack {

		static PatternAdvanceCallBack instance = null;

		public static PatternAdvanceCallBack getInstance() {
			if (instance == null) {
				instance = new PatternAdvanceCallBack();
				return instance;
			} else {
				return instance;
			}
		}

		@Override
		public void onClockRelease() {
			TWeaponDispenser.getInstance().advancePattern();
		}

	}

	void selectFirstMarker() {
		// A result of -1 means no marker. Then only a message is logged, nothing is reset and no
		// pattern is chosen.
		weaponState.lastMarkerId = timeStampTrack.findLastValue();
		if (weaponState.lastMarkerId == -1) {
			TMainForm.logMessage("No markers found in loaded time stamp data");
		} else {
			weaponState.elapsedSinceBoss = 0;
			weaponState.lastBossIndex = 0;
			weaponState.currentBossHp = 500;
			weaponState.bossFireRate = 2000;
			weaponState.bossVelocity = 20.0f;
			weaponState.elapsedSincePowerup = -20000;
			weaponState.targetTimeToPowerup = 12000;
			weaponState.difficultyIncrease = true;
			weaponState.difficultyIncreaseCounter = 0;
			weaponState.difficultyVelMultiplier = 1.0f;
			// With 80, the first advance drops this to 79, which falls in the above-70 band,
			// unless the coin counter triggers first.
			weaponState.patternDifficultyCount = 80;
			weaponState.patternCoinsCount = 0;
			weaponState.patternCoinsTarget = 4;
			advancePattern();
		}
	}

	/**
	 * @param aDeltaTime
	 */
	void update(float aDeltaTime) {
		// After freeze or dispose sets disposed, nothing below runs.
		if (disposed) return;
		//Advance if not paused
		if (!paused) {
			// paused stops this clock and the whole spawning block below. The release countdown
			// just after still runs.
			currentTime += aDeltaTime;
		}
		//Check if waiting for clock release
		if (clockReleasePending) {
			// Runs even while paused, because scheduleClockRelease pauses the clock for the wait
			// itself.
			clockReleaseTime -= aDeltaTime;
			if (clockReleaseTime <= 0) {
				clockReleaseTime = 0;
				clockReleasePending = false;
				// Unpaused before the callback, so the advance it triggers starts from a running
				// clock. The callback is cleared so it fires once.
				paused = false;
				if (clockReleaseCallBack != null) {
					clockReleaseCallBack.onClockRelease();
					clockReleaseCallBack = null;
				}
			}
		}
		//Advance
		if (!paused) {
			//Powerups
			weaponState.elapsedSincePowerup += aDeltaTime;
			//Load time stamps for current moment
			Timeline.TimeStamp thisTimeStamp = new Timeline.TimeStamp();
			while (timeStampTrack.advanceTo(currentTime, thisTimeStamp)) {
				thisTimeStamp = sharedTimeStamp;
				// The pattern marker command is 5555, the same one advancePattern seeks.
				if (thisTimeStamp.command != 5555) {//Not a pattern marker
					handleTimeStamp(thisTimeStamp);
				} else {
					//Weapons. Get next pattern
					if (weaponState.elapsedSincePowerup >= weaponState.targetTimeToPowerup && !frozen) {
						// The reset and the larger target apply even if no powerup spawns below.
						// Targets grow 12000, 15000, 18000, and so on.
						weaponState.elapsedSincePowerup = 0;
						weaponState.targetTimeToPowerup += 3000;
						int prob = 0;
						// prob 2 spawns flags 6; prob above 2 spawns flags 4; below 2 spawns
						// nothing and advances at once.
						if ((prob = MathUtil.randomIntUpTo(5)) >= 2) {
							if (prob == 2) {
								weaponCache.activate(4 /*POWER_UP*/, 0, 0, -1, 0.0f, 0.0f, 6, 0);
							} else {
								weaponCache.activate(4 /*POWER_UP*/, 0, 0, -1, 0.0f, 0.0f, 4, 0);
							}
							TMainForm.logMessage("Spawn: PowerUp type " + (prob == 2 ? 6 : 4));
							// The next pattern waits 1500 under a paused clock, then
							// PatternAdvanceCallBack advances.
							scheduleClockRelease(1500, PatternAdvanceCallBack.getInstance());
						} else {
							advancePattern();
						}
					} else {
						advancePattern();
					}
					// Stops reading stamps, since the advance has just moved currentTime to
					// another marker.
					break;
				}
			}
			weaponState.elapsedSinceBoss += aDeltaTime;
			if (weaponState.elapsedSinceBoss >= BOSS_INTERVAL && !frozen) {
				// Stops the clock and this block until resume is called or a pending clock release
				// fires.
				paused = true;
				weaponState.elapsedSinceBoss = 0;
				if (weaponState.lastBossIndex > 2) {
					weaponState.lastBossIndex = 0;
				}
				//Increase difficulty
				weaponState.currentBossHp += 300;
				// Each boss gains 300 HP, and its fire rate drops by 250 down to a floor of 250.
				// From 2000 the floor is reached after 7 bosses.
				weaponState.bossFireRate -= 250;
				if (weaponState.bossFireRate < 250) weaponState.bossFireRate = 250;
				// Only index 0 has a case, which activates kind 12 with the boss velocity, HP and
				// fire rate.
				switch (weaponState.lastBossIndex) {
				case 0:
					weaponCache.activate(12,
							0,
							weaponState.bossVelocity,
							weaponState.currentBossHp,
							weaponState.bossFireRate, 0, 0, 1);
					TMainForm.logMessage("Boss comes: health " + weaponState.currentBossHp);
					break;

				}
			}
		}
	}

	/**
	 * Chooses the next marker, seeks the timeline to it, applies the difficulty step and jumps
	 * currentTime to that marker's time.
	 */
	void advancePattern() {
		//Update patterns counters
		if (weaponState.patternDifficultyCount > 0) {
			weaponState.patternDifficultyCount--;
		}
		weaponState.patternCoinsCount++;
		// The coin check wins over the difficulty bands. With target 4, the 4th advance picks a
		// coin pattern, then the next one needs 5 more advances.
		if (weaponState.patternCoinsCount >= weaponState.patternCoinsTarget) {
			weaponState.patternCoinsCount = 0;
			weaponState.patternCoinsTarget++;
			if (MathUtil.randomIntUpTo(2) == 0) {
				weaponState.currentMarker = 46 + MathUtil.randomIntUpTo(7);
			} else {
				weaponState.currentMarker = 91 + MathUtil.randomIntUpTo(9);
			}
		} else if (weaponState.patternDifficultyCount > 70) {
			weaponState.currentMarker = 53 + MathUtil.randomIntUpTo(12);
		} else if (weaponState.patternDifficultyCount > 60) {
			weaponState.currentMarker = 35 + MathUtil.randomIntUpTo(11);
		} else if (weaponState.patternDifficultyCount > 50) {
			weaponState.currentMarker = 65 + MathUtil.randomIntUpTo(26);
		} else {
			weaponState.currentMarker = MathUtil.randomIntUpTo(35);
		}
		// Any choice at or past the last marker found by selectFirstMarker falls back to 35.
		if (weaponState.currentMarker >= weaponState.lastMarkerId) {
			TMainForm.logMessage("Selectet pattern out of range");
			weaponState.currentMarker = 35;
		}
		//Seek for next pattern for later activation
		Timeline.TimeStamp thisTimeStamp = new Timeline.TimeStamp();
		boolean result = timeStampTrack.seekMarker(5555, weaponState.currentMarker, thisTimeStamp);
		if (result) {
			thisTimeStamp = sharedTimeStamp;
		} else {
			thisTimeStamp = null;
		}
		//Pattern difficulty increase
		if (weaponState.difficultyIncrease && !frozen) {
			// The multiplier rises by 0.075 on every third advance. From 1.0 it takes about 40
			// steps (120 advances) to reach the 4.0 cap, which ends the growth. Preset 0 starts
			// the counter at -500.
			weaponState.difficultyIncreaseCounter++;
			if (weaponState.difficultyIncreaseCounter > 2) {
				weaponState.difficultyIncreaseCounter = 0;
				weaponState.difficultyVelMultiplier += 0.075f;
				if (weaponState.difficultyVelMultiplier > 4.0f) {
					weaponState.difficultyVelMultiplier = 4.0f;
					weaponState.difficultyIncrease = false;
				}
				// Called only when the multiplier changes.
				GameLayer.getInstance().effectsLayer.applyWeaponSpeed();
			}
		}
		if (!result) {
			TMainForm.logMessage("Marker not found in loaded time stamp data . " + weaponState.currentMarker);
			currentTime = 100000000.0f;
		} else {
			// Moves the clock to the marker so update continues reading stamps from there.
			currentTime = thisTimeStamp.time;
		}
	}

	/**
	 * Order matters: instance, weaponState, the cache and the loaded timeline must exist before
	 * selectFirstMarker calls advancePattern.
	 */
	public TWeaponDispenser(Object managerRef) {
		TWeaponDispenser.instance = this;
		this.managerRef = managerRef;
		clockReleaseCallBack = null;
		powerupsEnabled = false;
		powerupTimer = 0;
		weaponState = new WeaponState();
		weaponCache = GameLayer.getInstance().weaponCache;
		timeStampTrack = new Timeline(this);
		timeStampTrack.load("SketchMan001.xma");
		currentTime = 0.0f;
		selectFirstMarker();
		paused = false;
		disposed = false;
		frozen = false;
		state = STATE_IDLE;
	}

	public void dispose() {
		TWeaponDispenser.instance = null;
		weaponState = null;
		clockReleaseCallBack = null;
		managerRef = null;
		weaponCache = null;
		sharedTimeStamp = null;
		// The timeline is released before its reference is dropped.
		timeStampTrack.release();
		timeStampTrack = null;
	}

	/**
	 * update runs only in STATE_IDLE, which the constructor sets. Frozen turns a delta of 16 into
	 * 64.
	 */
	void tick(float aDeltaTime) {
		switch (state) {
		case STATE_IDLE:
			if (frozen) {
				update(aDeltaTime * 4);
			} else {
				update(aDeltaTime);
			}
			break;
		default:
			break;
		}
	}

	void handleTimeStamp(Timeline.TimeStamp data) {
		switch (data.command) {
		case 1:
			if (frozen) {
				if (data.value == 10 || data.value == 7) {
					return;
				}
			}
			// Command 1 activates an object with every field of the stamp.
			boolean didFire = weaponCache.activate(data.value, data.x, data.y, data.z, data.angle, data.scale, data.flags, data.duration);
			if (didFire) TMainForm.logMessage("Spawn: " + weaponCache.caches.get(weaponCache.getLastIndex()).getClass().getSimpleName() + " at " + data.time + " ms of the level script");
			if (didFire) { //Check if needs extra time to catch up moving object
				int weaponCacheIndex = weaponCache.getLastIndex();
				if (weaponCacheIndex != -1) {
					// The time by which the clock has passed the stamp, for example 1040 - 1000 =
					// 40. With a multiplier of 2.0, a kind-1 object is scaled by 20.
					float timeDiff = currentTime - data.time;
					if (timeDiff > 0.0f && weaponCache.caches.get(weaponCacheIndex).kind == 1) {
						weaponCache.caches.get(weaponCacheIndex).scaleSpeed((1.0f / weaponState.difficultyVelMultiplier) * timeDiff);
					}
				}
			}
			break;
		case 2:
			pause();
			break;
		case 3:
			resume();
			break;
		case 4:
			// Command 4 pauses the whole GameLayer, not only this dispenser.
			GameLayer.getInstance().paused = true;
			break;
		}
	}

	void resume() {
		paused = false;
	}

	void pause() {
		paused = true;
	}

	/**
	 * Replaces any pending release and its callback, and pauses the clock until the countdown
	 * ends.
	 */
	void scheduleClockRelease(int targetTime, IWeaponDispenserClockReleaseCallBack callBack) {
		paused = true;
		clockReleasePending = true;
		clockReleaseTime = targetTime;
		clockReleaseCallBack = callBack;
	}

	void updatePowerups(int aDeltaTime) {
		// powerupsEnabled is false from the constructor.
		if (!powerupsEnabled) return;
		powerupTimer += aDeltaTime;
		if (powerupTimer >= POWERUP_INTERVAL) {
			powerupTimer = 0;
			float ySlope = 0.30f;
			// Each value 0 to 5 activates kind 4 with flags 0, 1, 3, 5, 6 or 7. A value without a
			// case spawns nothing.
			int thisPowerupType = MathUtil.randomIntUpTo(6);
			switch (thisPowerupType) {
			case 0:
				weaponCache.activate(4,
						0,
						60,
						-1, ySlope, 250, 0, 0);
				break;
			case 1:
				weaponCache.activate(4,
						0,
						60,
						-1, ySlope, 250, 1, 0);
				break;
			case 2:
				weaponCache.activate(4,
						0,
						60,
						-1, ySlope, 250, 3, 0);
				break;
			case 3:
				weaponCache.activate(4,
						0,
						60,
						-1, ySlope, 250, 5, 0);
				break;
			case 4:
				weaponCache.activate(4,
						0,
						60,
						-1, ySlope, 250, 6, 0);
				break;
			case 5:
				weaponCache.activate(4,
						0,
						60,
						-1, ySlope, 250, 7, 0);
				break;
			}
		}
	}

	void spawnCoin(float cX, float cY) {
		weaponCache.activate(13, cX, cY, 0, 0.0f, 0.0f, 0.0f, 0);
	}

	/**
	 * @param cX
	 * @param cY
	 */
	void spawnCoins(float cX, float cY, int coinCount) {
		// A count of zero still spawns one coin.
		if (coinCount == 0) coinCount = 1;
		float baseImpulse = 380.0f;
		// The first ring holds up to 6 coins. Each later ring adds 4 more slots, 180 more base
		// impulse and a finer angle step.
		int impulseIncTarget = coinCount < 6 ? coinCount : 6;
		int impulseIncCount = 0;
		float angleIncrement = (360.0f / impulseIncTarget);
		angleIncrement = GeometryUtil.toRadians(angleIncrement);
		for (int i = 0; i < coinCount; i++) {
			//Radial shot with velocity variation
			if (++impulseIncCount > impulseIncTarget) {
				impulseIncCount = 1;
				impulseIncTarget += 4;
				baseImpulse += 180.0f;
				angleIncrement = (360.0f / impulseIncTarget);
				angleIncrement = GeometryUtil.toRadians(angleIncrement);
			}
			// The angle uses the overall index, not the index within the ring. With 8 coins, coins
			// 6 and 7 get 6×36 and 7×36 degrees.
			float slope = angleIncrement * i;
			float impulse = baseImpulse + MathUtil.randomIntUpTo(80);
			weaponCache.activate(13, cX, cY, 0, 0.0f, impulse, (float) Math.cos(slope), (float) Math.sin(slope));
		}
	}

	void freeze() {
		// Sets disposed, so update returns at once from then on.
		disposed = true;
	}

	/**
	 * index must be 0 to 5, the size of PATTERNS. The marker fields are kept, so a loaded preset
	 * still uses the current timeline.
	 */
	void loadWeaponState(int index) {
		//Carga el estado de las difentes piezas de informacion del dispensador de pactron.
		weaponState.elapsedSincePowerup = PATTERNS[index].elapsedSincePowerup;
		weaponState.targetTimeToPowerup = PATTERNS[index].targetTimeToPowerup;
		weaponState.elapsedSinceBoss = PATTERNS[index].elapsedSinceBoss;
		weaponState.lastBossIndex = PATTERNS[index].lastBossIndex;
		weaponState.currentBossHp = PATTERNS[index].currentBossHp;
		weaponState.bossFireRate = PATTERNS[index].bossFireRate;
		weaponState.bossVelocity = PATTERNS[index].bossVelocity;
		weaponState.difficultyIncrease = PATTERNS[index].difficultyIncrease;
		weaponState.difficultyIncreaseCounter = PATTERNS[index].difficultyIncreaseCounter;
		weaponState.difficultyVelMultiplier = PATTERNS[index].difficultyVelMultiplier;
		weaponState.patternDifficultyCount = PATTERNS[index].patternDifficultyCount;
		weaponState.patternCoinsCount = PATTERNS[index].patternCoinsCount;
		weaponState.patternCoinsTarget = PATTERNS[index].patternCoinsTarget;
	}

	/**
	 * @param state
	 */
	void setFrozen(boolean state) {
		frozen = state;
	}

	static TWeaponDispenser getInstance() {
		// Returns the most recently constructed dispenser, or null after dispose.
		return TWeaponDispenser.instance;
	}

}
