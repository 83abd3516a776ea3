// Stand-in for Google Mobile Ads' in-app purchase listener: the ad hands it the purchase a user asks for.
package com.google.android.gms.ads.purchase;

public interface InAppPurchaseListener {
	void onInAppPurchaseRequested(InAppPurchase iInAppPurchase);
}
