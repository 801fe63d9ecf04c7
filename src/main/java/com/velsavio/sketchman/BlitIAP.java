/*
 * Runs Google Play in-app billing through IabHelper for a fixed four-item coin catalog. The
 * constructor starts setup; on success it sets isIapSetupOk and restores purchases by querying the
 * inventory and consuming every owned catalog SKU. RequestBuyItem sets interfaceIsLocked and
 * launches the purchase flow, and a successful purchase is then consumed. The consume listener
 * reports the matching catalog index to purchaseOkCallback while the lock is held, or to
 * purchaseItemInBackground otherwise, which is the case for restored purchases. Failure paths that
 * find the lock set clear it and call purchaseFailedCallback(-1, 1), so a locked request ends in a
 * success or a failure callback.
 */
package com.velsavio.sketchman;

import android.app.Activity;
import android.os.Handler;

import com.bralaren.dragon.clInAppManager;
import com.velsavio.sketchman.util.IabHelper;
import com.velsavio.sketchman.util.IabResult;
import com.velsavio.sketchman.util.Inventory;
import com.velsavio.sketchman.util.Purchase;

public class BlitIAP  {
	// Enables debug output
	public static boolean DebugOutput = false;
	
	/**
	 * Set only by the setup listener; every billing call checks it before touching mHelper.
	 */
	public static boolean isIapSetupOk = false;

	/**
	 * An entry's position in CATALOG is the catalog index passed between these classes;
	 * productGoldPrice is the amount used for GetJar.
	 */
	public static class CatalogEntry {
		public String sku;
		public String nameId;
		public String descriptionStr;
		public int productGoldPrice;
		
		public CatalogEntry(String sku, String name,String descriptionStr, int gp) {
			this.sku = sku;
			this.nameId =name;
			this.descriptionStr = descriptionStr;
			this.productGoldPrice = gp;
		}
	};
	
	// We have catalog/menu items
	public static final CatalogEntry[] CATALOG = new CatalogEntry[] {
		new CatalogEntry("com.velsavio.sketchman.coins1", "handful of Coins","handful of Coins",140),
		new CatalogEntry("com.velsavio.sketchman.coins2", "pocket full of Coins","pocket full of Coins",280),
		new CatalogEntry("com.velsavio.sketchman.coins3", "bag full of Coins","bag full of Coins",420),
		new CatalogEntry("com.velsavio.sketchman.coins4", "chest full of Coins","chest full of Coins",700),
	};
	
	/**
	 * True from the launch of a user-started purchase until its outcome is reported; it decides
	 * between the foreground and background success callbacks, and whether failures notify the
	 * game.
	 */
	private boolean interfaceIsLocked = false;
	public static Activity theActivity=null;
	
	// (arbitrary) request code for the purchase flow
	final static int RC_REQUEST = 1001;
	
	// The helper object
	public static IabHelper mHelper;

	public static Handler mHandler;
	
