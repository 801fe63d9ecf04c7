// STAND-IN for the GetJar SDK's ConsumableProduct (see GetJarManager.java): a product that can be
// bought again and again.
package com.beltetor.sdk;

public class ConsumableProduct extends Product {
	public ConsumableProduct(String productId, String productName, String productDescription, int amount) {
		super(productId, productName, productDescription, amount);
	}
}
