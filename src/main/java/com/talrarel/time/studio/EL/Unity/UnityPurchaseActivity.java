/*
 * Bridges an ad's purchase offer to Google Play billing and sends the result to the EL_Purchase
 * object in Unity. SetUpActivity creates and starts the PurchaseHelper, onActivityResult forwards
 * the store's answer to it, and onDestroy unbinds it. A request looks the product up, then
 * launches the flow. Every outcome, early failures included, ends in OnPurchaseFinished, which
 * records a resolution on the ad's purchase and clears it.
 */
package com.talrarel.time.studio.EL.Unity;

import android.content.Intent;

import com.google.android.gms.ads.purchase.InAppPurchase;
import com.google.android.gms.ads.purchase.InAppPurchaseListener;
import com.talrarel.time.studio.EL.Debug;
import com.talrarel.time.studio.EL.Purchase.Inventory;
import com.talrarel.time.studio.EL.Purchase.Purchase;
import com.talrarel.time.studio.EL.Purchase.PurchaseException;
import com.talrarel.time.studio.EL.Purchase.PurchaseHelper;
import com.talrarel.time.studio.EL.Purchase.Result;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Buys, through Google Play billing, the product an ad offers, and tells Unity the outcome.
 */
public abstract class UnityPurchaseActivity extends UnityActivity implements InAppPurchaseListener,
	PurchaseHelper.OnPurchaseFinishedListener
{
	private static final String SEND_MESSAGE_OBJECT_NAME = "EL_Purchase";
	/**
	 * The helper answers only activity results that carry this code.
	 */
	private static final int REQUEST_PURCHASE = 10002;
	
	private String mPublicKey;
	private PurchaseHelper mPurchaseHelper;
	/**
	 * Set by onInAppPurchaseRequested and cleared by OnPurchaseFinished, which reads it.
	 */
	private InAppPurchase mInAppPurchase;
	
	protected
	UnityPurchaseActivity(boolean iIsSetupOnCreate, boolean iIsKeepScreen, String iPublicKey)
	{
		super(iIsSetupOnCreate, iIsKeepScreen);
		mPublicKey = iPublicKey;
		mPurchaseHelper = null;
		mInAppPurchase = null;
	}
	
	@Override
	public void
	SetUpActivity()
	{
		super.SetUpActivity();
		// Created here rather than in the constructor, because the helper needs the activity's
		// context.
		mPurchaseHelper = new PurchaseHelper(this, mPublicKey);
		mPurchaseHelper.StartSetup(new PurchaseHelper.OnSetupFinishedListener() {
			@Override
			public void OnSetupFinished(Result iResult) {
				Debug.LogDebug(UnityPurchaseActivity.class, "Billing setup: " + iResult.GetMessage());
			}
		});
	}
	
	@Override
	protected void
	onDestroy()
	{
		// Null when the activity is destroyed before SetUpActivity ran.
		if (mPurchaseHelper != null)
			mPurchaseHelper.Dispose();
		super.onDestroy();
	}
	
	@Override
	protected void
	onActivityResult(int iRequest, int iResponse, Intent iData)
	{
		super.onActivityResult(iRequest, iResponse, iData);
		// The helper itself ignores request codes other than its own.
		if (mPurchaseHelper != null)
			mPurchaseHelper.HandleActivityResult(iRequest, iResponse, iData);
	}
	
	/** The ad asks for a product: it is looked up in the store, then bought. */
	@Override
	public void
	onInAppPurchaseRequested(InAppPurchase iInAppPurchase)
	{
		// Stored first, because even the early failures below reach OnPurchaseFinished, which
		// reads it.
		mInAppPurchase = iInAppPurchase;
		String aProductID = iInAppPurchase.getProductId();
		try {
			if (mPurchaseHelper == null || mPurchaseHelper.IsSetupDone() == false)
				throw new PurchaseException(Result.IAB_RESPONSE_BILLING_UNAVAILABLE, "In-app billing is not set up");
			
			// Queries this product's details along with those of anything already owned.
			Inventory aInventory = mPurchaseHelper.QueryInventory(Arrays.asList(aProductID));
			if (aInventory.HasProduct(aProductID) == false)
				throw new PurchaseException(Result.IAB_RESPONSE_ITEM_UNAVAILABLE, "Unknown product " + aProductID);
			
			mPurchaseHelper.LaunchPurchaseFlow(this, aProductID, REQUEST_PURCHASE, this);
		} catch (PurchaseException e) {
			OnPurchaseFinished(e.GetResult(), null);
		}
	}
	
	/** Records the outcome on the ad's purchase and sends it to Unity. */
	@Override
	public void
	OnPurchaseFinished(Result iResult, Purchase iPurchase)
	{
		Debug.LogDebug(getClass(), "OnPurchaseFinished: " + iResult.GetMessage() + ", " + iPurchase);
		// Item unavailable is an invalid product, codes at or below RESULT_BASE are a plain
		// failure (the tests expect this for -1003, a failed signature), and any other code is
		// passed on as the store's response. For example, a user cancel, 1, goes through as
		// billing resolution 1.
		if (iResult.GetResponse() == Result.IAB_RESPONSE_ITEM_UNAVAILABLE)
			mInAppPurchase.recordResolution(InAppPurchase.RESOLUTION_INVALID_PRODUCT);
		else if (iResult.GetResponse() <= Result.RESULT_BASE)
			mInAppPurchase.recordResolution(InAppPurchase.RESOLUTION_FAILURE);
		else
			mInAppPurchase.recordPlayBillingResolution(iResult.GetResponse());
		
		HashMap<String, Object> aParameters = new HashMap<String, Object>();{
		aParameters.put("Succeeded", iResult.IsSuccess());
		aParameters.put("ProductID", mInAppPurchase.getProductId());
		aParameters.put("Message", iResult.GetMessage());
		}
		// Cleared only after its product ID is copied into the message.
		mInAppPurchase = null;
		
		UnitySendMessage(SEND_MESSAGE_OBJECT_NAME, "OnPurchaseFinished", aParameters);
	}
}
