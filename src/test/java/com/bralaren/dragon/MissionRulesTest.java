/*
 * Tests mission evaluation without a device. Each test starts and ends with three fresh
 * MissionManager slots and the three PlayerController flags the rules read all false, so no state
 * leaks between tests. give places a mission in a slot by hand, and judge calls that mission's
 * evaluation callback directly. The last test goes through MissionManager.dispatchEvent instead. A
 * result of -1 means the rule ignored the event, 0 means no completion yet, and 1 means completed;
 * startCount holds the running total.
 */
package com.bralaren.dragon;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mission rules of MissionEvalCallbacks, case by case, on the real mission table, and how
 * MissionManager.dispatchEvent applies them to the three slots.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionRulesTest {

	@Before
	public void slots() {
		MissionManager.slots = new MissionManager.MissionSlot[3];
		for (int i = 0; i < 3; i++)
			MissionManager.slots[i] = new MissionManager.MissionSlot();
		PlayerController.hasCoinMagnet = false;
		PlayerController.hasBloodEffects = false;
		PlayerController.firedOnce = false;
	}

	@After
	public void clear() {
		MissionManager.slots = null;
		PlayerController.hasCoinMagnet = false;
		PlayerController.hasBloodEffects = false;
		PlayerController.firedOnce = false;
	}

	private static int give(int slot, int missionId) {
		// Status 1 marks a slot that holds a mission; the dispatch test uses 0 for an empty slot.
		MissionManager.slots[slot].status = 1;
		MissionManager.slots[slot].missionId = missionId;
		return slot;
	}

	private static int judge(int slot, String event, int param) {
		// null is passed as the third argument; these rules need only the event, the param and the
		// slot index.
		return TMissionDefinition.MISSIONS[MissionManager.slots[slot].missionId].evalCallback.evaluate(event, param, null, slot);
	}

	@Test
	public void countingRulesAddUpToTheirTargetAndIgnoreOtherEvents() {
		// 0: "Collect 25 Coins in one Game." sums the coins of each GotCoin event
		int coins = give(0, 0);
		// Event names match without regard to case: "gotcoin" adds its 10 just as "GotCoin" would.
		assertEquals(0, judge(coins, "gotcoin", 10));
		assertEquals(-1, judge(coins, "Ran1Meter", 10));
		assertEquals(10, MissionManager.slots[coins].startCount);
		// 10 + 15 reaches the target 25 exactly, so completion comes at equality.
		assertEquals(1, judge(coins, "GotCoin", 15));

		// 80: "Destroy 3 Crates in one game." counts one per event of the crate subtype (0) only
		int crates = give(1, 80);
		assertEquals(-1, judge(crates, "DestroyedStaticHazard", 2));
		assertEquals(0, judge(crates, "DestroyedStaticHazard", 0));
		assertEquals(0, judge(crates, "DestroyedStaticHazard", 0));
		assertEquals(1, judge(crates, "DestroyedStaticHazard", 0));
		// startCount counts the crate events, three of them; it does not add the params, which are
		// all 0.
		assertEquals(3, MissionManager.slots[crates].startCount);

		// 46: "End a game between 200m and 400m." judges the distance given with Died, bounds included
		int range = give(2, 46);
		assertEquals(0, judge(range, "Died", 199));
		assertEquals(1, judge(range, "Died", 200));
		assertEquals(1, judge(range, "Died", 400));
		assertEquals(0, judge(range, "Died", 401));
		// The range rule only judges the param and keeps no running count.
		assertEquals(0, MissionManager.slots[range].startCount);
	}

	@Test
	public void flaggedRulesCountOnlyWhileTheirConditionHolds() {
		// 13: "Magnet 140 Coins in one game." counts only with the coin magnet (hasCoinMagnet)
		int magnet = give(0, 13);
		// Without the magnet the 100 coins are not counted at all, so they do not add toward the
		// 140.
		assertEquals(-1, judge(magnet, "GotCoin", 100));
		PlayerController.hasCoinMagnet = true;
		assertEquals(0, judge(magnet, "GotCoin", 100));
		// 100 + 40 = 140 completes the mission.
		assertEquals(1, judge(magnet, "GotCoin", 40));

		// 43: "Reach 300m without shooting." stops counting once the player has fired
		int noShot = give(1, 43);
		assertEquals(0, judge(noShot, "Ran1Meter", 299));
		PlayerController.firedOnce = true;
		// After firing, further meters are ignored, but the 299 already counted stays.
		assertEquals(-1, judge(noShot, "Ran1Meter", 1));
		assertEquals(299, MissionManager.slots[noShot].startCount);

		// 57: "Die a bloody death." completes on Died only with gore on (hasBloodEffects)
		int bloody = give(2, 57);
		// Without gore the death returns 0, so the slot stays open for a later Died.
		assertEquals(0, judge(bloody, "Died", 5));
		PlayerController.hasBloodEffects = true;
		assertEquals(1, judge(bloody, "Died", 5));
	}

	@Test
	public void dispatchCompletesASlotOnceAndSkipsEmptySlots() {
		give(0, 0); // 25 coins
		give(1, 40); // Run 150m
		MissionManager.slots[2].status = 0; // no mission left in that class
		MissionManager.slots[2].missionId = -1;

		// dispatchEvent sums up the slots. It returns 0 while some slot makes progress, 1 when a
		// slot completes, and -1 when no open slot takes the event.
		assertEquals(0, MissionManager.dispatchEvent("GotCoin", 20));
		assertEquals(1, MissionManager.dispatchEvent("GotCoin", 5));
		// Completion sets completed, finished and active together.
		assertEquals(1, MissionManager.slots[0].completed);
		assertEquals(1, MissionManager.slots[0].finished);
		assertEquals(1, MissionManager.slots[0].active);
		// the completed slot takes no more events; the other slots stay open
		assertEquals(-1, MissionManager.dispatchEvent("GotCoin", 5));
		assertEquals(25, MissionManager.slots[0].startCount);
		assertEquals(0, MissionManager.dispatchEvent("Ran1Meter", 149));
		assertEquals(0, MissionManager.slots[1].completed);
		// 149 + 1 = 150 completes the run mission in slot 1.
		assertEquals(1, MissionManager.dispatchEvent("Ran1Meter", 1));
		assertEquals(1, MissionManager.slots[1].active);
	}
}
