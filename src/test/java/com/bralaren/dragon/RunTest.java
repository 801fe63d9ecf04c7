/*
 * Drives the whole game through a Device, tapping and holding at screen points and stepping
 * frames, then checks game state read from static singletons such as GameLayer, AboardLayer,
 * ScoreManager and Profile. The helpers chain together: startRun lets the start frames pass and
 * calls play, which taps through the Main Menu and the player select and then waits for a live
 * run. waitFor is the one synchronisation point: it steps frames until a condition holds or a
 * frame budget runs out, and fails the test if the condition never holds. touch and hold send raw
 * touch events to the game view to get presses longer than a tap. Each test relies on the state
 * left by its own earlier taps, so their order matters.
 */
package com.bralaren.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.bralaren.framework.GameArea;
import com.bralaren.framework.LayerSequencer;
import com.bralaren.framework.TMainForm;
import com.flurry.android.FlurryAgent;
import com.velsavio.sketchman.MainActivity;

import device.Device;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A run as the user plays it (J6), the tutorial of the first run (J7) and the pause popup (J8),
 * from the start of the program: Main Menu Play, then Select in the player select.
 */
@RunWith(RobolectricTestRunner.class)
public class RunTest {

	/**
	 * Touch points for jump input (left) and fire input (right); the tests rely only on the game
	 * reading the first as jump and the second as fire.
	 */
	private static final float JUMP_X = 200, JUMP_Y = 300, FIRE_X = 700, FIRE_Y = 300;

	/** From the start to a run with the character on the player select's first page. */
	private static Device startRun(Device device) {
		// The 400 start frames come before any tap, because the Play tap in play assumes the Main
		// Menu is already showing.
		device.frames(400);
		return play(device);
	}

	/** From the Main Menu to a run. */
	private static Device play(Device device) {
		device.tap(482, 381); // Main Menu: Play
		// A fixed wait covers the move to the player select before Select. The wait after Select
		// polls instead, because setting up the run takes a varying number of frames.
		device.frames(250);
		device.tap(480, 320); // Select
		// All three checks are needed. The area must be a GameLayer, it must be the same instance
		// that getInstance returns, and its playerShip must exist, since callers read player()
		// right away and would get null otherwise.
		waitFor(device, () -> area() instanceof GameLayer && area() == game() && game().playerShip != null, 200);
		return device;
	}

	/** The pause popup's button at (x, y) opens the Store on that category; Back, then Play again. */
	private static void pauseToStoreBackToMenuAndPlay(Device device, float x, float y, int category) {
		// HUD pause button; the 30 frames let the popup open before its button is tapped.
		device.tap(886, 69);
		device.frames(30);
		device.tap(x, y);
		waitFor(device, () -> area() instanceof TGameStore, 200);
		// For Shop the caller passes -1, so the Store's category field itself must read -1.
		assertEquals(category, TGameStore.instance.category);
		// Back from the Store lands on the Main Menu rather than the paused run, which is why play
		// is called again to give the next step a fresh run.
		device.back();
		waitFor(device, () -> area() instanceof MainMenu, 200);
		device.frames(100);
		play(device);
	}

	private static GameLayer game() {
		return GameLayer.getInstance();
	}

	private static PlayerController player() {
		return GameLayer.getInstance().playerShip;
	}

	private static GameArea area() {
		return TMainForm.getInstance().currentArea;
	}

	/**
	 * The condition is checked before each frame, so one that already holds costs no frames. For
	 * example, with maxFrames 100 and a condition that turns true after 37 frames, the loop
	 * returns after 37 frames; after 100 frames the final check decides.
	 */
	private static void waitFor(Device device, BooleanSupplier condition, int maxFrames) {
		for (int i = 0; i < maxFrames && !condition.getAsBoolean(); i++)
			device.frame();
		assertTrue("waited " + maxFrames + " frames", condition.getAsBoolean());
	}

	/** A finger held down for some frames, as the device's own tap and drag are too short for a hold. */
	private static void touch(int action, float x, float y) {
		// Down time and event time are both now, and meta state is 0. The event is recycled after
		// dispatch because MotionEvent.obtain takes it from a shared pool.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		MainActivity.gameView.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Down, frames while held, up, then two more frames so the release is stepped before the
	 * caller reads state.
	 */
	private static void hold(Device device, float x, float y, int frames) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		device.frames(frames);
		touch(MotionEvent.ACTION_UP, x, y);
		device.frames(2);
	}

