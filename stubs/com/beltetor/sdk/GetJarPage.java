// STAND-IN for the GetJar SDK's GetJarPage (see GetJarManager.java). It shows nothing. It answers
// on the main looper through the context's ResultReceiver: unpaid (user cancelled, no purchase in
// the bundle) unless a test asked for paid answers, then a PurchaseSucceededResponse.
package com.beltetor.sdk;

import android.os.Bundle;

import com.beltetor.sdk.response.PurchaseSucceededResponse;

public class GetJarPage {
	private GetJarContext getJarContext;
	private Product product;

	public GetJarPage(GetJarContext aGetJarContext) {
		getJarContext = aGetJarContext;
	}

	public void setProduct(Product aProduct) {
		product = aProduct;
	}

	public void showPage() {
		final Bundle resultData = new Bundle();
		if (GetJarManager.answerPaid) {
			resultData.putSerializable("purchase", new PurchaseSucceededResponse(product.productName, product.amount));
		} else {
			resultData.putString("result", "User cancelled");
		}
		getJarContext.handler.post(new Runnable() {
			public void run() {
				getJarContext.resultReceiver.send(0, resultData);
			}
		});
	}
}
