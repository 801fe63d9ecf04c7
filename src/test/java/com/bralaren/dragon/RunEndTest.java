/*
 * Plays whole runs on a simulated Device and waits frame by frame for each screen. It reads the
 * popup that GameLayer's sequencer shows by reflection on the sequencer's private layer field.
 * startSecondSession boots twice so that a profile exists. startRun goes from the menu to a live
 * run. toGameOver steps through any mission popup to the game over popup and returns the mission
 * rewards, so that coin totals can be checked.
 */
package com.bralaren.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.bralaren.framework.LayerSequencer;
import com.bralaren.framework.TMainForm;

import device.Device;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The end of a run as a user meets it: missions (J9), the game over popup (J10) and the saves
 * across restarts (J11). Runs are played without cheats: the player who does nothing runs into
 * the level's hazards and dies.
 */
@RunWith(RobolectricTestRunner.class)
public class RunEndTest {

	private Device device;

	/**
	 * Returns the sequencer's current layer, or null while GameLayer has no sequencer.
	 */
	private Object popup() throws Exception {
		LayerSequencer sequencer = GameLayer.uiManager;
		if (sequencer == null)
			return null;
		Field layer = LayerSequencer.class.getDeclaredField("layer");
		layer.setAccessible(true);
		return layer.get(sequencer);
	}

	/**
	 * The condition is checked before each frame, so it passes without stepping when it already
	 * holds. After maxFrames frames the test fails with the name of the awaited step.
	 */
	private void until(String what, int maxFrames, BooleanSupplier condition) {
		for (int i = 0; i < maxFrames; i++) {
			if (condition.getAsBoolean())
				return;
			device.frame();
		}
		throw new AssertionError("not reached in " + maxFrames + " frames: " + what);
	}

	private boolean popupIs(Class<?> type) {
		try {
			return type.isInstance(popup());
		} catch (Exception e) {
			// Reflection errors are rethrown unchecked, so popupIs can be used inside a
			// BooleanSupplier lambda.
			throw new IllegalStateException(e);
		}
	}

	/** Starts the game, then restarts it: profile.dat now exists, so the run has no tutorial. */
	private void startSecondSession() {
		device = new Device().start();
		device.frames(400);
		device.restart();
		device.frames(400);
	}

	/** Menu Play, then the centre character: the run starts. */
	private GameLayer startRun() {
		device.tap(482, 381);
		until("Selection", 400, () -> TMainForm.getInstance().currentArea instanceof SelectionArea);
		// The 200 frames let the selection screen settle before the centre tap.
		device.frames(200);
		device.tap(480, 320);
		// the run of this form: an earlier test's run may still stand in GameLayer's static instance
		until("the run", 400, () -> GameLayer.getInstance() != null
				&& TMainForm.getInstance().currentArea == GameLayer.getInstance() && GameLayer.getInstance().playerShip != null);
		return GameLayer.getInstance();
	}

	/**
	 * Waits for the end of the run; when missions were completed, goes through their popup with
	 * Next, Next. Returns the rewards of the missions completed in the run.
	 */
	private int toGameOver() throws Exception {
		until("end of the run", 4000, () -> popupIs(TILayer_GameOver.class) || popupIs(MissionCompletePopup.class));
		int rewards = 0;
		// The active slots are counted as soon as an end popup appears, because active marks the
		// missions completed in this run.
		for (int i = 0; i < 3; i++)
			if (MissionManager.slots[i].active == 1)
				rewards += TMissionDefinition.MISSIONS[MissionManager.slots[i].missionId].rewardAmount;
		if (popupIs(MissionCompletePopup.class)) {
			MissionCompletePopup missions = (MissionCompletePopup) popup();
			// The loop waits for state 2 to tap Next at 611,342, then for state 1 or the resolved
			// slots. Once resolved, it taps 616,397 to reach game over.
			while (missions.state != MissionCompletePopup.STATE_SLOTS_RESOLVE) {
				until("Next", 300, () -> missions.state == 2 || missions.state == MissionCompletePopup.STATE_SLOTS_RESOLVE);
				if (missions.state == 2)
					device.tap(611, 342);
				until("next step", 400, () -> missions.state == 1 || missions.state == MissionCompletePopup.STATE_SLOTS_RESOLVE);
			}
			device.tap(616, 397);
			until("game over", 400, () -> popupIs(TILayer_GameOver.class));
		}
		return rewards;
	}

