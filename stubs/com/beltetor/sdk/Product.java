// STAND-IN for the GetJar SDK's Product (see GetJarManager.java): a product with its price.
package com.beltetor.sdk;

public class Product {
	String productId;
	String productName;
	String productDescription;
	long amount;

	Product(String aProductId, String aProductName, String aProductDescription, long aAmount) {
		productId = aProductId;
		productName = aProductName;
		productDescription = aProductDescription;
		amount = aAmount;
	}

	public long getAmount() {
		return amount;
	}
}
