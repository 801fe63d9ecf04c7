/*
 * Checks the Android activity around the game. It covers the back key through the menu layers and
 * areas up to an Exit confirm, alert boxes requested through DragonApp.activityRequestHandler, the
 * session counts and events recorded by FlurryAgent, and the billing error dialogs shown by id.
 * Each test starts its own Device and reads dialogs through it or through Robolectric shadows.
 * Responder counts callbacks, so each press can be shown to call exactly one method, once.
 */
package com.bralaren.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bralaren.framework.LayerSequencer;
import com.bralaren.framework.TMainForm;
import com.flurry.android.FlurryAgent;
import com.velsavio.sketchman.MainActivity;
import com.velsavio.sketchman.R;

import device.Device;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Android shell around the game: the back key and the Exit dialog (J12), the alert box the
 * game asks for (code 12), analytics (J15) and the billing-problem dialogs (J16).
 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	@Test
	public void backClosesThePopupReturnsToTheMenuAndAsksBeforeExiting() {
		Device device = new Device().start();
		device.frames(400);
		TMainForm form = TMainForm.getInstance();

		// Options starts a layer transition on the menu; Back during it must return the sequencer
		// to STATE_IDLE without opening a dialog.
		device.tap(771, 562); // Options
		device.frames(5);
		assertEquals(LayerSequencer.STATE_TRANSITIONING, MainMenu.instance.layers.state);
		device.back();
		device.frames(5);
		assertEquals(LayerSequencer.STATE_IDLE, MainMenu.instance.layers.state);
		assertNull(device.dialog());

		// Back from the player select returns to the Main Menu with no dialog; only Back on the
		// Main Menu asks to exit.
		device.tap(482, 381); // Play
		device.frames(120);
		assertTrue(form.currentArea instanceof SelectionArea);
		device.back();
		device.frames(120);
		assertTrue(form.currentArea instanceof MainMenu);
		assertNull(device.dialog());

		device.back();
		AlertDialog exit = (AlertDialog) device.dialog();
		assertEquals("Exit", shadowOf(exit).getTitle().toString());
		// The negative button dismisses the dialog and leaves the activity running; a second Back
		// followed by the positive button finishes it.
		device.pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertNull(device.dialog());
		assertFalse(device.activity.isFinishing());

		device.back();
		device.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(device.activity.isFinishing());
	}

	/** Counts the calls of each button's callback. */
	static class Responder implements IAlertBoxResponder {
		int positive, neutral, negative;

		public void AlertBoxCallPositive() { positive++; }
		public void AlertBoxCallNegative() { negative++; }
		public void AlertBoxCallNeutral() { neutral++; }
	}

	/**
	 * Builds text such as "[Yes][Later]" from the buttons that exist, are visible and have text,
	 * in positive, neutral, negative order. A label left empty in the call therefore counts as
	 * absent, whether the button is hidden or just blank.
	 */
	private static String shownButtons(AlertDialog alert) {
		StringBuilder text = new StringBuilder();
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE }) {
			android.widget.Button button = alert.getButton(which);
			if (button != null && button.getVisibility() == View.VISIBLE && button.getText().length() > 0)
				text.append('[').append(button.getText()).append(']');
		}
		return text.toString();
	}

	@Test
	public void alertBoxShowsOnlyLabelledButtonsAndEachCallsItsResponderOnce() {
		Device device = new Device().start();

		Responder first = new Responder();
		// Arguments are title, message, then the positive, neutral and negative labels, then the
		// responder; "" leaves that button out.
		DragonApp.activityRequestHandler.mShowAlertBox("Not enough coins!", "Get more?", "Yes", "", "Later", first);
		// idle runs the main looper so the dialog is showing before it is read.
		device.idle();
		AlertDialog alert = (AlertDialog) device.dialog();
		assertEquals("Not enough coins!", shadowOf(alert).getTitle().toString());
		assertEquals("Get more?", shadowOf(alert).getMessage().toString());
		assertEquals("[Yes][Later]", shownButtons(alert));
		device.pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertNull(device.dialog());
		assertEquals(1, first.negative);
		assertEquals(0, first.positive + first.neutral);

		Responder second = new Responder();
		DragonApp.activityRequestHandler.mShowAlertBox("T", "M", "", "Maybe", "", second);
		device.idle();
		assertEquals("[Maybe]", shownButtons((AlertDialog) device.dialog()));
		device.pressDialogButton(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(1, second.neutral);
		assertEquals(0, second.positive + second.negative);

		Responder third = new Responder();
		DragonApp.activityRequestHandler.mShowAlertBox("T", "M", "OK", "", "", third);
		device.idle();
		device.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, third.positive);
		assertEquals(0, third.neutral + third.negative);
		// Later dialogs must not call the first responder again: its total stays 1.
		assertEquals(1, first.negative + first.positive + first.neutral);

		// A second alert before a button of the first is pressed: each dialog calls its own.
		Responder fourth = new Responder();
		Responder fifth = new Responder();
		DragonApp.activityRequestHandler.mShowAlertBox("T", "M", "OK", "", "", fourth);
		device.idle();
		AlertDialog under = (AlertDialog) device.dialog();
		DragonApp.activityRequestHandler.mShowAlertBox("T", "M", "", "", "No", fifth);
		device.idle();
		// under is the first alert, still held after the second one shows. Clicking its positive
		// button directly and pressing the top dialog's negative shows that each dialog keeps its
		// own responder.
		under.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		device.pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, fourth.positive);
		assertEquals(1, fifth.negative);
		assertEquals(0, fourth.negative + fifth.positive);
	}

	@Test
	public void flurrySessionFollowsTheActivityAndPlayTimeAndPurchasesAreLogged() {
		// Counts are compared as differences from these values, so counts from before this Device
		// do not matter.
		int started = FlurryAgent.getSessionsStarted();
		int ended = FlurryAgent.getSessionsEnded();
		Device device = new Device().start();
		assertEquals(started + 1, FlurryAgent.getSessionsStarted());
		assertEquals(ended, FlurryAgent.getSessionsEnded());
		assertTrue(FlurryAgent.getEvents().contains("Run Game"));
		device.frames(400);

		// A minute of play at a time, as TMainForm counts it, until a play-time threshold passes.
		int logged = FlurryAgent.getEvents().size();
		// Each update passes one minute plus 1 ms. The loop stops at the first new event or after
		// 60 calls. That event must be "Time" plus two digits, and the next one "Game Time", whose
		// level is those digits as an integer ("Time 05" gives "5") and whose currentCoins equals
		// the profile's money.
		for (int minute = 0; minute < 60 && FlurryAgent.getEvents().size() == logged; minute++)
			PlayTimeTracker.update(PlayTimeTracker.MINUTE_MS + 1);
		List<String> events = FlurryAgent.getEvents();
		List<Map<String, String>> parameters = FlurryAgent.getEventParameters();
		String time = events.get(logged);
		assertTrue(time, time.matches("Time \\d\\d"));
		assertEquals("Game Time", events.get(logged + 1));
		assertEquals(String.valueOf(Integer.parseInt(time.substring(5))), parameters.get(logged + 1).get("level"));
		assertEquals("" + Profile.instance.money, parameters.get(logged + 1).get("currentCoins"));

		// The player buys the Shotgun character with coins.
		Profile.instance.money = 1500;
		device.tap(482, 381); // Play
		device.frames(120);
		device.drag(700, 320, 300, 320);
		device.frames(40);
		device.tap(480, 320);
		device.frames(5);
		assertEquals(0, Profile.instance.money);
		events = FlurryAgent.getEvents();
		parameters = FlurryAgent.getEventParameters();
		// lastIndexOf takes the latest "Bought Item" event, whose parameters sit at the same
		// index.
		int bought = events.lastIndexOf("Bought Item");
		assertTrue(bought >= 0);
		assertEquals("char01", parameters.get(bought).get("item"));
		assertEquals("Shotgun", parameters.get(bought).get("type"));
		assertEquals("1500", parameters.get(bought).get("price"));

		// Stopping the device must end exactly one session.
		device.stop();
		assertEquals(ended + 1, FlurryAgent.getSessionsEnded());
	}

	@Test
	public void billingProblemDialogsShowTheirTextsAndLearnMoreOpensTheLocalHelpPage() {
		Locale before = Locale.getDefault();
		// The default locale is set to French Canada so the help page the intent must open is the
		// one for that locale; finally restores the old default for later tests.
		Locale.setDefault(new Locale("fr", "CA"));
		try {
			Device device = new Device().start();
			MainActivity activity = device.activity;
			int[][] texts = {
				{ R.string.cannot_connect_title, R.string.cannot_connect_message },
				{ R.string.billing_not_supported_title, R.string.billing_not_supported_message },
				{ R.string.subscriptions_not_supported_title, R.string.subscriptions_not_supported_message } };
			// Dialog ids 1 to 3 map to rows 0 to 2 of texts through id - 1.
			for (int id = 1; id <= 3; id++) {
				activity.showDialog(id);
				device.idle();
				AlertDialog dialog = (AlertDialog) device.dialog();
				assertEquals(activity.getString(texts[id - 1][0]), shadowOf(dialog).getTitle().toString());
				assertEquals(activity.getString(texts[id - 1][1]), shadowOf(dialog).getMessage().toString());
				assertEquals(activity.getString(R.string.learn_more), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
				// Learn more is the negative button. Clicking it must start an ACTION_VIEW intent
				// for the locale's page and leave no dialog showing.
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				Intent intent = shadowOf(activity).getNextStartedActivity();
				assertNotNull(intent);
				assertEquals(Intent.ACTION_VIEW, intent.getAction());
				assertEquals("https://support.studio.example/billing/fr/ca/", intent.getDataString());
				device.idle();
				assertNull(device.dialog());
			}
		} finally {
			Locale.setDefault(before);
		}
	}
}
