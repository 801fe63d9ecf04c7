/*
 * Shows a timed popup of up to fifteen store-product icons, each with a count label, laid out in
 * rows of five. addProduct queues an id with an "x" label read from the profile and sets state 1.
 * markReady then lets update lay out the rows, fade the shared tint in, hold for two seconds, fade
 * out, clear the queue and resume the player ship's dispenser. draw renders icons and labels from
 * those rows only while visible.
 */
package com.bralaren.dragon;

import com.bralaren.framework.LabelDrawer;
import com.bralaren.framework.Grid;
import com.bralaren.framework.ImageDrawer;
import com.bralaren.framework.TMainForm;
import com.bralaren.framework.Types.Color;

import java.util.Vector;

public class InGameConsumableManager {
	// shows in-game feedback for gathered consumables
	// states
	public static final int STATE_IDLE = 0;
	public static final int STATE_ADDED = 1;
	public static final int STATE_LAYOUT = 2;
	public static final int STATE_FADE_IN = 3;
	public static final int STATE_VISIBLE = 4;
	public static final int STATE_FADE_OUT = 5;
	// icon size and spacing constants
	public static final float ITEM_WIDTH = 115;
	public static final float ITEM_HEIGHT = 70;
	public static final float FIRST_ROW_Y = 80;

	int timer;
	Object manager;
	Vector<Integer> productIds;
	Vector<String> countLabels;
	Color tint;
	Grid rowTop;
	Grid rowMiddle;
	Grid rowBottom;
	boolean visible;
	/**
	 * Holds one of the STATE_ values, though update and addProduct use the raw numbers.
	 */
	int state;

	public InGameConsumableManager(Object managerRef_) {
		manager = managerRef_;
		// setup
		productIds = new Vector<Integer>();
		countLabels = new Vector<String>();
		productIds.clear();
		countLabels.clear();
		tint = new Color();
		rowTop = null;
		rowMiddle = null;
		rowBottom = null;
		visible = false;
		state = 0;
	}

	/**
	 * Leaves both lists null, so no other method may be called afterwards.
	 */
	public void dispose() {
		manager = null;
		tint = null;
		if (rowTop != null) {
			rowTop.dispose();
			rowTop = null;
		}
		if (rowMiddle != null) {
			rowMiddle.dispose();
			rowMiddle = null;
		}
		if (rowBottom != null) {
			rowBottom.dispose();
			rowBottom = null;
		}
		rowTop = null;
		rowMiddle = null;
		rowBottom = null;
		productIds.clear();
		productIds = null;
		countLabels.clear();
		countLabels = null;
	}

	void update(long localDeltaTime) {
		// check for state transition
		switch (state) {
			// Full rows start at x 250, which is what the centring formula 480 - 57.5 * (n - 1)
			// gives for n = 5. A partial last row uses the same formula, so 3 icons start at 480 -
			// 57.5 * 2 = 365. Rows sit 70 apart, matching ITEM_HEIGHT.
			case 2 : {
				// populate rows (five icons per row)
				int count = productIds.size();
				if (count > 10) {
					rowTop = new Grid(1, 5, (int) ITEM_WIDTH, (int) ITEM_HEIGHT, 250,
							80);
					rowMiddle = new Grid(1, 5, (int) ITEM_WIDTH, (int) ITEM_HEIGHT, 250,
							150);
					rowBottom = new Grid(
							1,
							count - 10,
							(int) ITEM_WIDTH,
							(int) ITEM_HEIGHT,
							(int) (480.0f - (ITEM_WIDTH / 2.0f) * (count - 10 - 1)),
							220);
				} else if (count > 5) {
					rowTop = new Grid(1, 5, (int) ITEM_WIDTH, (int) ITEM_HEIGHT, 250,
							80);
					rowMiddle = new Grid(
							1,
							count - 5,
							(int) ITEM_WIDTH,
							(int) ITEM_HEIGHT,
							(int) (480.0f - (ITEM_WIDTH / 2.0f) * (count - 5 - 1)),
							150);
				} else {
					rowTop = new Grid(1, count, (int) ITEM_WIDTH, (int) ITEM_HEIGHT,
							(int) (480.0f - (ITEM_WIDTH / 2.0f) * (count - 1)), 80);
				}
				tint = new Color(1.0f, 1.0f, 1.0f, 0);
				visible = true;
				state = 3;
			}
				break;
			case 3 : {
				// fade in
				float alpha = tint.alpha;
				// Alpha rises by deltaTime / 255 on each call, so going from 0 to 1 takes about
				// 255 ms of accumulated delta, whatever the frame rate.
				alpha += (localDeltaTime / 255.0f);
				if (alpha >= 1.0f) {
					alpha = 1.0f;
					timer = 0;
					state = 4;
				}
				tint.alpha = alpha;
			}
				break;
			case 4 : {
				// The compound assignment narrows the long delta into the int timer.
				timer += localDeltaTime;
				if (timer >= 2000)
					state = 5;
			}
				break;
			case 5 : {
				// fade out
				float alpha = tint.alpha;
				// Mirrors the fade-in: about 255 ms from full alpha to 0, after which draw shows
				// nothing.
				alpha -= (localDeltaTime / 255.0f);
				if (alpha <= 0) {
					alpha = 0;
					visible = false;
					state = 0;
					// The shown icons are done with, so the next cycle shows only new ones.
					productIds.clear();
					countLabels.clear();
					// Runs once per cycle, on the update where alpha reaches 0.
					GameLayer.getInstance().playerShip.resumeDispenser();
				}
				tint.alpha = alpha;
			}
				break;
			default :
				break;
		}
	}

