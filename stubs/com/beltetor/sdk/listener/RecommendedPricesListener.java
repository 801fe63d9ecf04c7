// STAND-IN for the GetJar SDK's RecommendedPricesListener (see ../GetJarManager.java).
package com.beltetor.sdk.listener;

import com.beltetor.sdk.RecommendedPrices;

public interface RecommendedPricesListener {
	void recommendedPricesEvent(RecommendedPrices prices);
}
