/*
 * Shared state for plugin wrappers: the activity sets mActivity on create, wrappers join
 * mWrappers, and the activity passes them its results and its destroy call.
 */
package com.skycarpenterunityactivity;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class BaseWrapper {

	public static Activity mActivity = null;
	public static final List<BaseWrapper> mWrappers = new ArrayList<BaseWrapper>();

	/**
	 * Duplicates are not checked, so a wrapper added twice gets onDestroy twice.
	 */
	protected static void cmRegisterWrapper(BaseWrapper wrapper) {
		mWrappers.add(wrapper);
	}

	// Returns true when this wrapper has handled the result.
	protected boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// False lets the result go on to the next wrapper and finally to the activity's
		// superclass.
		return false;
	}

	public void onDestroy() {
	}
}
