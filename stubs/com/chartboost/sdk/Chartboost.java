// STAND-IN for the Chartboost ads SDK's Chartboost. It is a stand-in: it shows no ad, does not
// take the back key, and reports every interstitial as closed to its delegate.
package com.chartboost.sdk;

import android.content.Context;

public class Chartboost {

	/**
	 * Told when an interstitial has gone (closed, or failed to show).
	 */
	public interface Delegate {
		void didCloseInterstitial(String location);
	}

	private Delegate delegate;

	public Chartboost(Context context, Delegate aDelegate) {
		delegate = aDelegate;
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	/**
	 * The delegate hears of the close inside this call, not later as after a real ad closes.
	 */
	public void showInterstitial(String location) {
		System.out.println("[chartboost] interstitial \"" + location + "\" asked for: none shown, reported closed");
		if (delegate != null) delegate.didCloseInterstitial(location);
	}

	/**
	 * No ad is ever on screen, so the back key is never taken: always false.
	 */
	public boolean onBackPressed() {
		return false;
	}
}