	/**
	 * Only entries whose activeState is STATE_ACTIVE are counted; cached entries in any other
	 * state are ignored, so the result is the number of live entries of that cacheType.
	 */
	private static int active(int type) {
		int count = 0;
		for (CachedWeapon weapon : game().weaponCache.caches)
			if (weapon.cacheType == type && weapon.activeState == CachedWeapon.STATE_ACTIVE)
				count++;
		return count;
	}

	/** A shot of the character's weapon in flight beyond x, or null. */
	private static CachedWeapon shotPast(float x) {
		// Returns the first match in cache order, not the furthest shot; any active type-2 entry
		// with getPosX above x qualifies.
		for (CachedWeapon weapon : game().weaponCache.caches)
			if (weapon.cacheType == 2 && weapon.activeState == CachedWeapon.STATE_ACTIVE && weapon.getPosX() > x)
				return weapon;
		return null;
	}

	private static Object popup() throws ReflectiveOperationException {
		// Reads LayerSequencer's private field layer from GameLayer.uiManager by reflection.
		// Renaming that field makes this throw NoSuchFieldException.
		java.lang.reflect.Field layer = LayerSequencer.class.getDeclaredField("layer");
		layer.setAccessible(true);
		return layer.get(GameLayer.uiManager);
	}

	@Test
	public void firstRunTutorialAdvancesOnThePlayersActionsThenTheRunGoesOn() {
		// A fresh Device means a new profile, so this run carries the tutorial. The profile file
		// must already be written and a "First Run" event already logged.
		Device device = startRun(new Device().start());
		assertTrue(Gdx.files.local(Profile.PROFILE_FILE_NAME).exists());
		assertTrue(FlurryAgent.getEvents().contains("First Run"));
		assertTrue(AboardLayer.tutorialActive);
		// The tutorial goes from STEP_1 to STEP_5, each awaited after the input that should move
		// it on. A step that never comes fails at its own wait, with the frame budget in the
		// message.
		waitFor(device, () -> AboardLayer.state == AboardLayer.STEP_1, 100);

		device.tap(JUMP_X, JUMP_Y); // jump
		waitFor(device, () -> AboardLayer.state == AboardLayer.STEP_2, 100);
		device.tap(JUMP_X, JUMP_Y); // double jump (still in the air, or jump then double jump)
		device.tap(JUMP_X, JUMP_Y);
		waitFor(device, () -> AboardLayer.state == AboardLayer.STEP_3, 100);
		// Waits for the body to be back at ground level, y 428, before the glide step, so the next
		// two taps start a fresh jump and double jump and the held third press glides.
		waitFor(device, () -> player().mainBody.getPosY() == 428.0f, 100);
		device.tap(JUMP_X, JUMP_Y);
		device.tap(JUMP_X, JUMP_Y);
		hold(device, JUMP_X, JUMP_Y, 16); // third tap held: glide
		waitFor(device, () -> AboardLayer.state == AboardLayer.STEP_4, 100);
		// Checked after STEP_4 but before fire is held: distance stays 0 and none of the cache
		// types 0, 7, 8, 10 or 13 is active while the tutorial runs.
		assertEquals("no distance while the tutorial runs", 0, PlayerController.distanceTravelled);
		assertEquals("nothing spawned while the tutorial runs", 0, active(0) + active(7) + active(8) + active(10) + active(13));
		hold(device, FIRE_X, FIRE_Y, 40); // hold fire
		waitFor(device, () -> AboardLayer.state == AboardLayer.STEP_5, 100);

		// Once the tutorial turns itself off, spawns of those types must appear within 600 frames
		// and distance must grow.
		waitFor(device, () -> !AboardLayer.tutorialActive, 300);
		waitFor(device, () -> active(0) + active(7) + active(8) + active(10) + active(13) > 0, 600);
		assertTrue(PlayerController.distanceTravelled > 0);

		// The first run is over for good: the next run has no tutorial.
		device.tap(886, 69);
		device.frames(30);
		device.tap(483, 427); // pause, Retry
		// Captured before waiting so the wait can require a different GameLayer; otherwise it
		// could pass on the old run. tutorialActive must stay false on the new run.
		GameLayer first = game();
		waitFor(device, () -> game() != null && game() != first && game().playerShip != null, 200);
		device.frames(10);
		assertFalse(AboardLayer.tutorialActive);
	}

