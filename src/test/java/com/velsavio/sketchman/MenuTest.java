/*
 * Drives the game on Robolectric through the Device harness: each test starts at the Main Menu and
 * taps buttons by their centres. It then checks the area that follows, the Options popup, the
 * printed device lines and the number of sound effects the shadow SoundPool recorded. Device.tap
 * already runs four frames, so a tap's direct effects can be read right after it, while area
 * changes need untilArea.
 */
package com.velsavio.sketchman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;

import com.badlogic.gdx.Gdx;
import com.bralaren.dragon.GameLayer;
import com.bralaren.dragon.MainMenu;
import com.bralaren.dragon.OptionsPopup;
import com.bralaren.dragon.SelectionArea;
import com.bralaren.dragon.TGameStore;
import com.bralaren.dragon.TILayer_GameOver;
import com.bralaren.framework.LayerSequencer;
import com.bralaren.framework.SoundManager;
import com.bralaren.framework.TMainForm;

import device.Device;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/** The Main Menu's buttons (J2), the Options popup (J3) and the sound that follows them (J17). */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	// Main Menu buttons (centres) and the Options popup's buttons, in game coordinates.
	static final int[] PLAY = { 482, 381 }, SHOP = { 482, 479 }, MORE_GAMES = { 191, 561 },
			TUTORIAL = { 483, 562 }, OPTIONS = { 771, 562 };
	static final int[] SOUND = { 580, 315 }, MUSIC = { 366, 315 }, BACK = { 58, 588 };

	/**
	 * Set by startAtTheMenu and used by tap and untilArea, so every test must call startAtTheMenu
	 * first.
	 */
	private Device device;

	/**
	 * The 400 frames take about 6.7 seconds at the harness's 16.7 ms pace and cover start-up
	 * loading.
	 */
	private Device startAtTheMenu() {
		device = new Device().start();
		device.frames(400);
		assertTrue(area() instanceof MainMenu);
		return device;
	}

	private void tap(int[] at) {
		device.tap(at[0], at[1]);
	}

	private static Object area() {
		return TMainForm.getInstance().currentArea;
	}

	/** Waits for the area change a button started (fade out, load, fade in). */
	private void untilArea(Class<?> type) {
		// At most 120 frames, about two seconds, run; the loop stops once the area matches, and
		// the message below names the area reached otherwise.
		for (int i = 0; i < 120 && !type.isInstance(area()); i++)
			device.frame();
		assertTrue("area is " + area(), type.isInstance(area()));
	}

	/** What the device and the game print while the steps run (the device takes each started intent as it reports it). */
	private static String shown(Runnable steps) {
		PrintStream out = System.out;
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		// Autoflush puts each println in the buffer at once; finally restores the real stream even
		// if a step throws, so later tests print normally.
		System.setOut(new PrintStream(shown, true));
		try {
			steps.run();
		} finally {
			System.setOut(out);
		}
		System.out.print(shown);
		return shown.toString();
	}

	/** How many sound effects the audio device has played so far. */
	private static int effectsPlayed() throws ReflectiveOperationException {
		// The backend's soundPool field and ShadowSoundPool's playedSounds list are both private,
		// hence reflection; the count belongs to the current audio device.
		Field pool = Gdx.audio.getClass().getDeclaredField("soundPool");
		pool.setAccessible(true);
		ShadowSoundPool shadow = shadowOf((SoundPool) pool.get(Gdx.audio));
		Field played = ShadowSoundPool.class.getDeclaredField("playedSounds");
		played.setAccessible(true);
		return ((List<?>) played.get(shadow)).size();
	}

	@Test
	public void moreGamesOpensTheMoreGamesPageAndPlayAsksForTheInterstitialAndOpensSelection() throws Exception {
		startAtTheMenu();
		int effects = effectsPlayed();

		String shown = shown(() -> tap(MORE_GAMES));
		assertTrue(shown, shown.contains("[device] intent: " + Intent.ACTION_VIEW + " http://www.studio.example/android/mobile/"));
		assertTrue(area() instanceof MainMenu);
		assertEquals(effects + 1, effectsPlayed()); // the click

		TILayer_GameOver.doRetryAfterNewsfeedDisapeard = false;
		tap(PLAY);
		assertTrue("the interstitial was shown and closed", TILayer_GameOver.doRetryAfterNewsfeedDisapeard);
		assertFalse(GameLayer.firstRun);
		assertEquals(effects + 2, effectsPlayed());
		untilArea(SelectionArea.class);
	}

	@Test
	public void tutorialOpensSelectionForTheFirstRun() {
		startAtTheMenu();
		// Both flags start opposite to what Tutorial should leave, so the assertions prove the tap
		// set firstRun and asked for no interstitial.
		GameLayer.firstRun = false;
		TILayer_GameOver.doRetryAfterNewsfeedDisapeard = false;
		tap(TUTORIAL);
		untilArea(SelectionArea.class);
		assertTrue(GameLayer.firstRun);
		assertFalse("no interstitial", TILayer_GameOver.doRetryAfterNewsfeedDisapeard);
	}

	@Test
	public void aTouchOutsideEveryButtonChangesNothingAndShopOpensTheStore() throws Exception {
		startAtTheMenu();
		int effects = effectsPlayed();
		// Beside Play's right edge, between Play and Shop, in the art's empty corners.
		String shown = shown(() -> {
			for (int[] at : new int[][] { { 630, 381 }, { 482, 436 }, { 100, 100 }, { 900, 300 }, { 40, 600 } })
				tap(at);
			// Thirty extra frames give any delayed area change time to show itself, so its absence
			// means something.
			device.frames(30);
		});
		assertFalse(shown, shown.contains("[device] intent") || shown.contains("Area"));
		assertTrue(area() instanceof MainMenu);
		assertNull(OptionsPopup.getInstance());
		assertEquals(effects, effectsPlayed());
		assertTrue(TMainForm.soundManager.isMusicEnabled() && TMainForm.soundManager.isSfxEnabled());

		tap(SHOP);
		untilArea(TGameStore.class);
	}

	@Test
	public void optionsOpenAfterAnotherScreensSequencerWasReleased() {
		startAtTheMenu();
		// Another sequencer, built after the menu's, is released.
		new LayerSequencer(area()).release();
		// The menu's own sequencer must still take the Options tap after a later-built one is
		// released.
		tap(OPTIONS);
		device.frames(5);
		assertNotNull("the options popup is open", OptionsPopup.getInstance());
	}

	@Test
	public void optionsToggleSoundAndMusicBackClosesAndTheTogglesSurviveARestart() throws Exception {
		startAtTheMenu();
		SoundManager sound = TMainForm.soundManager;
		assertEquals("M_0001_Menu.mp3", sound.currentMusicName);

		tap(OPTIONS);
		assertNotNull("the options popup is open", OptionsPopup.getInstance());
		// Baseline taken after the Options tap, so that tap's own click is not counted.
		int effects = effectsPlayed();

		// Turning effects off silences even the click of the tap that did it, so the count stays
		// at the baseline.
		tap(SOUND);
		assertFalse(sound.isSfxEnabled());
		assertEquals("no click once effects are off", effects, effectsPlayed());
		tap(MUSIC);
		assertFalse(sound.isMusicEnabled());
		assertEquals("the menu track stopped", "", sound.currentMusicName);

		tap(BACK);
		device.frames(5);
		assertNull("the options popup closed", OptionsPopup.getInstance());
		assertEquals(effects, effectsPlayed());

		// A restart runs stop and then start, and 400 frames return to the menu, so the toggles
		// checked below must come from saved settings.
		device.restart();
		device.frames(400);
		sound = TMainForm.soundManager;
		assertTrue(area() instanceof MainMenu);
		assertFalse(sound.isSfxEnabled());
		assertFalse(sound.isMusicEnabled());
		assertEquals("no music after the restart", "", sound.currentMusicName);

		tap(OPTIONS);
		assertNotNull(OptionsPopup.getInstance());
		// Re-read because the restart brought a new audio device, whose count starts afresh.
		effects = effectsPlayed();
		// Turning effects on plays the click of that same tap, hence one more.
		tap(SOUND);
		assertTrue(sound.isSfxEnabled());
		assertEquals("the click plays again", effects + 1, effectsPlayed());
		tap(MUSIC);
		assertTrue(sound.isMusicEnabled());
		assertEquals("the menu track plays again", "M_0001_Menu.mp3", sound.currentMusicName);
		tap(BACK);
		device.frames(5);
		assertNull(OptionsPopup.getInstance());
	}
}
