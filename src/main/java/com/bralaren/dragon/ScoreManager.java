/*
 * Tracks a run's score, kill stage and stats in static fields, and draws the end-of-run score
 * panel. addScore adds points for each kill, scaled by the stage that advanceStage raises.
 * checkHighScore ends the run: it derives accuracy, replaces the score with distance travelled /
 * 100, and records any new best in the profile's extras slot, which makes drawScore pulse the
 * new-best badge. An instance must be constructed before the static methods are used, since the
 * constructor creates the shared animators and stats.
 */
package com.bralaren.dragon;

import com.bralaren.framework.FrameAnimator;
import com.bralaren.framework.ImageDrawer;
import com.bralaren.framework.LabelDrawer;
import com.bralaren.framework.MathUtil;
import com.bralaren.framework.TMainForm;
import com.bralaren.framework.WaveInterpolator;

public class ScoreManager {
	public static final int MODE_NONE = 0;
	public static final int CODE_666 = 666;
	public static final int CODE_530 = 530;
	public static final int CODE_622 = 622;
	public static final int CODE_527 = 527;
	public static final int CODE_605 = 605;
	/**
	 * Collects kill points through addScore during a run. checkHighScore then overwrites it with
	 * the distance-based value that drawScore shows.
	 */
	public static long score;

	public static class Stats {
		boolean alive;
		int timeElapsed;
		int maxCount;
		int count;
		int kills;
		int misses;
		int hitCount;
		int shotsFired;
		int bonus;
		float percent;

		/**
		 * Sets alive back to true as well as zeroing the counters, so a reset marks a new run as
		 * in progress.
		 */
		static void reset(Stats data) {
			data.timeElapsed = 0;
			data.maxCount = 0;
			data.count = 0;
			data.kills = 0;
			data.misses = 0;
			data.hitCount = 0;
			data.shotsFired = 0;
			data.percent = 0f;
			data.bonus = 0;
			data.alive = true;
		}
	}

	public static long highScore;
	public static boolean newHighScore;
	public static int stage;
	public static int stageTimer;
	public static WaveInterpolator flashAnim;
	public static FrameAnimator animator;
	public static Stats stats;
	// references:
	public Object manager;
	// attributes:
	public int phase; // active phase (update)

	/**
	 * Assigns the static flashAnim, animator and stats, so a second instance replaces those of the
	 * first.
	 */
	public ScoreManager(/* references: */
	Object managerRef_) {
		manager = managerRef_;
		phase = 0;
		// other initializations
		flashAnim = new WaveInterpolator(1000, 0, 0);
		animator = new FrameAnimator();
		stats = new Stats();
		// companion reset calls:
		reset();
	}

	/**
	 * The static score, stage and highScore keep their values. Only the shared objects are
	 * released, so static methods that use them must not run until a new instance exists.
	 */
	public void dispose() {
		manager = null;
		// disable animations (release callbacks) and dispose
		flashAnim.onCycle();
		flashAnim = null;
		animator.release();
		animator = null;
		stats = null;
	}

	/**
	 * Only phase 0 advances the elapsed time; other phases ignore ticks.
	 */
	public void tick(int aDeltaTime) {
		switch (phase) {
			case 0 : // cycle-update
				stats.timeElapsed += aDeltaTime;
				break;
		}
	}

	public void onTouch(int x, int y) {
	}

	public void reset() {
		score = 0;
		stage = 1;
		stageTimer = 0;
		highScore = 0;
		newHighScore = false;
		Stats.reset(stats);
	}

	/**
	 * advanceStage runs before the multiplication, so a kill is scaled by the stage it moves to.
	 * At stage 1, weaponID 0 with subID 0 moves to stage 2 and adds 30 * 2 = 60. ID 1 adds 1 times
	 * the current stage without advancing it, and unlisted ids add nothing.
	 */
	public static void addScore(int weaponID, int subID) {
		long baseScore = 0;
		switch (weaponID) {
			case 0 :
				if (subID == 0) {
					baseScore = 30;
				} else {
					baseScore = 50;
				}
				advanceStage();
				stats.kills += 1;
				break;
			case 1 :
				baseScore = 1;
				break;
			// A subID other than 0 or 1 scores 0 but still counts as a kill and advances the
			// stage.
			case 3 :
				if (subID == 0) {
					baseScore = 5000;
				}
				if (subID == 1) {
					baseScore = 10000;
				}
				advanceStage();
				stats.kills += 1;
				break;
			case 6 :
				baseScore = 25;
				advanceStage();
				stats.kills += 1;
				break;
			case 7 :
				baseScore = 35;
				advanceStage();
				stats.kills += 1;
				break;
			case 8 :
				if (subID == 0) {
					baseScore = 10;
				}
				if (subID == 1) {
					baseScore = 5;
				}
				if (subID == 2) {
					baseScore = 20;
				}
				if (subID == 3) {
					baseScore = 30;
				}
				advanceStage();
				stats.kills += 1;
				break;
			case 9 :
				baseScore = 10;
				advanceStage();
				stats.kills += 1;
				break;
			case 10 :
				baseScore = 50;
				advanceStage();
				stats.kills += 1;
				break;
			case 11 :
				baseScore = 40;
				advanceStage();
				stats.kills += 1;
				break;
			case 12 :
				if (subID == 0) {
					baseScore = 20000;
				}
				advanceStage();
				stats.kills += 1;
				break;
			default :
				baseScore = 0;
				break;
		}
		int santaPointsMultiplier = 1;
		baseScore *= santaPointsMultiplier;
		// multiply for stage
		baseScore *= stage;
		// update score readout
		score += baseScore;
		if (weaponID != 1)
			TMainForm.logMessage("Kill: type " + weaponID + ", score " + score);
	}

