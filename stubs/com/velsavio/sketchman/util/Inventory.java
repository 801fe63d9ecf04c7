// STAND-IN for the In-app Billing v3 helper's Inventory (see IabHelper.java): the purchases the
// account owns, by sku.
package com.velsavio.sketchman.util;

import java.util.HashMap;

public class Inventory {
	private HashMap<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	Inventory() {
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}

	/**
	 * Returns null when the sku is not owned.
	 */
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}
}
