/*
 * Tracks one in-app purchase through static state that all callers share: startPurchase moves to
 * STATE_PROCESSING and asks the platform handler to buy, and the callbacks onPurchaseSuccess and
 * onPurchaseFailed move to STATE_DONE and notify TGameStore. update, called each frame, draws a
 * dimmed overlay with an animated "Processing" text or the result message, then returns to
 * STATE_IDLE.
 */
package com.bralaren.dragon;

import com.bralaren.framework.ImageDrawer;
import com.bralaren.framework.TMainForm;
import com.bralaren.framework.LabelDrawer;
import com.bralaren.framework.Types.Color;

public class clInAppManager {
		
	
	public static int state;
	public static final int STATE_IDLE = 0;
	public static final int STATE_PROCESSING = 1;
	public static final int STATE_DONE = 2;
	
	private static String message;
	private static int messageTimer;
	private static int purchaseId;

	/**
	 * Resets the shared static fields, so a new instance clears any message in progress.
	 */
	public clInAppManager() {
		message = "";
		messageTimer = 0;
		purchaseId = -1;
		state = STATE_IDLE;
	}
		
	public void onResume() {}

	public void onPause() {}	
	
	/**
	 * A call made while not idle is only logged, and the new item id and message replace the old
	 * ones. With fakePurchase the platform request is skipped, and the state stays in
	 * STATE_PROCESSING until a callback arrives. Always returns true.
	 */
	public static boolean startPurchase(int itemID_,boolean fakePurchase) {
		if (state != 0) {
			TMainForm.logMessage("Error, clInAppManager already processing a purchase!");						
		}
		purchaseId = itemID_;		
		message = "Processing";
		messageTimer = 0;
		state = STATE_PROCESSING;
		if (fakePurchase == false) {
			DragonApp.activityRequestHandler.RequestBuyItem(itemID_);
		} 
		return true;
	}
	
	/**
	 * Returns to idle without a message and lets TGameStore handle the selection.
	 */
	public static void GetJarPurchaseSelected() {		
		state = STATE_IDLE;
		TGameStore.onGetJarSelected();
	}
	
	public static void onPurchaseSuccess(int itemIndex) {
		message = "Product purchased!";
		messageTimer = 0;
		state = STATE_DONE;
		TGameStore.onPurchaseSuccess();
	}
	public static void onPurchaseFailed(int itemIndex) {
		message = "Transaction failed!";
		messageTimer =0;
		state = STATE_DONE;	
		TGameStore.onPurchaseFailed();
	}

	
	/**
	 * messageTimer advances by a fixed 16 per call, whatever aDeltaTime is.
	 */
	public void update(float aDeltaTime) {
		switch (state) {
			case STATE_PROCESSING:
				ImageDrawer.drawScaled("blackScreen",0,0,4,0,false,new Color(1,1,1,0.75f),0);
				// animate the trailing dots
				if (message.contains("Processing") == true) {
					// The exact comparisons work because the timer moves in steps of 16 from 0,
					// which makes 6 calls per dot; at 288 it wraps to 0, so "Processing..." stays
					// until the timer reaches 96 again.
					messageTimer+=16;
					if (messageTimer == 96) message = "Processing.";
					if (messageTimer == 192) message = "Processing..";
					if (messageTimer == 288) {
						message = "Processing...";
						messageTimer = 0;
					}
				}
				LabelDrawer.drawLabel(1, message, 20, 580, ImageDrawer.white);
				break;
			case STATE_DONE:
				ImageDrawer.drawScaled("blackScreen",0,0,4,0,false,new Color(1,1,1,0.75f),0);
				// The result stays for 50 calls (800/16), after which the message clears and
				// purchaseId returns to -1.
				if (messageTimer < 800) {
					messageTimer+=16;
					LabelDrawer.drawLabel(1, message, 20, 580, ImageDrawer.white);				
				} else {		
					message = "";				
					purchaseId = -1;
					state = STATE_IDLE;
				}
				break;
			case STATE_IDLE:
				break;
		}
	}
	
}
