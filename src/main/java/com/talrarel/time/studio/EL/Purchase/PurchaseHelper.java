/*
 * Binds Google Play's in-app billing service and makes its version-3 calls for one-time products:
 * a support check at setup, an inventory query, a purchase launch and the handling of the
 * purchase's activity result. StartSetup has to succeed before the other calls, since they all use
 * the service stub it stores. mIsSetupDone records that success, and a disconnect or Dispose
 * clears it. A purchase spans two calls: LaunchPurchaseFlow stores a request code and listener,
 * and HandleActivityResult takes them once to report the outcome.
 */
package com.talrarel.time.studio.EL.Purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.talrarel.time.studio.EL.Debug;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (v3): binds it, checks that billing is supported,
 * queries the inventory, starts a purchase and finishes it from the activity result. Every purchase
 * the store returns is checked against the app's public key.
 */
public class PurchaseHelper {
	/**
	 * Called once per StartSetup, either at once when no billing service exists or later from
	 * onServiceConnected.
	 */
	public interface OnSetupFinishedListener {
		void OnSetupFinished(Result iResult);
	}

	/**
	 * iPurchase is non-null only for a result that passed both the signature check and JSON
	 * parsing.
	 */
	public interface OnPurchaseFinishedListener {
		void OnPurchaseFinished(Result iResult, Purchase iPurchase);
	}

	/**
	 * Billing API version passed to every service call, including the support check.
	 */
	private static final int API_VERSION = 3;
	/**
	 * Every call here uses this type, so subscriptions are never queried or bought.
	 */
	private static final String ITEM_TYPE_INAPP = "inapp";

	// Keys of the billing service's bundles.
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String DETAILS_LIST = "DETAILS_LIST";
	private static final String BUY_INTENT = "BUY_INTENT";
	private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	/**
	 * Parallel lists in a getPurchases answer: entry i of the signature list signs entry i of the
	 * data list.
	 */
	private static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String ITEM_ID_LIST = "ITEM_ID_LIST";

	/**
	 * Application context taken in the constructor; the bind in StartSetup and the unbind in
	 * Dispose both go through it, so they match.
	 */
	private Context mContext;
	private String mPublicKey;
	/**
	 * Set when the service connects and cleared on disconnect or Dispose; every billing call
	 * dereferences it, so setup must have connected first.
	 */
	private IInAppBillingService mService = null;
	private ServiceConnection mServiceConnection = null;
	private boolean mIsSetupDone = false;
	/**
	 * Request code and listener of the purchase in flight, set by LaunchPurchaseFlow.
	 * HandleActivityResult matches on both and clears the listener, so a result is reported once.
	 */
	private int mRequestCode;
	private OnPurchaseFinishedListener mPurchaseListener = null;

	public PurchaseHelper(Context iContext, String iPublicKey) {
		mContext = iContext.getApplicationContext();
		mPublicKey = iPublicKey;
	}

