/*
 * Connects the game to GetJar through static state. initiate builds the shared GetJarContext with
 * a RewardsReceiver, then the ConsumableProductHelper that uses it. PopupPaymentMethodForItemIndex
 * records a BlitIAP.CATALOG index and starts the helper's buy flow for that entry. The receiver
 * later reports success for whatever index was recorded last, so initiate must run before any
 * popup and only one purchase is tracked at a time.
 */
package com.velsavio.sketchman;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.beltetor.samples.simple_consumables.ConsumableProductHelper;
import com.beltetor.samples.util.Constants;
import com.beltetor.sdk.ConsumableProduct;
import com.beltetor.sdk.GetJarContext;
import com.beltetor.sdk.GetJarManager;
import com.beltetor.sdk.response.PurchaseSucceededResponse;

public class BlitGetJarInterface {

	public static ConsumableProductHelper consumableHelper;

	/**
	 * The catalog index of the item being offered; the dialog title, the cancel callbacks, the
	 * Google branch and RewardsReceiver all read it.
	 */
	public static int LastItemCatalogIndex;

	public static Context context;

	/** GetJar Context to be shared by all Sample */
	public static GetJarContext mGjContext;

	public static MainActivity theActivity = null;

	public static void initiate(MainActivity theActivity_) {
		theActivity = theActivity_;

		context = theActivity;

		// Initialize the required GetJar objects to support Consumables
		try {
			// If createContext throws, the error is only logged and mGjContext keeps its previous
			// value (null on the first call), and the helper below is still built with it.
			mGjContext = GetJarManager.createContext(Constants.APP_TOKEN, Constants.ENCRYPTION_KEY, theActivity, new RewardsReceiver());
		} catch (Exception e) {
			Log.e(Constants.TAG, "Error creating Getjar Context");
		}

		consumableHelper = new ConsumableProductHelper(mGjContext, theActivity);

	}
	
	public static void PopupPaymentMethodForItemIndex(int itemIdx){

		LastItemCatalogIndex = itemIdx;

		// The GetJar amount is productGoldPrice, for example 140 for index 0; an out-of-range
		// index throws here, after LastItemCatalogIndex has already been set.
		ConsumableProduct consumableProduct = new ConsumableProduct(BlitIAP.CATALOG[itemIdx].sku, BlitIAP.CATALOG[itemIdx].nameId, BlitIAP.CATALOG[itemIdx].descriptionStr, BlitIAP.CATALOG[itemIdx].productGoldPrice);

		consumableHelper.buy(consumableProduct);

	}

	public static void cleanUp() {
		theActivity = null;
	}

	/**
	 * Receives the Results for a Get Jar Exchange Transaction.
	 */
	public static class RewardsReceiver extends ResultReceiver {
		/** Our Constructor. Just super. */
		public RewardsReceiver() {
			// With a null Handler, onReceiveResult runs on whatever thread delivers the result,
			// which is why the success callback below is posted to the UI thread.
			super(null);
		}

		/**
		 * After targetting the ResultReceiver to an Intent, we receive the
		 * result bundle on resultData. On success the purchase of the last
		 * selected catalog item is reported to the game; on failure an error
		 * is logged.
		 */
		@Override
		protected void onReceiveResult(final int resultCode, final Bundle resultData) {

			/*
			 * Retrieve the result bundle, then check every object for a
			 * PurchaseSucceededResponse
			 */
			Object x;
			// Every value in the bundle is checked, so a bundle holding several success responses
			// calls purchaseOkCallback once for each.
			for (String key : resultData.keySet()) {
				x = resultData.get(key);
				if (x instanceof PurchaseSucceededResponse) {
					PurchaseSucceededResponse obj = (PurchaseSucceededResponse) x;
					String productName = obj.getProductName();
					long amount = obj.getAmount();

					theActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Reports the last recorded catalog index; the product name and amount
							// from the response do not affect which item is credited.
							MainActivity.dragonApp.purchaseOkCallback(LastItemCatalogIndex);
						}
					});
					
				} else {					
					Log.e("Consumables Sample", "Get Jar failed!!!");
				}
			}

			return;
		}
	}


}