	@Test
	public void aRunSpawnsJumpsFiresHitsKillsBringsTheBossAndEnds() {
		Device device = new Device().start();
		device.frames(400);
		// Bought in the store earlier: a rocket head start (level 2) and double armour.
		Profile.instance.levelScores[10] = 1;
		Profile.instance.levelScores[1] = 1;
		Profile.save(Profile.instance);
		device.restart(); // a later start: no tutorial
		device.frames(400);
		System.gc(); // what the first start left behind may be collected at any time
		System.runFinalization();
		play(device);
		assertFalse(AboardLayer.tutorialActive);
		// With the armour bought, maxHealth must be 60.
		assertEquals(60, player().maxHealth);
		// Waits up to 600 frames for player state 0, which the jump and glide checks below assume.
		waitFor(device, () -> player().state == 0, 600); // the rocket ride and its landing

		// Sampled here so the end of the test can show that distance grew during the run.
		int distance = PlayerController.distanceTravelled;
		device.tap(JUMP_X, JUMP_Y);
		// A jump lifts the body above ground level 428, so its y must read smaller.
		assertTrue("jump", player().mainBody.getPosY() < 428.0f);
		device.tap(JUMP_X, JUMP_Y);
		assertEquals("double jump", 2.0f, player().jumpCount, 0.0f);
		// A held press, not a tap: glideActive must be true after 3 held frames and false 2 frames
		// after release.
		touch(MotionEvent.ACTION_DOWN, JUMP_X, JUMP_Y);
		device.frames(3);
		assertTrue("glide", player().glideActive);
		touch(MotionEvent.ACTION_UP, JUMP_X, JUMP_Y);
		device.frames(2);
		assertFalse(player().glideActive);

		// A knife thrower sent as the level script sends one (enemy 8) throws on its timer, here
		// every 300 ms, before the run's speed brings it to the player.
		Timeline.TimeStamp knife = new Timeline.TimeStamp();
		knife.command = 1;
		knife.value = 8;
		knife.scale = 300;
		knife.duration = KnifeEnemy.ATTACK_THROW;
		// The time stamp carries the dispenser's current time, the moment it is sent.
		knife.time = (int) TWeaponDispenser.getInstance().currentTime;
		TWeaponDispenser.getInstance().handleTimeStamp(knife);
		// Waits up to 150 frames for an active type-11 entry to appear after the thrower is sent.
		waitFor(device, () -> active(11) > 0, 150);

		// Fire is never released in this test, so it stays down through the shot interval and
		// crate checks.
		touch(MotionEvent.ACTION_DOWN, FIRE_X, FIRE_Y); // fire, and keep firing
		device.frames(4);
		assertTrue("the character's weapon fires", active(2) > 0);
		int[] shots = new int[2];
		// Steps at most 200 frames and records ScoreManager's elapsed time on the two frames where
		// fireInput.elapsed is 0. For example, shots at 1200 and 1800 ms differ by 600, which
		// passes; a gap under 600 fails.
		for (int n = 0, i = 0; n < 2 && i < 200; i++) {
			device.frame();
			if (player().fireInput.elapsed == 0) // the frame of a shot
				shots[n++] = ScoreManager.stats.timeElapsed;
		}
		assertTrue("held fire shoots every 600 ms", shots[1] - shots[0] >= 600);
		// The level script's markers are picked at random, so a run may meet nothing to shoot:
		// two crates (hazard 0 on the ground) are sent as the script sends one and put where a
		// shot flies; the shot hits one of them only.
		Timeline.TimeStamp crate = new Timeline.TimeStamp();
		crate.command = 1;
		crate.y = 428;
		crate.time = (int) TWeaponDispenser.getInstance().currentTime;
		StaticHazard[] crates = new StaticHazard[2];
		// The same time stamp is sent twice; each call adds a new cache entry, read back through
		// getLastIndex and cast to StaticHazard.
		for (int c = 0; c < 2; c++) {
			TWeaponDispenser.getInstance().handleTimeStamp(crate);
			crates[c] = (StaticHazard) game().weaponCache.caches.get(game().weaponCache.getLastIndex());
		}
		// Once a shot passes x 500, both crates are put 10 pixels ahead of it at its y, so on the
		// next frame both lie in its path.
		waitFor(device, () -> shotPast(500) != null, 120);
		CachedWeapon shot = shotPast(500);
		for (StaticHazard c : crates)
			c.setPosition(shot.getPosX() + 10, shot.getPosY());
		device.frame();
		// Crates start at 50 health: the larger value still 50 and the smaller one below 50 means
		// exactly one crate was hit.
		assertEquals("one crate hit", 50, Math.max(crates[0].health.value, crates[1].health.value));
		assertTrue("one crate hit", Math.min(crates[0].health.value, crates[1].health.value) < 50);

		// The boss comes after 75 s of the level script, about as long as this player lives, so
		// the run is brought a second short of that mark.
		TWeaponDispenser.weaponState.elapsedSinceBoss = TWeaponDispenser.BOSS_INTERVAL - 1000;
		boolean spawned = false, boss = false, hit = false;
		// Runs until game over or 5000 frames. Each flag only needs to hold on some frame, and |=
		// keeps it once set.
		for (int i = 0; i < 5000 && player().state != PlayerController.STATE_GAME_OVER; i++) {
			device.frame();
			spawned |= active(0) + active(7) + active(8) + active(10) > 0;
			// The boss flag needs an active type-12 entry and the boss music on the same frame.
			boss |= active(12) > 0 && "M_0003_Boss.wav".equals(TMainForm.soundManager.currentMusicName);
			// The hit flag needs health below max and the HUD gauge below full on the same frame.
			hit |= player().health < player().maxHealth && player().hud.fillRatio < 1.0f;
		}
		assertTrue("the level script spawns", spawned);
		assertTrue("a boss comes", boss);
		assertTrue("hits hurt the player and the gauge shows it", hit);
		assertTrue("shots fired", ScoreManager.stats.maxCount > 0);
		assertTrue("kills score", ScoreManager.stats.kills > 0 && ScoreManager.score > 0);
		// Coins come from kills and the level script's coin patterns at random, so whether a run
		// collects any is left to the script's log ("Coin: run coins N").
		assertTrue("the distance grows", PlayerController.distanceTravelled > distance);
		assertEquals("the player died", PlayerController.STATE_GAME_OVER, player().state);
		assertEquals(0, player().health);
		// After death, missionState must reach 2 within 100 frames.
		waitFor(device, () -> GameLayer.missionState == 2, 100); // the round ends
	}

