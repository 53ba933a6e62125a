/*
 * Robolectric tests of the purchase wrapper over the billing stubs: each test starts a fresh
 * activity and wrapper, drives purchases through the activity's result path, and checks the
 * messages sent to the game and the products left owned.
 */
package com.PeltaDex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.skycarpenterunityactivity.BaseWrapper;
import com.skycarpenterunityactivity.SkyCarpenterUnityActivity;
import com.unity3d.player.UnityPlayer;
import com.util.IabHelper;
import com.util.Purchase;

import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WrapperTest {

	static final String TO = "InAppPurchasePluginReceive# ";
	List<String> got = UnityPlayer.mMessages;
	ActivityController<SkyCarpenterUnityActivity> controller;
	ShadowActivity screen;
	Wrapper wrapper;

	@Before
	public void launch() {
		// These lists are static, so without clearing them one test's messages, owned products and
		// wrappers would carry into the next.
		got.clear();
		IabHelper.mOwned.clear();
		BaseWrapper.mWrappers.clear();
		controller = Robolectric.buildActivity(SkyCarpenterUnityActivity.class).setup();
		screen = shadowOf(controller.get());
		wrapper = new Wrapper(false, "made-up key");
	}

	/**
	 * json("gem", 0) gives {"productId":"gem","purchaseState":0}, which the Purchase stub reads
	 * for its sku and state.
	 */
	static String json(String sku, int state) {
		return "{\"productId\":\"" + sku + "\",\"purchaseState\":" + state + "}";
	}

	// Answers the purchase screen through the activity: paid with purchaseState, or cancelled when state < 0.
	void answer(int state) {
		ShadowActivity.IntentForResult opened = screen.getNextStartedActivityForResult();
		assertEquals(10001, opened.requestCode);
		// A state below 0 sends 0 (RESULT_CANCELED) and the helper reports a cancel without
		// reading the extras; 0 or more sends -1 (RESULT_OK).
		screen.receiveResult(opened.intent, state < 0 ? 0 : -1,
				new Intent().putExtra("INAPP_PURCHASE_DATA", json("gem", state)).putExtra("INAPP_DATA_SIGNATURE", "sig"));
	}

	@Test
	public void startGivesInitSuccess() {
		// The stub's setup answers at once, so the init message is already first; the other tests
		// therefore find their own messages from index 1.
		assertEquals(List.of(TO + "OnInitIapSuccess "), got);
	}

	@Test
	public void unpaidPurchaseFails() {
		wrapper.Purchase("", true, "load", false);
		assertNull(screen.getNextStartedActivityForResult());
		wrapper.Purchase("gem", true, "load", false);
		answer(-1);
		assertEquals(TO + "OnLaunchPurchaseFail 0+User canceled.", got.get(1));
	}

	@Test
	public void paidPurchaseSucceedsAndIsConsumed() {
		wrapper.Purchase("gem", true, "load", false);
		answer(0);
		assertEquals(TO + "OnLaunchPurchaseSuccess " + json("gem", 0) + "$sig", got.get(1));
		assertTrue(IabHelper.mOwned.isEmpty());
		wrapper.Purchase("gem", true, "load", false);
		// A paid answer with purchaseState 1 reaches the game as OnLaunchPurchaseCancel with the
		// sku, not as a success.
		answer(1);
		assertEquals(TO + "OnLaunchPurchaseCancel gem", got.get(2));
		// With the second argument false the paid product is not consumed and stays owned.
		wrapper.Purchase("gem", false, "load", false);
		answer(0);
		assertTrue(IabHelper.mOwned.containsKey("gem"));
	}

	@Test
	public void ownedProductIsConsumedBeforeBuyingAgain() {
		IabHelper.mOwned.put("gem", new Purchase(json("gem", 0), "sig"));
		wrapper.Purchase("gem", true, "load", false);
		assertNull(screen.getNextStartedActivityForResult());
		// With the last argument true the owned product is consumed first and the screen opens;
		// answer(-1) closes it and checks its request code.
		wrapper.Purchase("gem", true, "load", true);
		assertTrue(IabHelper.mOwned.isEmpty());
		answer(-1);
	}

	@Test
	public void manualConsumeAllConsumesEveryOwnedProduct() {
		IabHelper.mOwned.put("gem", new Purchase(json("gem", 0), "a"));
		IabHelper.mOwned.put("coin", new Purchase(json("coin", 0), "b"));
		wrapper.ManualConsumeAll();
		// mOwned keeps insertion order, so gem is reported before coin, as this list comparison
		// requires.
		assertEquals(List.of(TO + "OnInitIapSuccess ", TO + "OnLaunchPurchaseSuccess " + json("gem", 0) + "$a",
				TO + "OnLaunchPurchaseSuccess " + json("coin", 0) + "$b"), got);
		assertTrue(IabHelper.mOwned.isEmpty());
	}

	@Test
	public void destroyReachesWrapperAndLetsGo() {
		controller.pause().stop().destroy();
		assertEquals("onDestroy", ShadowLog.getLogsForTag("******ExampleStudioIabPlugin******").get(1).msg);
		assertTrue(BaseWrapper.mWrappers.isEmpty());
	}
}
