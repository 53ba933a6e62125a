/*
 * Unity host activity that publishes itself to BaseWrapper and forwards its activity results and
 * its destruction to the registered wrappers.
 */
package com.skycarpenterunityactivity;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class SkyCarpenterUnityActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseWrapper.mActivity = this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Wrappers are asked in registration order; the first one returning true ends the search,
		// so later wrappers and the superclass never see that result.
		for (BaseWrapper wrapper : BaseWrapper.mWrappers) {
			if (wrapper.onActivityResult(requestCode, resultCode, data))
				return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		for (BaseWrapper wrapper : BaseWrapper.mWrappers)
			wrapper.onDestroy();
		BaseWrapper.mWrappers.clear();
		super.onDestroy();
	}
}
