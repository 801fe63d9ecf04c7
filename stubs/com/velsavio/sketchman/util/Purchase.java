// STAND-IN for the In-app Billing v3 helper's Purchase (see IabHelper.java): one owned item.
package com.velsavio.sketchman.util;

public class Purchase {
	private String mSku;

	Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
