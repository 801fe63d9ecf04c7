/*
 * Exercises the in-game store opened from the Main Menu. toCategory starts a device, sets the coin
 * balance in Profile, opens the Store and taps a category. Items are then bought with coins, or
 * coin packs through a dialog whose rows go to IabHelper or GetJarManager; each answers paid or
 * unpaid as set by setAnswerPaid. The @After method resets both to unpaid so a paid answer never
 * carries into the next test. The purchase overlay text is read by reflection from a static field
 * of clInAppManager.
 */
package com.bralaren.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beltetor.sdk.GetJarManager;
import com.bralaren.framework.TMainForm;
import com.velsavio.sketchman.BlitIAP;
import com.velsavio.sketchman.R;
import com.velsavio.sketchman.util.IabHelper;

import device.Device;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** J5, J13, J14: the store from the Main Menu's Shop button, its coin items and coin packs. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	@After
	public void unpaidAgain() {
		IabHelper.setAnswerPaid(false);
		GetJarManager.setAnswerPaid(false);
	}

	/** Main Menu, Shop, then the category button at (x, y) of the categories popup. */
	static Device toCategory(long coins, int x, int y) {
		Device device = new Device().start();
		device.frames(400);
		// Set after the start frames, so it replaces whatever balance the profile loaded before
		// the Store is opened.
		Profile.instance.money = coins;
		device.tap(482, 479); // Shop
		device.frames(60);
		assertTrue(TMainForm.getInstance().currentArea instanceof TGameStore);
		assertNotNull(StoreCategoriesLayer.getInstance());
		device.frames(15); // the popup fades in
		device.tap(x, y);
		device.frames(20); // and out
		return device;
	}

	/** The text of the purchase overlay. */
	static String overlay() throws Exception {
		// The field is static, hence get(null); renaming it breaks this read.
		Field message = clInAppManager.class.getDeclaredField("message");
		message.setAccessible(true);
		return (String) message.get(null);
	}

	@Test
	public void anItemBoughtWithCoinsLowersTheCoinsAndRaisesItsCount_tooFewCoinsShowTheCoinPacks() {
		Device device = toCategory(600, 267, 314); // Power
		assertEquals(2, TGameStore.getInstance().category);
		// 500 of the 600 coins leaves 100, and levelScores[0] counts the item as 1.
		device.tap(120, 360); // Double Damage, 500 coins
		assertEquals(100, Profile.instance.money);
		assertEquals(1, Profile.instance.levelScores[0]);

		// With only 100 coins the second tap buys nothing and switches the Store to the coin
		// category instead.
		device.tap(120, 360);
		assertEquals(100, Profile.instance.money);
		assertEquals(1, Profile.instance.levelScores[0]);
		assertEquals(TGameStore.CATEGORY_COINS, TGameStore.getInstance().category);

		device.back();
		device.frames(60);
		assertTrue(TMainForm.getInstance().currentArea instanceof MainMenu);
	}

	@Test
	public void unpaidCoinPacksThroughGoogleAndGetJarLeaveTheCoinsAsTheyWere() throws Exception {
		Device device = toCategory(0, 270, 150); // Coins
		assertEquals(TGameStore.CATEGORY_COINS, TGameStore.getInstance().category);
		device.tap(210, 360); // the first pack
		assertNotNull(device.dialog().findViewById(R.id.layout_consumable_google));
		// The dialog opens with the manager in STATE_PROCESSING. An unpaid answer ends in
		// STATE_DONE with the failure overlay and no coins added; 60 frames later it is back to
		// STATE_IDLE, which the second pack needs.
		assertEquals(clInAppManager.STATE_PROCESSING, clInAppManager.state);
		device.clickInDialog(R.id.layout_consumable_google);
		device.frames(2);
		assertEquals(clInAppManager.STATE_DONE, clInAppManager.state);
		assertEquals("Transaction failed!", overlay());
		assertEquals(0, Profile.instance.money);

		device.frames(60);
		assertEquals(clInAppManager.STATE_IDLE, clInAppManager.state);
		ShadowLog.clear();
		device.tap(390, 360); // the second pack
		device.clickInDialog(R.id.layout_consumable_getjar);
		device.frames(2);
		// An unpaid GetJarManager answer logs its failure text and goes straight back to
		// STATE_IDLE with no coins added.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("Get Jar failed!!!")));
		assertEquals(clInAppManager.STATE_IDLE, clInAppManager.state);
		assertEquals(0, Profile.instance.money);
	}

	@Test
	public void paidCoinPacksAreConsumedAndCredited() throws Exception {
		IabHelper.setAnswerPaid(true);
		GetJarManager.setAnswerPaid(true);
		Device device = toCategory(0, 270, 150); // Coins
		device.tap(210, 360); // the first pack, 1000 coins
		device.clickInDialog(R.id.layout_consumable_google);
		device.frames(2);
		assertEquals("Product purchased!", overlay());
		// The packs add 1000 and then 2000 coins, so the balance goes from 0 to 3000.
		assertEquals(1000, Profile.instance.money);

		device.frames(60);
		device.tap(390, 360); // the second pack, 2000 coins
		device.clickInDialog(R.id.layout_consumable_getjar);
		device.frames(2);
		assertEquals(3000, Profile.instance.money);
	}

	@Test
	public void anOwnedPurchaseIsConsumedAndCreditedAtSetup() {
		// a paid purchase the account still owns: the stand-in keeps it until it is consumed
		IabHelper.setAnswerPaid(true);
		// Buying CATALOG[2] while paid, before any Device exists, then turning paid off, leaves a
		// purchase still owned. Start must consume it and credit 3000 coins, and the balance must
		// stay 3000 after a restart, so it is credited once.
		new IabHelper(RuntimeEnvironment.getApplication(), "").launchPurchaseFlow(null, BlitIAP.CATALOG[2].sku, 1001,
				(result, purchase) -> {}, "");
		IabHelper.setAnswerPaid(false);

		Device device = new Device().start();
		device.frames(2);
		assertEquals(3000, Profile.instance.money);
		device.restart();
		device.frames(2);
		assertEquals(3000, Profile.instance.money);
	}
}
