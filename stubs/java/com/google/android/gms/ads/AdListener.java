// Stand-in for Google Mobile Ads' ad listener: the ad's events, each doing nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int iErrorCode) {
	}

	public void onAdClosed() {
	}
}
