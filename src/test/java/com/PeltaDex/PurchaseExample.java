/*
 * Plays one session under Robolectric: start the activity, buy and consume, cancel the purchase
 * screen, destroy the activity, then print every message the game received.
 */
package com.PeltaDex;

import static org.robolectric.Shadows.shadowOf;

import com.skycarpenterunityactivity.SkyCarpenterUnityActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

// The example: the host's part, as Robolectric and a game's script play it.
@RunWith(RobolectricTestRunner.class)
public class PurchaseExample {

	@Test
	public void run() {
		ActivityController<SkyCarpenterUnityActivity> game = Robolectric.buildActivity(SkyCarpenterUnityActivity.class).setup();
		Wrapper wrapper = new Wrapper(true, "made-up key");
		// The sku is the system property product, else gem_pack; nothing is owned, so the purchase
		// screen opens and can be answered below.
		wrapper.Purchase(System.getProperty("product", "gem_pack"), true, "payload", false);
		wrapper.ManualConsumeAll();
		ShadowActivity screen = shadowOf(game.get());
		// Result code 0 is not RESULT_OK, so the helper reports a cancel and never reads the null
		// data.
		screen.receiveResult(screen.getNextStartedActivityForResult().intent, 0, null); // cancelled
		game.pause().stop().destroy();
		UnityPlayer.mMessages.forEach(System.out::println);
	}
}