	void addProduct(int gameStoreProductID) {
		// Fifteen is three rows of five, the most the layout in update can place. An accepted add
		// sets state 1 even while the popup is showing, and update then does nothing until
		// markReady triggers a fresh layout.
		if (productIds.size() >= 15) {
			TMainForm.logMessage("InGameConsumableManager icon limit exceeded! Ignoring entry!");
		} else {
			// mark changes
			productIds.add(gameStoreProductID);
			// The label keeps the profile value from the moment of adding, so later changes to
			// that entry do not show.
			countLabels
					.add("x" + Profile.instance.levelScores[gameStoreProductID]);
			// notify state change
			state = 1;
		}
	}

	void markReady() {
		// Only state 1 advances, so repeated calls or calls with nothing added are ignored.
		if (state == 1) {
			state = 2;
		}
	}

	void draw() {
		if (visible) {
			// draw active grid cells
			int i;
			for (i = 0; i < productIds.size(); i++) {
				// Index i goes to row i / 5 and column i % 5, the same split update used to size
				// the rows.
				if (i >= 10) {
					ImageDrawer.drawAtlasTile(TGameStore.products[productIds.get(i)].iconName,
							rowBottom.cells.get(i - 10).position.x, rowBottom.cells.get(i - 10).position.y,
							0.5f, 0, true, tint, 0);
				} else if (i >= 5) {
					ImageDrawer.drawAtlasTile(TGameStore.products[productIds.get(i)].iconName,
							rowMiddle.cells.get(i - 5).position.x, rowMiddle.cells.get(i - 5).position.y,
							0.5f, 0, true, tint, 0);
				} else {
					ImageDrawer.drawAtlasTile(TGameStore.products[productIds.get(i)].iconName,
							rowTop.cells.get(i).position.x, rowTop.cells.get(i).position.y, 0.5f, 0, true, tint,
							0);
				}
			}
			// draw the count labels
			Color fontColor = new Color(1.0f, 1.0f, 1.0f, tint.alpha);
			// Each label sits 35 right of and 15 below its icon's cell position. It takes the
			// tint's alpha, so it fades together with the icons.
			for (i = 0; i < productIds.size(); i++) {
				if (i >= 10) {
					LabelDrawer.drawLabelAligned(0,
							countLabels.get(i), rowBottom.cells.get(i - 10).position.x
									+ 35.0f, rowBottom.cells.get(i - 10).position.y
									+ 15.0f, 1, 2,
							fontColor);
				} else if (i >= 5) {
					LabelDrawer.drawLabelAligned(0,
							countLabels.get(i), rowMiddle.cells.get(i - 5).position.x
									+ 35.0f, rowMiddle.cells.get(i - 5).position.y
									+ 15.0f, 1, 2,
							fontColor);
				} else {
					LabelDrawer.drawLabelAligned(0,
							countLabels.get(i), rowTop.cells.get(i).position.x + 35.0f,
							rowTop.cells.get(i).position.y + 15.0f, 1,
							2, fontColor);
				}
			}
		}
	}
}
