/*
 * Bridges a Unity game to in-app billing through IabHelper, turning each asynchronous billing
 * result into a UnitySendMessage call to the "InAppPurchasePluginReceive#" object. The constructor
 * creates and sets up mHelper on the UI thread, and Purchase and ManualConsumeAll later post their
 * store work there too. The listener fields chain into one another and share mHelper, mMultiple
 * and mPayLoad, which Purchase writes before posting its work. mHelper is only assigned inside the
 * constructor's posted runnable, so it must have run before the other entry points use it.
 * onActivityResult hands purchase-screen results back to the helper, and onDestroy disposes it.
 */
package com.PeltaDex;

import android.content.Intent;
import android.util.Log;

import com.skycarpenterunityactivity.BaseWrapper;
import com.unity3d.player.UnityPlayer;
import com.util.IabException;
import com.util.IabHelper;
import com.util.IabResult;
import com.util.Inventory;
import com.util.Purchase;
import com.util.SkuDetails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Wrapper extends BaseWrapper {

	private static String LogName = "******ExampleStudioIabPlugin******"; // debug tag
	private IabHelper mHelper = null;
	/**
	 * When true, every purchase result that reaches the success branch is consumed right after
	 * being reported, so the product can be bought again; each Purchase call overwrites it.
	 */
	private boolean mMultiple = true;
	/**
	 * Read later by mConsumeFinishedAndPurchaseAgainListener, so a re-purchase uses the payload
	 * from the most recent Purchase call.
	 */
	private String mPayLoad;
	private String mProduct;

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(LogName, "Purchase finished: " + result + ", purchase: " + purchase);

			if(result.isFailure()) {
				Log.d(LogName, "Error purchasing: " + result);
				if(purchase==null)
				{
					// With no Purchase object the SKU slot is filled with 0, so Unity always gets
					// "<sku or 0>+<message>", e.g. "0+" followed by the result message.
					UnityPlayer.UnitySendMessage("InAppPurchasePluginReceive#", "OnLaunchPurchaseFail", 0+"+"+result.getMessage());
				}
				else
					UnityPlayer.UnitySendMessage("InAppPurchasePluginReceive#", "OnLaunchPurchaseFail", purchase.getSku()+"+"+result.getMessage());
				
				// Returning here keeps failed results out of the consume step below.
				return ;
			}
			else{
				Log.d(LogName, "Purchase successful.");
				// State 0 sends the original JSON and signature joined by '$' for Unity to split;
				// 1 sends only the SKU; 2 is only logged; any other value sends nothing.
				switch(purchase.getPurchaseState()){
				case 0:
					UnityPlayer.UnitySendMessage("InAppPurchasePluginReceive#", "OnLaunchPurchaseSuccess",purchase.getOriginalJson()+"$"+purchase.getSignature());
					break;
				case 1:
					UnityPlayer.UnitySendMessage("InAppPurchasePluginReceive#", "OnLaunchPurchaseCancel",purchase.getSku());
					break;
				case 2:
					Log.d(LogName, "Purchase refunded.");
					break;
				}
			}
			
			// Runs after the switch for every successful result, including states that sent
			// nothing to Unity.
			if(mMultiple)
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		}
	};
	
	/**
	 * The consume outcome is only logged; Unity gets no message from this listener.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
            	Log.d(LogName, "Consume success!!");
            	switch(purchase.getPurchaseState()){
				case 0:
					Log.d(LogName, "Purchase success.");
					break;
				case 1:
					Log.d(LogName, "Purchase fail.");
					break;
				case 2:
					Log.d(LogName, "Purchase refunded.");
					break;
				}
            }
            else{
            	Log.d(LogName, "Error while consuming: " + result);
            }
            Log.d(LogName, "End consumption flow.");
        }
    };
    
    /**
     * On a successful consume, restarts the purchase flow for the same SKU with request code
     * 10001; a failed consume ends without any Unity message.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedAndPurchaseAgainListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
            	Log.d(LogName, "ConsumeFinishedAndPurchaseAgainListener - Consume success!!");
            	mHelper.launchPurchaseFlow(BaseWrapper.mActivity, purchase.getSku(), 10001, mPurchaseFinishedListener, mPayLoad);
            }
            else{
            	Log.d(LogName, "ConsumeFinishedAndPurchaseAgainListener - Error while consuming: " + result);
            }
            Log.d(LogName, "ConsumeFinishedAndPurchaseAgainListener - End consumption flow.");
        }
    };
    
    /**
     * Callback for ManualConsumeAll; a failed query stops here without notifying Unity.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryAndConsumeListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result,
                Inventory inventory) {
            Log.d(LogName, "Query inventory finished.");

            if (result.isFailure()) {
            	Log.d(LogName, "Failed to query inventory: " + result);
                return;
            }

            Log.d(LogName, "Query inventory was successful.");
            
            ArrayList<Purchase> purchases = new ArrayList<Purchase>(); 

            // Collect the purchase of every product in the inventory and consume them all
            Iterator<Map.Entry<String, SkuDetails>> it = inventory.mSkuMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, SkuDetails> thisEntry = it.next();
                Log.d(LogName, "own product : "+thisEntry.getKey());
                
                purchases.add(inventory.getPurchase(thisEntry.getKey()));
            }
            
            // Consumption starts only when at least one entry was collected, so an empty inventory
            // ends silently.
            if(purchases.size() > 0)
            	mHelper.consumeAsync(purchases, mConsumeMultiFinishedListener);
        }
    };
    
    /**
     * Pairs purchases and results by index. A successful consume is reported with the same
     * messages as mPurchaseFinishedListener, and a failed one sends nothing.
     */
    IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases,
				List<IabResult> results) {
			for(int i = 0; i < purchases.size(); i++){
				Purchase purchase = purchases.get(i);
				IabResult result = results.get(i);
				
				if (result.isSuccess()) {
					switch(purchase.getPurchaseState()){
					case 0:
						UnityPlayer.UnitySendMessage("InAppPurchasePluginReceive#", "OnLaunchPurchaseSuccess",purchase.getOriginalJson()+"$"+purchase.getSignature());
						break;
					case 1:
						UnityPlayer.UnitySendMessage("InAppPurchasePluginReceive#", "OnLaunchPurchaseCancel",purchase.getSku());
						break;
					case 2:
						Log.d(LogName, "Purchase refunded.");
						break;
					}
				}
			}
			
			Log.d(LogName, "End consumption flow.");
		}
    };

	/**
	 * Registers with the base class first, then on the UI thread builds the helper from the
	 * DeCode-transformed key. Setup reports OnInitIapFail with the error message, or
	 * OnInitIapSuccess with an empty string.
	 */
	public Wrapper(final boolean debug, final String key) {
		cmRegisterWrapper(this);

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mHelper = new IabHelper(mActivity, DeCode(key));

				mHelper.enableDebugLogging(debug, LogName);

				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
							@Override
							public void onIabSetupFinished(IabResult result) {
								Log.d(LogName, "onIabSetupFinished");
								if (!result.isSuccess()) {
									Log.d(LogName, "onIabSetupFinished error : "+ result.getMessage());
									UnityPlayer.UnitySendMessage("InAppPurchasePluginReceive#", "OnInitIapFail",result.getMessage());
								} else
									UnityPlayer.UnitySendMessage("InAppPurchasePluginReceive#", "OnInitIapSuccess","");
							}
						});
			}
		});
	}

	public void Purchase(String product,boolean multiple, String payLoad, final boolean again) {
		mMultiple = multiple;
		mPayLoad = payLoad;
		mProduct = product;
		
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An empty product name does nothing, and no Unity callback follows.
				if (mProduct.length() > 0) {
					Inventory inv;
					try {
						// This query runs synchronously on the UI thread. An IabException from it
						// is only printed, so Unity gets no callback.
						inv = mHelper.queryInventory(true, null);
						if(inv.hasPurchase(mProduct)){
							Log.d(LogName, String.format("own product [%s]", mProduct));
							
	            			// An owned product is consumed and bought again only when again is
	            			// true; otherwise nothing is launched.
	            			if(again)
	            				mHelper.consumeAsync(inv.getPurchase(mProduct), mConsumeFinishedAndPurchaseAgainListener);
						}
						else
							mHelper.launchPurchaseFlow(mActivity, mProduct, 10001, mPurchaseFinishedListener, mPayLoad);
					} catch (IabException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	public void ManualConsumeAll() {
		mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// The inventory arrives in mGotInventoryAndConsumeListener, which hands everything
            	// it collects to mConsumeMultiFinishedListener.
            	mHelper.queryInventoryAsync(mGotInventoryAndConsumeListener);
            }
        });
	}
	
	@Override
	protected boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(LogName, "onActivityResult(" + requestCode + "," + resultCode + ","+ data);

		// Lets the helper finish a launched purchase flow and call mPurchaseFinishedListener; the
		// helper's handled flag is returned to the base class.
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		if (mHelper != null)
			mHelper.dispose();
		// Cleared even when it was already null, so a repeated onDestroy skips dispose.
		mHelper = null;

		Log.d(LogName, "onDestroy");
	}

	// Recovers the key by XOR-ing every byte with 0x0D
	String DeCode(String src){
		int i;
		// Uses the platform default charset both ways. Because XOR is its own inverse, applying
		// DeCode twice returns the input.
		byte[] tmp = src.getBytes();
		for(i = 0; i < tmp.length; i++){
			tmp[i] ^= 0x0000000D;
		}
		return new String(tmp);
	}
}
