// Plain stand-in for Google Play's in-app billing service (v3) on the Robolectric device. It sells
// the products put in it (by a test or the start example) and owns nothing. Its purchase screen ends
// a purchase unpaid, as a user who cancels; only a test's own PayNextPurchase makes one paid.
package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

public class InAppBillingService extends IInAppBillingService.Stub {
	private final Map<String, String> mProducts = new LinkedHashMap<String, String>();
	private String mPaidSignature = null;

	/** Puts the service on the device, where the app finds and binds it. */
	public static InAppBillingService Install() {
		InAppBillingService aService = new InAppBillingService();
		Application aApplication = RuntimeEnvironment.getApplication();
		Intent aIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo aInfo = new ResolveInfo();
		aInfo.serviceInfo = new ServiceInfo();
		aInfo.serviceInfo.packageName = "com.android.vending";
		aInfo.serviceInfo.name = InAppBillingService.class.getName();
		shadowOf(aApplication.getPackageManager()).addResolveInfoForIntent(aIntent, aInfo);
		shadowOf(aApplication).setComponentNameAndServiceForBindServiceForIntent(aIntent,
				new ComponentName(aInfo.serviceInfo.packageName, aInfo.serviceInfo.name), aService);
		return aService;
	}

	public void AddProduct(String iProductID, String iTitle, String iPrice) throws JSONException {
		mProducts.put(iProductID, new JSONObject().put("productId", iProductID).put("type", "inapp")
				.put("title", iTitle).put("price", iPrice).toString());
	}

	/** A test's own call: the next purchase is paid, and its data comes with this signature. */
	public void PayNextPurchase(String iSignature) {
		mPaidSignature = iSignature;
	}

	/** The purchase screen's answer goes back to the activity that opened it. */
	public static void AnswerPurchase(Activity iActivity) {
		ShadowActivity.IntentSenderRequest aRequest = shadowOf(iActivity).getLastIntentSenderRequest();
		Intent aAnswer = shadowOf(((RoboIntentSender) aRequest.intentSender).getPendingIntent()).getSavedIntent();
		int aResultCode = (aAnswer.getIntExtra("RESPONSE_CODE", 1) == 0) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		shadowOf(iActivity).callOnActivityResult(aRequest.requestCode, aResultCode, aAnswer);
	}

	@Override
	public int isBillingSupported(int iApiVersion, String iPackageName, String iType) {
		// Only version 3 with type inapp is supported; Play also answers 0 for later versions and
		// for subscriptions.
		return (iApiVersion == 3 && "inapp".equals(iType)) ? 0 : 3;
	}

	@Override
	public Bundle getSkuDetails(int iApiVersion, String iPackageName, String iType, Bundle iSkusBundle) {
		ArrayList<String> aDetails = new ArrayList<String>();
		for (String aProductID : iSkusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (mProducts.containsKey(aProductID)) {
				aDetails.add(mProducts.get(aProductID));
			}
		}
		Bundle aBundle = new Bundle();
		aBundle.putInt("RESPONSE_CODE", 0);
		aBundle.putStringArrayList("DETAILS_LIST", aDetails);
		return aBundle;
	}

	@Override
	public Bundle getPurchases(int iApiVersion, String iPackageName, String iType, String iContinuationToken) {
		Bundle aBundle = new Bundle();
		aBundle.putInt("RESPONSE_CODE", 0);
		// Always empty, even after a paid purchase; Play lists owned items here until they are
		// consumed.
		aBundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		aBundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return aBundle;
	}

	@Override
	public Bundle getBuyIntent(int iApiVersion, String iPackageName, String iSku, String iType, String iDeveloperPayload) {
		Bundle aBundle = new Bundle();
		if (!mProducts.containsKey(iSku)) {
			aBundle.putInt("RESPONSE_CODE", 4);
			return aBundle;
		}
		Intent aAnswer = new Intent("com.android.vending.billing.PURCHASE");
		if (mPaidSignature == null) {
			aAnswer.putExtra("RESPONSE_CODE", 1);
		} else {
			aAnswer.putExtra("RESPONSE_CODE", 0);
			// Play's purchase data also carries orderId, purchaseTime and purchaseToken, which
			// this data lacks.
			aAnswer.putExtra("INAPP_PURCHASE_DATA", "{\"packageName\":\"" + iPackageName + "\",\"productId\":\"" + iSku
					+ "\",\"purchaseState\":0,\"developerPayload\":\"" + iDeveloperPayload + "\"}");
			aAnswer.putExtra("INAPP_DATA_SIGNATURE", mPaidSignature);
			mPaidSignature = null;
		}
		aBundle.putInt("RESPONSE_CODE", 0);
		aBundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, aAnswer,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		return aBundle;
	}
}
