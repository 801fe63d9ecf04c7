/*
 * Wraps the Chartboost SDK for MainActivity. initializeChartBoost must run first, because it
 * creates the shared MainActivity.cb. The other methods pass the activity's start, stop and
 * destroy, and the interstitial request, on to that object.
 */
package com.velsavio.sketchman;

import com.bralaren.dragon.TILayer_GameOver;
import com.chartboost.sdk.Chartboost;

public class BlitChartBoostInterface {
	public static MainActivity theActivity;

	public static void initializeChartBoost(MainActivity theActivity_){
		theActivity = theActivity_;
		MainActivity.cb = new Chartboost(theActivity, new Chartboost.Delegate() {
			public void didCloseInterstitial(String location) {
				// the game over popup's Retry waits until the interstitial has gone
				TILayer_GameOver.doRetryAfterNewsfeedDisapeard = true;
			}
		});
	}
	public static void appOnStart(){
		MainActivity.cb.onStart();
	}
	
	public static void appOnStop(){
		MainActivity.cb.onStop();
	}
	
	public static void showInterstitial(){
		MainActivity.cb.showInterstitial("Default");
	}
	
	public static void cleanUp(){
		MainActivity.cb.onDestroy();
		theActivity = null;
	}
}
