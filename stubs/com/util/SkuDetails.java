// Stand-in for Google Play's in-app billing client: a product's details.
package com.util;

public class SkuDetails {

	String mSku;

	SkuDetails(String sku) {
		mSku = sku;
	}
}