	@Test
	public void pausePopupShowsMissionsAndItsButtonsGoWhereTheySay() throws Exception {
		Device device = startRun(new Device().start());
		device.frames(30);
		device.tap(886, 69); // HUD pause button
		device.frames(10);
		// popup() must return the pause popup, and each of the three mission slots must hold an id
		// other than -1.
		assertTrue(popup() instanceof PausePopup);
		for (int i = 0; i < 3; i++)
			assertNotEquals("the three missions", -1, MissionManager.slots[i].missionId);
		// The run clock is sampled while paused and again 30 frames later; equal values show the
		// run is stopped.
		int runTime = ScoreManager.stats.timeElapsed;
		device.frames(30);
		assertEquals("the run is paused", runTime, ScoreManager.stats.timeElapsed);

		device.tap(80, 558); // Close
		// Close starts a layer transition; waiting for STATE_IDLE, then 10 more frames, lets the
		// run clock move again.
		waitFor(device, () -> GameLayer.uiManager.state == LayerSequencer.STATE_IDLE, 60);
		device.frames(10);
		assertTrue("the run goes on", ScoreManager.stats.timeElapsed > runTime);
		device.tap(JUMP_X, JUMP_Y);
		assertTrue("the player jumps", player().mainBody.getPosY() < 428.0f);

		GameLayer first = game();
		device.tap(886, 69);
		device.frames(30);
		device.tap(483, 427); // Retry
		// Retry must build a new GameLayer with a player; assertNotSame confirms the instance
		// changed.
		waitFor(device, () -> game() != null && game() != first && game().playerShip != null, 200);
		assertNotSame(first, game());

		device.tap(886, 69);
		device.frames(30);
		device.tap(870, 275); // Change weapons
		// Change weapons leads to the player select; after 60 frames Select starts another run.
		waitFor(device, () -> area() instanceof SelectionArea, 200);
		device.frames(60);
		device.tap(480, 320);
		waitFor(device, () -> area() instanceof GameLayer && game().playerShip != null, 200);

		// Get coins must open the Store on CATEGORY_COINS, and Shop with category -1; each call
		// ends in a new run.
		pauseToStoreBackToMenuAndPlay(device, 80, 290, TGameStore.CATEGORY_COINS); // Get coins
		pauseToStoreBackToMenuAndPlay(device, 673, 429, -1); // Shop

		device.tap(886, 69);
		device.frames(30);
		// Menu from the pause popup must lead to the Main Menu.
		device.tap(287, 423); // Menu
		waitFor(device, () -> area() instanceof MainMenu, 200);
	}
}
