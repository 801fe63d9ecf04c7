/*
 * Drives a consumable purchase in which the user chooses between paying with GetJar and paying
 * through Google Play billing. buy stores the product and asks GetJar to make sure a user account
 * is picked. The auth listener then requests recommended prices for one Pricing built from the
 * product amount. The prices listener shows the choice dialog on the UI thread. The dialog's click
 * listener either opens a GetJar page for the stored product or passes
 * BlitGetJarInterface.LastItemCatalogIndex to MainActivity.mBlitIAP, and cancelling reports a
 * failure for that same index. The callbacks read consumableProduct and LastItemCatalogIndex when
 * they fire, so both must describe the same catalog entry before buy is called.
 */
package com.beltetor.samples.simple_consumables;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beltetor.samples.util.Constants;
import com.beltetor.sdk.ConsumableProduct;
import com.beltetor.sdk.GetJarContext;
import com.beltetor.sdk.GetJarPage;
import com.beltetor.sdk.Localization;
import com.beltetor.sdk.Pricing;
import com.beltetor.sdk.Product;
import com.beltetor.sdk.RecommendedPrices;
import com.beltetor.sdk.User;
import com.beltetor.sdk.UserAuth;
import com.beltetor.sdk.listener.EnsureUserAuthListener;
import com.beltetor.sdk.listener.RecommendedPricesListener;
import com.velsavio.sketchman.BlitGetJarInterface;
import com.velsavio.sketchman.BlitIAP;
import com.velsavio.sketchman.MainActivity;
import com.velsavio.sketchman.R;

import java.util.ArrayList;

public class ConsumableProductHelper {

	private GetJarContext		getJarContext;
	private Activity			activityContext;

	/**
	 * Both references are kept for the helper's lifetime: getJarContext feeds every UserAuth,
	 * Localization and GetJarPage created here, and activityContext is used for dialogs, toasts
	 * and runOnUiThread.
	 */
	public ConsumableProductHelper(final GetJarContext getJarContext, Activity activityContext) {
		this.getJarContext = getJarContext;
		this.activityContext = activityContext;
	}

	private ConsumableProduct consumableProduct;
	/**
	 * Filled only while empty, so it keeps the Pricing from the first purchase this helper
	 * handles; for example, a buy at 140 followed by one at 280 still asks for the price of 140.
	 */
	private ArrayList<Pricing> consumablePricingList = new ArrayList<Pricing>(1);

	/**
	 * Initiate a purchase with GetJar.
	 * 
	 * @param consumableProduct
	 *            - consumableProduct to be purchased with GetJar. Cannot be
	 *            null.
	 * @throws IllegalArgumentException
	 *             if consumableProduct is null
	 */
	public void buy(ConsumableProduct consumableProduct) {
		// The check comes before any state changes, so a null argument leaves the previously
		// stored product in place.
		if (consumableProduct == null) {
			throw new IllegalArgumentException("consumableProduct cannot be null");
		}
		
		// Kept in a field because the auth, prices and click listeners run later and read the
		// product from here.
		this.consumableProduct = consumableProduct;
		
		UserAuth userAuth = new UserAuth(this.getJarContext);
		// The flow continues asynchronously in consumableUserAuthListener; buy itself returns
		// right away.
		userAuth.ensureUserAsync("Pick an account for your purchase", consumableUserAuthListener);

	}

	/**
	 * Declare OnCancelListener to Handle Cancel Events.
	 */
	private DialogInterface.OnCancelListener	onCanvelListener2	= new DialogInterface.OnCancelListener() {
																	@Override
																	public void onCancel(DialogInterface dialog) {
																		// Runs when the dialog is cancelled, for example
																		// with the back key, and reports failure code 1 for
																		// the last catalog index, as the Cancel button does.
																		MainActivity.dragonApp.purchaseFailedCallback(BlitGetJarInterface.LastItemCatalogIndex, 1);
																	}

																};

