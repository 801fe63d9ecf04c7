// STAND-IN for the GetJar SDK's PurchaseSucceededResponse (see ../GetJarManager.java): the answer
// to a paid purchase, put in the result bundle.
package com.beltetor.sdk.response;

import java.io.Serializable;

public class PurchaseSucceededResponse implements Serializable {
	private String productName;
	private long amount;

	public PurchaseSucceededResponse(String aProductName, long aAmount) {
		productName = aProductName;
		amount = aAmount;
	}

	public String getProductName() {
		return productName;
	}

	public long getAmount() {
		return amount;
	}
}