	/**
	 * Stages 1 to 15 step up by one while stageTimer falls by 100 per stage from 2000, except the
	 * step from 10 to 11, which sets 1000. From stage 16 the stage stays put and the timer is set
	 * to 400.
	 */
	public static void advanceStage() {
		switch (stage) {
			case 1 :
				stage++;
				stageTimer = 2000;
				break;
			case 2 :
				stage++;
				stageTimer = 1900;
				break;
			case 3 :
				stage++;
				stageTimer = 1800;
				break;
			case 4 :
				stage++;
				stageTimer = 1700;
				break;
			case 5 :
				stage++;
				stageTimer = 1600;
				break;
			case 6 :
				stage++;
				stageTimer = 1500;
				break;
			case 7 :
				stage++;
				stageTimer = 1400;
				break;
			case 8 :
				stage++;
				stageTimer = 1300;
				break;
			case 9 :
				stage++;
				stageTimer = 1200;
				break;
			case 10 :
				stage++;
				stageTimer = 1000;
				break;
			case 11 :
				stage++;
				stageTimer = 900;
				break;
			case 12 :
				stage++;
				stageTimer = 800;
				break;
			case 13 :
				stage++;
				stageTimer = 700;
				break;
			case 14 :
				stage++;
				stageTimer = 600;
				break;
			case 15 :
				stage++;
				stageTimer = 500;
				break;
			default :
				stageTimer = 400;
				break;
		}
	}

	public static void checkHighScore() {
		stats.alive = false;
		// calculate accuracy
		stats.percent = (float) stats.count
				/ (stats.maxCount > 0 ? (float) stats.maxCount : 1.0f) * 100.0f;
		stats.percent = (int) stats.percent;
		if (stats.percent > 100.0f)
			stats.percent = 100.0f;
		if (stats.percent < 0.0f)
			stats.percent = 0;
		// grab translated index to highscore
		int translatedHighScoreIndex = Profile.instance.highIndex;
		highScore = Profile.instance.extras[translatedHighScoreIndex];
		// Overwrites the kill-point score, so the best is compared against this distance value.
		score = PlayerController.distanceTravelled / 100;
		if (score > highScore) {
			// replace old highscore
			highScore = score;
			// Changes only the in-memory profile; nothing here writes the file.
			Profile.instance.extras[translatedHighScoreIndex] = highScore;
			// spawn top-scorer animation
			newHighScore = true;
			flashAnim.reset();
			flashAnim.enable();
		}
	}

	public static void drawScore(float offX, float offY, boolean supressNewHigh) {
		// draw current score
		String curScoreStr = MathUtil.formatLongWithDots(score);
		LabelDrawer.drawCaptionAligned(1, curScoreStr + "m", 631 + offX, 257 + offY,
				2, 2, ImageDrawer.white);
		// draw coins gathered
		LabelDrawer.drawCaptionAligned(1, GameLayer.getInstance().playerShip.runCoins + "",
				381 + offX, 257 + offY, 2, 2, ImageDrawer.white);
		// draw current money
		String plMoney = MathUtil.formatLongWithDots(Profile.instance.money);
		LabelDrawer.drawCaptionAligned(1, plMoney, 544 + offX, 161 + offY, 2,
				2, ImageDrawer.white);
		// draw highscore
		if (newHighScore) {
			// Both animations advance a fixed 16 per draw call, so their speed follows the draw
			// rate rather than real time.
			flashAnim.update(16);
			float newScale = MathUtil.lerp(0.8f, 1.0f, flashAnim.value);
			ImageDrawer.drawAtlasTile("IMM_NewBest_01", 710 + offX, 142 + offY,
					newScale, 0, true, ImageDrawer.white, 0);
		}
		animator.update(16);
	}
}