	private DialogInterface.OnClickListener		onCanvelListener	= new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(DialogInterface dialog, int which) {

																			// Only the negative button is set on the dialog, so
																			// other button values are ignored.
																			if (which == AlertDialog.BUTTON_NEGATIVE) {
																				MainActivity.dragonApp.purchaseFailedCallback(BlitGetJarInterface.LastItemCatalogIndex, 1);
																			}
																		}
																	};

	/** Dialog offering the payment methods for the product. */
	private AlertDialog							consumableBuyDialog;

	/**
	 * Declare the OnClickListener to deal with user interaction with the
	 * showConsumableDialog() AlertDialog.
	 */
	private View.OnClickListener				onClickListener		= new View.OnClickListener() {
																		@Override
																		public void onClick(View v) {
																			// Both rows dismiss the dialog before handing off,
																			// so it is not left open behind the GetJar page or
																			// the Google flow.
																			switch (v.getId()) {
																				case R.id.layout_consumable_getjar:
																					GetJarPage consumablePage = new GetJarPage(getJarContext);
																					consumablePage.setProduct(consumableProduct);
																					consumablePage.showPage();
																					consumableBuyDialog.dismiss();
																					// The outcome of a GetJar payment arrives later
																					// through BlitGetJarInterface.RewardsReceiver, not
																					// here.
																					MainActivity.mBlitIAP.GetJarPurchaseMethodSelected();																					
																					break;
																				case R.id.layout_consumable_google:
																					consumableBuyDialog.dismiss();
																					// The index is passed rather than the product, and
																					// RequestBuyItem looks up the SKU in
																					// BlitIAP.CATALOG.
																					MainActivity.mBlitIAP.RequestBuyItem(BlitGetJarInterface.LastItemCatalogIndex);																					
																					break;

																			}

																		}
																	};
	
	private EnsureUserAuthListener consumableUserAuthListener = new EnsureUserAuthListener() {
		public void userAuthCompleted(User u) {
			// A null user means no account was picked; the user gets a toast, and
			// GetJarPurchaseMethodSelected is called in that branch too.
			if(u != null) {
				Log.i(Constants.TAG, "consumableUserAuthListener");
				Localization localization = new Localization(ConsumableProductHelper.this.getJarContext);
				if(consumablePricingList.isEmpty()) {
					consumablePricingList.add(new Pricing((int)consumableProduct.getAmount()));
				}
				// Asynchronous; the flow continues in consumableRecommendedPricesListener.
				localization.getRecommendedPricesAsync(consumablePricingList, consumableRecommendedPricesListener);
			} else {
				Log.w(Constants.TAG, "User not picked");
				// Posted through runOnUiThread so the toast is shown on the activity's main
				// thread, whatever thread the SDK calls back on.
				activityContext.runOnUiThread(new Runnable() {									
					@Override
					public void run() {
						Toast.makeText(activityContext, "Please pick a user account to continue.", Toast.LENGTH_SHORT).show();							
						MainActivity.mBlitIAP.GetJarPurchaseMethodSelected();						
					}
				});
			}		
		}
	};
	
	private RecommendedPricesListener consumableRecommendedPricesListener = new RecommendedPricesListener() {		
		@Override
		public void recommendedPricesEvent(final RecommendedPrices prices) {
			// The recommended price is only logged; the dialog shows the product's own amount.
			Log.i(Constants.TAG, "consumableRecommendedPricesListener: prices:" + prices.getRecommendedPrice(consumablePricingList.get(0)));
			
			activityContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Posted to the UI thread because the dialog is built and shown there.
					showConsumableDialog(consumableProduct);
				}
			});
		}
	};
	
	
	/**
	 * Shows the dialog that lets the user pay for the product either with
	 * GetJar or with Google Play.
	 */
	private void showConsumableDialog(final Product product) {
		Log.i(Constants.TAG, "showConsumableDialog");
		AlertDialog.Builder getjarDialogBuilder = new AlertDialog.Builder(this.activityContext);
		View optionsLayout = LayoutInflater.from(this.activityContext).inflate(R.layout.dialog_consumable_layout, null);

		View getjarLayout = optionsLayout.findViewById(R.id.layout_consumable_getjar);
		getjarLayout.setOnClickListener(onClickListener);

		TextView price = (TextView) optionsLayout.findViewById(R.id.textPrice);
		// Shows the raw amount, for example "140" for the first catalog entry.
		price.setText(Long.toString(product.getAmount()));

		View google = optionsLayout.findViewById(R.id.layout_consumable_google);
		google.setOnClickListener(onClickListener);

		TextView price3 = (TextView) optionsLayout.findViewById(R.id.TextView03);
		price3.setText("");
		getjarDialogBuilder.setView(optionsLayout);

		// The title comes from the catalog through the stored index, not from the product
		// argument, so the two must match.
		String title = "Buy " + BlitIAP.CATALOG[BlitGetJarInterface.LastItemCatalogIndex].descriptionStr;
		getjarDialogBuilder.setTitle(title);

		getjarDialogBuilder.setNegativeButton("Cancel", onCanvelListener);
		getjarDialogBuilder.setOnCancelListener(onCanvelListener2);
		// Stored so onClickListener can dismiss it; each call replaces the previous dialog
		// reference.
		consumableBuyDialog = getjarDialogBuilder.create();

		consumableBuyDialog.show();
	}	

}