	/** The listener hears billing unavailable at once when the device has no billing service. */
	public void StartSetup(final OnSetupFinishedListener iListener) {
		Intent aIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		aIntent.setPackage("com.android.vending");
		// An empty query means no package offers the billing service, so there is nothing to bind.
		if (mContext.getPackageManager().queryIntentServices(aIntent, 0).isEmpty()) {
			iListener.OnSetupFinished(new Result(Result.IAB_RESPONSE_BILLING_UNAVAILABLE, "Billing service unavailable on device"));
			return;
		}

		mServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName iName, IBinder iService) {
				mService = IInAppBillingService.Stub.asInterface(iService);
				Result aResult;
				try {
					// The service's response code becomes the setup result, and mIsSetupDone
					// follows whether it is a success.
					aResult = new Result(mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP), "Setting up in-app billing");
				} catch (RemoteException e) {
					aResult = new Result(Result.REMOTE_EXCEPTION, "RemoteException while setting up in-app billing");
				}
				mIsSetupDone = aResult.IsSuccess();
				iListener.OnSetupFinished(aResult);
			}

			@Override
			public void onServiceDisconnected(ComponentName iName) {
				// The service can go away after setup; clearing the flag makes IsSetupDone false,
				// so callers stop using the lost stub.
				mService = null;
				mIsSetupDone = false;
			}
		};
		mContext.bindService(aIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	public boolean IsSetupDone() {
		return mIsSetupDone;
	}

	public void Dispose() {
		if (mServiceConnection != null) {
			// Unbinds only if StartSetup got as far as binding, since unbinding a connection that
			// was never bound throws.
			mContext.unbindService(mServiceConnection);
		}
		mServiceConnection = null;
		mService = null;
		mIsSetupDone = false;
	}

	/** Owned purchases whose signature does not verify are left out. */
	public Inventory QueryInventory(List<String> iMoreProducts) throws PurchaseException {
		Inventory aInventory = new Inventory();
		String aPackageName = mContext.getPackageName();
		try {
			// With a null continuation token, only the first page of owned items is read.
			Bundle aOwned = mService.getPurchases(API_VERSION, aPackageName, ITEM_TYPE_INAPP, null);
			CheckResponse(aOwned, "Error refreshing inventory (querying owned items)");
			List<String> aDataList = aOwned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
			List<String> aSignatureList = aOwned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
			// Walks both lists by shared index; a purchase is added only when its signature
			// verifies, and otherwise it is logged and skipped.
			for (int aIndex = 0; aIndex < aDataList.size(); ++aIndex) {
				if (VerifyPurchase(mPublicKey, aDataList.get(aIndex), aSignatureList.get(aIndex))) {
					aInventory.AddPurchase(new Purchase(ITEM_TYPE_INAPP, aDataList.get(aIndex), aSignatureList.get(aIndex)));
				} else {
					Debug.LogWarning(getClass(), "Purchase signature verification failed: " + aDataList.get(aIndex));
				}
			}

			// Asks prices for owned products plus the extras, without duplicates. For example,
			// owning [remove_ads] and asking for [remove_ads, gold] queries remove_ads and gold
			// once each.
			ArrayList<String> aProducts = new ArrayList<String>(aInventory.GetAllOwnedProduct(ITEM_TYPE_INAPP));
			for (String aProductID : iMoreProducts) {
				if (!aProducts.contains(aProductID)) {
					aProducts.add(aProductID);
				}
			}
			Bundle aQuery = new Bundle();
			aQuery.putStringArrayList(ITEM_ID_LIST, aProducts);
			Bundle aDetails = mService.getSkuDetails(API_VERSION, aPackageName, ITEM_TYPE_INAPP, aQuery);
			CheckResponse(aDetails, "Error refreshing inventory (querying prices of items)");
			for (String aJson : aDetails.getStringArrayList(DETAILS_LIST)) {
				aInventory.AddProduct(new Product(ITEM_TYPE_INAPP, aJson));
			}
		} catch (RemoteException e) {
			// Remote and JSON errors both surface as PurchaseException, so callers handle one
			// exception type.
			throw new PurchaseException(Result.REMOTE_EXCEPTION, "Remote exception while refreshing inventory", e);
		} catch (JSONException e) {
			throw new PurchaseException(Result.BAD_RESPONSE, "Error parsing JSON response while refreshing inventory", e);
		}
		return aInventory;
	}

	/** The store's answer comes back to the activity's onActivityResult, then HandleActivityResult. */
	public void LaunchPurchaseFlow(Activity iActivity, String iProductID, int iRequestCode, OnPurchaseFinishedListener iListener) {
		try {
			// The empty last argument is the developer payload sent with the purchase.
			Bundle aBuyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), iProductID, ITEM_TYPE_INAPP, "");
			CheckResponse(aBuyIntentBundle, "Unable to buy item");
			PendingIntent aPendingIntent = aBuyIntentBundle.getParcelable(BUY_INTENT);
			// Stored before the intent starts, so the result can be matched when it comes back.
			mRequestCode = iRequestCode;
			mPurchaseListener = iListener;
			// Zero flags and an empty fill-in intent start the store's screen unchanged; its
			// answer carries iRequestCode.
			iActivity.startIntentSenderForResult(aPendingIntent.getIntentSender(), iRequestCode, new Intent(), 0, 0, 0);
		} catch (PurchaseException e) {
			iListener.OnPurchaseFinished(e.GetResult(), null);
		} catch (IntentSender.SendIntentException e) {
			// The flow did not start, so the stored listener is cleared and no later activity
			// result is taken as its answer.
			mPurchaseListener = null;
			iListener.OnPurchaseFinished(new Result(Result.SEND_INTENT_FAILED, "Failed to send intent"), null);
		} catch (RemoteException e) {
			iListener.OnPurchaseFinished(new Result(Result.REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * Returns false when the result is not the answer to a purchase this helper started.
	 */
	public boolean HandleActivityResult(int iRequestCode, int iResultCode, Intent iData) {
		// A different request code belongs to another caller, and a null listener means no
		// purchase is pending or it was already answered.
		if (iRequestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnPurchaseFinishedListener aListener = mPurchaseListener;
		// Cleared before the listener runs, so a repeated result is ignored and a listener that
		// starts a new purchase keeps its new registration.
		mPurchaseListener = null;

		Result aResult;
		Purchase aPurchase = null;
		// A missing RESPONSE_CODE extra counts as OK, while no intent at all counts as
		// BAD_RESPONSE.
		int aResponse = (iData == null) ? Result.BAD_RESPONSE : iData.getIntExtra(RESPONSE_CODE, Result.IAB_RESPONSE_OK);
		String aData = (iData == null) ? null : iData.getStringExtra(INAPP_PURCHASE_DATA);
		String aSignature = (iData == null) ? null : iData.getStringExtra(INAPP_DATA_SIGNATURE);
		// The order matters: a store error wins over the activity's result code, a cancel is
		// reported before any signature check, and only then is the data verified and parsed. For
		// example, response OK with RESULT_CANCELED gives USER_CANCELLED and no purchase.
		if (aResponse != Result.IAB_RESPONSE_OK) {
			aResult = new Result(aResponse, "Problem purchasing item");
		} else if (iResultCode != Activity.RESULT_OK) {
			aResult = new Result(Result.USER_CANCELLED, "Purchase canceled");
		} else if (!VerifyPurchase(mPublicKey, aData, aSignature)) {
			aResult = new Result(Result.VERIFICATION_FAILED, "Signature verification failed");
		} else {
			try {
				aPurchase = new Purchase(ITEM_TYPE_INAPP, aData, aSignature);
				aResult = new Result(Result.IAB_RESPONSE_OK, "Success");
			} catch (JSONException e) {
				aResult = new Result(Result.BAD_RESPONSE, "Failed to parse purchase data");
			}
		}
		aListener.OnPurchaseFinished(aResult, aPurchase);
		return true;
	}

	private static void CheckResponse(Bundle iBundle, String iMessage) throws PurchaseException {
		// Here too a missing code means OK; any other code becomes the exception's response.
		int aResponse = iBundle.getInt(RESPONSE_CODE, Result.IAB_RESPONSE_OK);
		if (aResponse != Result.IAB_RESPONSE_OK) {
			throw new PurchaseException(aResponse, iMessage);
		}
	}

	/** SHA1withRSA over the purchase data, with the app's base64 public key; a bad key refuses. */
	private static boolean VerifyPurchase(String iBase64PublicKey, String iSignedData, String iSignature) {
		// An empty key, data or signature refuses at once, before any key parsing.
		if (TextUtils.isEmpty(iBase64PublicKey) || TextUtils.isEmpty(iSignedData) || TextUtils.isEmpty(iSignature)) {
			return false;
		}
		try {
			// The key is a base64 X.509 public key; a key or signature that doesn't decode throws
			// and is caught below as a refusal.
			PublicKey aKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(iBase64PublicKey, Base64.DEFAULT)));
			Signature aVerifier = Signature.getInstance("SHA1withRSA");
			aVerifier.initVerify(aKey);
			// getBytes uses the platform's default charset, which on Android is UTF-8.
			aVerifier.update(iSignedData.getBytes());
			return aVerifier.verify(Base64.decode(iSignature, Base64.DEFAULT));
		} catch (Exception e) {
			Debug.LogError(PurchaseHelper.class, "Purchase signature verification failed", e);
			return false;
		}
	}
}
