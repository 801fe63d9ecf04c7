// STAND-IN for the GetJar SDK's Pricing (see GetJarManager.java): a base price to localize.
package com.beltetor.sdk;

public class Pricing {
	int basePrice;

	public Pricing(int aBasePrice) {
		basePrice = aBasePrice;
	}
}