	@Test
	public void gameOverShowsTheRunAndItsButtonsLead() throws Exception {
		startSecondSession();
		long coinsBefore = Profile.instance.money;
		GameLayer first = startRun();
		int rewards = toGameOver();
		long best = ScoreManager.score;
		assertTrue(best > 0);
		// The score is the distance divided by 100 in integer division; for example, a distance of
		// 25_000 gives 250.
		assertEquals(PlayerController.distanceTravelled / 100, best);
		assertTrue("NEW BEST on the first run", ScoreManager.newHighScore);
		assertEquals(best, Profile.instance.extras[Profile.instance.highIndex]);
		// Coins after the run equal the coins before, plus the coins picked up in the run, plus
		// the mission rewards.
		assertEquals(coinsBefore + first.playerShip.runCoins + rewards, Profile.instance.money);

		// Retry: the interstitial is asked for, and the new run starts once it reports closed
		TILayer_GameOver over = (TILayer_GameOver) popup();
		until("buttons active", 300, () -> over.slidesFinished && over.state == TILayer_GameOver.STATE_ACTIVE);
		device.tap(478, 429);
		// The retried run is recognised as a different GameLayer instance with its player ready
		// and no game over popup.
		until("the retried run", 400, () -> GameLayer.getInstance() != null && GameLayer.getInstance() != first
				&& GameLayer.getInstance().playerShip != null && !popupIs(TILayer_GameOver.class));
		assertNotSame(first, GameLayer.getInstance());

		// second game over: NEW BEST only when the first distance is beaten
		toGameOver();
		// The best counts as new only when strictly beaten, and the saved best is the larger of
		// the two scores.
		assertEquals(ScoreManager.score > best, ScoreManager.newHighScore);
		assertEquals(Math.max(best, ScoreManager.score), Profile.instance.extras[Profile.instance.highIndex]);

		// Get coins opens the Store
		TILayer_GameOver second = (TILayer_GameOver) popup();
		until("buttons active", 300, () -> second.slidesFinished && second.state == TILayer_GameOver.STATE_ACTIVE);
		// This taps the Get coins button of the game over popup.
		device.tap(80, 290);
		until("Store", 400, () -> TMainForm.getInstance().currentArea instanceof TGameStore);
	}

	@Test
	public void missionsCompleteAndPayAndSavesSurviveRestarts() throws Exception {
		// Clearing initialized makes PlayTimeTracker read its file again, as a new process would.
		PlayTimeTracker.initialized = false; // a fresh process reads bltbfg.dat
		device = new Device().start();
		device.frames(400);
		// the save as earlier sessions left it: coin missions 0-6 done, "Play the game 10 times" at 9
		for (int i = 0; i < 7; i++)
			Profile.instance.items[i].status = 1;
		Profile.instance.items[7].progress = 9;
		Profile.save(Profile.instance);
		// 60_001 is just past 60_000, so one minute is counted, saved and read back after the
		// restart.
		PlayTimeTracker.update(60_001); // a minute of play is counted and saved
		PlayTimeTracker.initialized = false;
		device.restart();
		device.frames(400);
		assertEquals(1, PlayTimeTracker.data.minutes);

		long coinsBefore = Profile.instance.money;
		GameLayer run = startRun();
		// starting the run is the tenth game: the mission completes and its banner shows
		until("banner", 100, () -> MissionManager.instance.popup.state != MissionManager.MissionPopup.STATE_IDLE);
		assertEquals(7, MissionManager.slots[0].missionId);
		assertEquals(1, MissionManager.slots[0].completed);

		until("mission popup", 4000, () -> popupIs(MissionCompletePopup.class));
		int rewards = toGameOver(); // Next through the completed missions, Next past the new ones
		assertTrue(rewards >= TMissionDefinition.MISSIONS[7].rewardAmount);
		assertEquals(coinsBefore + run.playerShip.runCoins + rewards, Profile.instance.money);
		// Mission 8, the next mission of class 0, replaces the completed mission 7.
		assertEquals(8, MissionManager.slots[0].missionId);

		long coins = Profile.instance.money;
		long best = Profile.instance.extras[Profile.instance.highIndex];
		assertTrue(best > 0);
		device.restart();
		device.frames(400);
		assertEquals(coins, Profile.instance.money);
		assertEquals(best, Profile.instance.extras[Profile.instance.highIndex]);
		// Mode 0 is the centre character this run used.
		assertEquals(0, Profile.instance.mode);
		assertEquals(1, Profile.instance.items[7].status);
		assertEquals(8, MissionManager.findMissionForClass(0));
		assertFalse("no first-run tutorial again", GameLayer.resumeRequested);

		// money altered by hand in profile.dat: the checksums reject the file and it is reset
		FileHandle file = Gdx.files.local(Profile.PROFILE_FILE_NAME);
		byte[] bytes = file.readBytes();
		bytes[8] ^= 0x40; // the low byte of money
		file.writeBytes(bytes, false);
		device.restart();
		device.frames(400);
		// The rejected file is replaced by a new profile: no coins, no mission done and no best
		// distance.
		assertEquals(0, Profile.instance.money);
		assertEquals(0, Profile.instance.items[7].status);
		assertEquals(0, Profile.instance.extras[Profile.instance.highIndex]);
	}
}
