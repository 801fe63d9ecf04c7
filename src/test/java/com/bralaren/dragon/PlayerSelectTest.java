/*
 * End-to-end tests that tap through the real screens on a simulated Device. toSecondCharacter
 * boots, waits 400 frames for the Main Menu, sets the coins, taps Play and swipes the carousel one
 * step. One test buys the 3000-coin character with 3500 coins, selects it to start a run, and
 * checks that the money, the ownership and the mode survive a restart. The other test starts one
 * coin short and checks both alert buttons, the store's coins page and the back path to the menu.
 */
package com.bralaren.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.bralaren.framework.TMainForm;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4: the player select screen, reached from the Main Menu's Play button. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSelectTest {

	static final int SEMI_AUTO = 5; // the second character on screen, 3000 coins
	static final int SEMI_AUTO_PRODUCT = 41;

	/** Main Menu, Play, then a drag from right to left: the carousel shows the second character. */
	static Device toSecondCharacter(long coins) {
		Device device = new Device().start();
		device.frames(400);
		// The coins are set after boot, once Profile.instance has been loaded.
		Profile.instance.money = coins;
		device.tap(482, 381); // Play
		device.frames(60);
		assertTrue(TMainForm.getInstance().currentArea instanceof SelectionArea);
		assertEquals(0, TILayer_PlayerSelect.getInstance().swipeControl.getCurrentIndex());
		// A drag from x 600 to x 400 moves the carousel from index 0 to 1.
		device.drag(600, 320, 400, 320);
		device.frames(30);
		assertEquals(1, TILayer_PlayerSelect.getInstance().swipeControl.getCurrentIndex());
		return device;
	}

	@Test
	public void aLockedCharacterIsBoughtWithCoinsThenSelectedStartsTheRunAndStaysOwned() {
		Device device = toSecondCharacter(3500);
		// The first tap on a locked character buys it: 3500 - 3000 leaves 500, and no dialog
		// shows.
		device.tap(480, 320);
		assertEquals(500, Profile.instance.money);
		assertEquals(1, Profile.instance.levelScores[SEMI_AUTO_PRODUCT]);
		assertNull(device.dialog());

		// selectedChar is zeroed so the checks below prove the second tap set it to SEMI_AUTO (5).
		PlayerController.selectedChar = 0;
		device.tap(480, 320);
		device.frames(60);
		assertTrue(TMainForm.getInstance().currentArea instanceof GameLayer);
		assertEquals(SEMI_AUTO, Profile.instance.mode);
		assertEquals(SEMI_AUTO, PlayerController.selectedChar);

		// restart reloads the profile from its save, so the purchase and the mode must have been
		// written.
		device.restart();
		device.frames(400);
		assertEquals(500, Profile.instance.money);
		assertEquals(1, Profile.instance.levelScores[SEMI_AUTO_PRODUCT]);
		assertEquals(SEMI_AUTO, Profile.instance.mode);
	}

	@Test
	public void tooFewCoinsShowTheAlertWhoseLaterStaysAndYesOpensTheStore_BackLeadsToTheMenu() {
		// 2999 is one coin below the 3000 price, so the purchase is refused.
		Device device = toSecondCharacter(2999);
		device.tap(480, 320);
		AlertDialog alert = (AlertDialog) device.dialog();
		assertEquals("Not enough coins!", shadowOf(alert).getTitle().toString());
		assertEquals(2999, Profile.instance.money);
		assertEquals(0, Profile.instance.levelScores[SEMI_AUTO_PRODUCT]);

		// The negative button keeps the player on the selection screen with nothing bought.
		device.pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
		device.frames(5);
		assertNull(device.dialog());
		assertTrue(TMainForm.getInstance().currentArea instanceof SelectionArea);

		device.tap(480, 320);
		// The positive button opens the store straight on the coins page instead of the
		// categories.
		device.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		device.frames(60);
		assertTrue(TMainForm.getInstance().currentArea instanceof TGameStore);
		assertEquals(TGameStore.CATEGORY_COINS, TGameStore.getInstance().category);

		// Back leads from the store to the Main Menu, not to the selection screen, because
		// TGameStore.isActive returns false.
		device.back();
		device.frames(60);
		assertTrue(TMainForm.getInstance().currentArea instanceof MainMenu);
		device.tap(482, 381); // Play
		device.frames(60);
		device.tap(68, 585); // the select screen's Back
		device.frames(60);
		assertTrue(TMainForm.getInstance().currentArea instanceof MainMenu);
	}
}
