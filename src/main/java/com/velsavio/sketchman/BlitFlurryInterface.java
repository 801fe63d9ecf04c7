/*
 * Wraps Flurry session start and end around a stored MainActivity; initializeFlurry must run
 * before appOnStart or appOnStop, and cleanUp clears the reference.
 */
package com.velsavio.sketchman;

import com.flurry.android.FlurryAgent;

public class BlitFlurryInterface {
	public static MainActivity theActivity;

	public static void initializeFlurry(MainActivity theActivity_){
		theActivity = theActivity_;
	}
	public static void appOnStart(){
		 FlurryAgent.onStartSession(theActivity, "YOUR_FLURRY_API_KEY");
	}
	
	public static void appOnStop(){
		 FlurryAgent.onEndSession(theActivity);
	}
	
	public static void cleanUp(){
		theActivity = null;
	}
}
