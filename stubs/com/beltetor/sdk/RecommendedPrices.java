// STAND-IN for the GetJar SDK's RecommendedPrices (see GetJarManager.java).
package com.beltetor.sdk;

import java.util.ArrayList;

public class RecommendedPrices {
	private ArrayList<Pricing> pricingList;

	RecommendedPrices(ArrayList<Pricing> aPricingList) {
		pricingList = new ArrayList<Pricing>(aPricingList);
	}

	/**
	 * The base price of a pricing that was asked for, else 0.
	 */
	public int getRecommendedPrice(Pricing pricing) {
		return pricingList.contains(pricing) ? pricing.basePrice : 0;
	}
}
