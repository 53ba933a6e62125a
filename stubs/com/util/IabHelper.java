// Stand-in for Google Play's in-app billing client: nothing is owned or paid unless a test says so.
package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {

	// The account's owned purchases, by sku
	public static final Map<String, Purchase> mOwned = new LinkedHashMap<String, Purchase>();

	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable, String tag) {
	}

	public void dispose() {
		mPurchaseListener = null;
	}

	/**
	 * Answers success at once, where the real IabHelper first binds to the billing service.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup"));
	}

	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		Inventory inv = new Inventory();
		inv.mPurchaseMap.putAll(mOwned);
		if (querySkuDetails) {
			List<String> skus = new ArrayList<String>(mOwned.keySet());
			if (moreSkus != null)
				skus.addAll(moreSkus);
			for (String sku : skus)
				inv.mSkuMap.put(sku, new SkuDetails(sku));
		}
		return inv;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		try {
			listener.onQueryInventoryFinished(new IabResult(0, "Inventory"), queryInventory(true, null));
		} catch (IabException e) {
			listener.onQueryInventoryFinished(e.mResult, null);
		}
	}

	// Google Play's purchase screen answers through handleActivityResult
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		if (resultCode != Activity.RESULT_OK) {
			mPurchaseListener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
			return true;
		}
		// The constructor's key is ignored and no signature is checked, where the real IabHelper
		// verifies the purchase data against the public key first.
		Purchase purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
		mOwned.put(purchase.getSku(), purchase);
		mPurchaseListener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
		return true;
	}

	/**
	 * Calls back at once on the caller's thread, where the real IabHelper consumes on a background
	 * thread.
	 */
	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, consume(purchase));
	}

	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
		List<IabResult> results = new ArrayList<IabResult>();
		for (Purchase purchase : purchases)
			results.add(consume(purchase));
		listener.onConsumeMultiFinished(purchases, results);
	}

	IabResult consume(Purchase purchase) {
		if (mOwned.remove(purchase.getSku()) == null)
			return new IabResult(8, "Not owned");
		return new IabResult(0, "Consumed");
	}
}
