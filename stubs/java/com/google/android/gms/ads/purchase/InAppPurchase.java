// Stand-in for Google Mobile Ads' in-app purchase offered by an ad: the product asked for, and the
// resolution the app records for it, written to the log under the tag "Ads".
package com.google.android.gms.ads.purchase;

import android.util.Log;

public class InAppPurchase {
	public static final int RESOLUTION_FAILURE = 0;
	public static final int RESOLUTION_INVALID_PRODUCT = 3;

	private final String mProductId;

	public InAppPurchase(String iProductId) {
		mProductId = iProductId;
	}

	public String getProductId() {
		return mProductId;
	}

	public void recordResolution(int iResolution) {
		Log.i("Ads", "Purchase of " + mProductId + " resolved: " + iResolution);
	}

	public void recordPlayBillingResolution(int iBillingResponseCode) {
		Log.i("Ads", "Purchase of " + mProductId + " billing resolution: " + iBillingResponseCode);
	}
}