	public BlitIAP(Activity theActivity_,Handler hd){
		theActivity = theActivity_;		
		mHandler = hd;
		
		/* base64EncodedPublicKey should be YOUR APPLICATION'S PUBLIC KEY
	     * (that you got from the Google Play developer console). This is not your
	     * developer public key, it's the *app-specific* public key.
	     */
	    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		// Reset before startSetup, so billing calls made before setup finishes are refused.
		isIapSetupOk = false;
		interfaceIsLocked = false;
		
		mHelper = new IabHelper(theActivity, base64EncodedPublicKey);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					Log(DebugOutput, "Problem setting up In-app Billing: " + result);
					isIapSetupOk = false;
				} else {
					Log(DebugOutput, "In-app Billing Setup OK: " + result);
					isIapSetupOk = true;
					// Purchases that were bought but never consumed are consumed now; the lock is
					// false, so they are reported through purchaseItemInBackground.
					RestoreProducts();
				}
				// Checked after the branches, so if cleanUp nulled mHelper in the meantime, the
				// flag ends false even after a successful setup.
				if(mHelper == null) {
					Log(DebugOutput, "In-app Billing got null after setup: ");
					isIapSetupOk = false;					
				}
			}
		});		
	}
	
	public void onStartActivity(){
	}
	
	public void onStopActivity(){
	}
	
	/**
	 * Prints to standard output only when output is true; DebugOutput starts false, so logging is
	 * silent by default.
	 */
	public void Log(boolean output, String l){
		if(output){
			System.out.println(l);
		}
	}
	
	/**
	 * Both refusal branches do the same thing; consumption needs both a finished setup and a live
	 * helper.
	 */
	public void ConsumeProduct(Purchase product){
		if(isIapSetupOk == true){
			if(mHelper!=null){
		    	mHelper.consumeAsync(product, mConsumeFinishedListener);
			}else{
				Log(DebugOutput, "Unable to consume product. IAP not working at thsi time. Aborting.");
				if(interfaceIsLocked){
					MainActivity.dragonApp.purchaseFailedCallback(-1,1);	
					interfaceIsLocked = false;
				}
			}			
		}else{
			Log(DebugOutput, "Unable to consume product. IAP not working at thsi time. Aborting.");
			if(interfaceIsLocked){
				MainActivity.dragonApp.purchaseFailedCallback(-1,1);	
				interfaceIsLocked = false;
			}
		}
	}
	
	public void RestoreProducts(){
		if(isIapSetupOk == true){
			if(mHelper!=null){
				// The result arrives in mQueryFinishedListener.
				mHelper.queryInventoryAsync(mQueryFinishedListener);
			}else{
				Log(DebugOutput, "Unable to Query Products Inventory because IAP is not working at this time");
			}
		}else{
			Log(DebugOutput, "Unable to Query Products Inventory because IAP is not working at this time");
		}
	}
	
    /** Called when consumption is complete */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
     
            if (result.isSuccess()) {
                // successfully consumed, so report the purchased catalog item to the game
            	for(int i=0;i<CATALOG.length;i++){
            		// If no catalog SKU matches, nothing is reported and a set lock stays set.
            		if(purchase.getSku().equals(CATALOG[i].sku)){     
            			// For example, a restored "coins2" purchase with no lock calls
            			// purchaseItemInBackground(1).
            			if(!interfaceIsLocked){
            				MainActivity.dragonApp.purchaseItemInBackground(i);
            				Log(DebugOutput, "Consumed on background!");
            				
            			}else{
                			MainActivity.dragonApp.purchaseOkCallback(i);
                    		interfaceIsLocked = false;
            			}
            		}
            	}
                Log(DebugOutput, "Consumed. Purchase Process Finished: " +result);
                
            }
            else {
            	Log(DebugOutput, "Failed to consume product: " +result);
                // handle error
				if(interfaceIsLocked){
					// The lock is cleared before the callback, so a purchase the game starts from
					// inside the callback can set it again.
					interfaceIsLocked = false;
					MainActivity.dragonApp.purchaseFailedCallback(-1,1);	
				}
            }
        }
    };
	
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
     
            // Did the query fail? If so, quit.
            if (result.isFailure()) {
            	Log(DebugOutput, "Unable to retrieve Products: " +result);
                return;
            }

            // Each owned catalog SKU starts its own consume, so several consumes may run at once.
            for(int i=0;i<CATALOG.length;i++){
            	// For each SKU check if we have a Purchase
            	Purchase purchase = inventory.getPurchase(CATALOG[i].sku);
            	if(purchase!=null){
            		ConsumeProduct(purchase);
            	}
            }
            
            
        }
    };
	
    /** Handles the result of a purchase flow. Cancels locks on failure, consumes the purchase on success. */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
     
            // mHelper is null if cleanUp ran while the purchase flow was open.
            if (mHelper == null){
            	Log(DebugOutput, "IAP is null after purchase finished. Aborting.: " +result);
                // Report purchase cancel
				if(interfaceIsLocked){					
					MainActivity.dragonApp.purchaseFailedCallback(-1,1);	
					interfaceIsLocked = false;
				}
                return;
            }

            if (result.isFailure()) {
            	Log(DebugOutput, "Error purchasing: " +result);

            	// Item already owned: restore products so it gets consumed
            	if(result.getResponse() == 7){
            		Log(DebugOutput, "Trying to consume. Restoring products. ");
            		// The restore is asynchronous and the lock is cleared just below, so the item
            		// consumed by it is reported through purchaseItemInBackground after the
            		// failure callback.
            		RestoreProducts();
            	}
            	
				if(interfaceIsLocked){
					MainActivity.dragonApp.purchaseFailedCallback(-1,1);	
					interfaceIsLocked = false;
				}
            	
                return;
            }
            
        	Log(DebugOutput, "Purchase OK! Trying to Consume: " +result);
            // The lock is still set here, so a successful consume reports through
            // purchaseOkCallback.
            ConsumeProduct(purchase);
            
        }        
    };

    /**
     * Linear search that returns the first matching index or -1; a null sku throws when equals is
     * called on it.
     */
    public int GetCatalgogItemIndexFromSKU(String sku){
    	for(int i=0; i<CATALOG.length ; i++){
    		if(sku.equals(CATALOG[i].sku))
    			return i;
    	}
    	Log(DebugOutput, "Failed to retrieve catalog item index from SKU: " + sku);
    	return -1;    	
    }
    
	/**
	 * When billing is not ready, the failure reports the requested index rather than -1, and the
	 * lock is never set.
	 */
	public void RequestBuyItem(int catalogItemIndex){
		if(isIapSetupOk == true){
			if(mHelper!=null){
				interfaceIsLocked = true;
				 // The result comes back through mPurchaseFinishedListener, matched by RC_REQUEST.
				 mHelper.launchPurchaseFlow(theActivity, CATALOG[catalogItemIndex].sku, RC_REQUEST, mPurchaseFinishedListener, "bGoa+V7g/yqDXvKlejq+JTFn4uQZbPiQJo4pf9RzJ");
			}else{
				Log(DebugOutput, "Purchase request attempted when IAP is not working. ABORTING");
				MainActivity.dragonApp.purchaseFailedCallback(catalogItemIndex,1);	
			}			
		}else{
			Log(DebugOutput, "Purchase request attempted when IAP is not working. ABORTING");
			MainActivity.dragonApp.purchaseFailedCallback(catalogItemIndex,1);	
			
		}
	}
	
	/**
	 * Only forwards the selection to clInAppManager; no billing state in this class changes.
	 */
	public void GetJarPurchaseMethodSelected() {
		clInAppManager.GetJarPurchaseSelected();
	}

	/**
	 * Clean up all references
	 */
	public static void cleanUp() {	
		// The helper is disposed and then nulled, so later calls take their "not working"
		// branches.
		if (mHelper != null){
			mHelper.dispose();
		}		
		mHelper = null;
	}

}
