// STAND-IN for the GetJar SDK's Localization (see GetJarManager.java). The recommended price of
// each pricing is its own base price; the answer comes on the main looper.
package com.beltetor.sdk;

import com.beltetor.sdk.listener.RecommendedPricesListener;

import java.util.ArrayList;

public class Localization {
	private GetJarContext getJarContext;

	public Localization(GetJarContext aGetJarContext) {
		getJarContext = aGetJarContext;
	}

	public void getRecommendedPricesAsync(ArrayList<Pricing> pricingList, final RecommendedPricesListener listener) {
		final RecommendedPrices prices = new RecommendedPrices(pricingList);
		getJarContext.handler.post(new Runnable() {
			public void run() {
				listener.recommendedPricesEvent(prices);
			}
		});
	}
}
