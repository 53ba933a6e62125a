// Stand-in for Google Play's in-app billing client: a purchase, read from Google Play's purchase JSON.
package com.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

	String mSku, mOriginalJson, mSignature;
	int mPurchaseState;

	public Purchase(String json, String signature) {
		try {
			JSONObject o = new JSONObject(json);
			mSku = o.getString("productId");
			mPurchaseState = o.optInt("purchaseState");
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		mOriginalJson = json;
		mSignature = signature;
	}

	public String getSku() { return mSku; }
	public int getPurchaseState() { return mPurchaseState; }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }
}
