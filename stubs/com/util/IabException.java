// Stand-in for Google Play's in-app billing client: a failed call.
package com.util;

public class IabException extends Exception {

	IabResult mResult;

	public IabException(IabResult result) {
		super(result.getMessage());
		mResult = result;
	}
}
