// STAND-IN for the Google Play In-app Billing v3 helper (IabHelper and its listener interfaces).
// It is a stand-in: it reaches no billing service. Setup works, the inventory holds only paid
// purchases not yet consumed (none unless a test made one), and every purchase answers unpaid
// (the user cancelled) unless a test's own call to setAnswerPaid(true) asks for paid answers.
// Answers are posted to the main looper, as the real helper answers on the UI thread.
package com.velsavio.sketchman.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class IabHelper {
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	private static final int IABHELPER_USER_CANCELLED = -1005;

	// Only tests call setAnswerPaid; the program never does.
	private static boolean answerPaid = false;
	// Skus bought with a paid answer and not consumed yet (owned by the account).
	private static final ArrayList<String> ownedSkus = new ArrayList<String>();

	private Handler mHandler;
	private boolean mDisposed = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * For tests only: true makes every later purchase answer paid, false (the default) unpaid.
	 */
	public static void setAnswerPaid(boolean aPaid) {
		answerPaid = aPaid;
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Always reports success and may be called again; the real helper first connects to the
	 * billing service and can report billing unavailable.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inv = new Inventory();
		synchronized (ownedSkus) {
			for (String sku : ownedSkus) {
				inv.addPurchase(new Purchase(sku));
			}
		}
		post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final boolean owned;
		synchronized (ownedSkus) {
			owned = ownedSkus.remove(purchase.getSku());
		}
		post(new Runnable() {
			public void run() {
				if (owned) {
					listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
				} else {
					listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku()));
				}
			}
		});
	}

	/**
	 * Starts no purchase screen: the answer is unpaid (user cancelled), or paid when a test asked
	 * for it, in which case the sku becomes owned until it is consumed.
	 */
	public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		// Nothing checks that setup finished or that no other async operation is running, both of
		// which the real helper enforces by throwing IllegalStateException.
		final boolean paid = answerPaid;
		if (paid) {
			synchronized (ownedSkus) {
				ownedSkus.add(sku);
			}
		}
		post(new Runnable() {
			public void run() {
				if (paid) {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
				} else {
					listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
				}
			}
		});
	}

	/**
	 * No purchase screen is ever started, so no activity result belongs to this helper.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * Only sets a flag so later answers are dropped; the real dispose also unbinds the billing
	 * service and makes later calls throw.
	 */
	public void dispose() {
		mDisposed = true;
	}

	private void post(final Runnable r) {
		mHandler.post(new Runnable() {
			public void run() {
				if (!mDisposed) r.run();
			}
		});
	}
}
