// Stand-in for Google Play's in-app billing client: owned purchases and products' details.
package com.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class Inventory {

	public Map<String, SkuDetails> mSkuMap = new LinkedHashMap<String, SkuDetails>();
	Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }
	public boolean hasPurchase(String sku) { return mPurchaseMap.containsKey(sku); }
}
