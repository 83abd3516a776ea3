// Stand-in for Google Mobile Ads' interstitial. No ad service is here: a load answers on the main
// thread, loaded when the device has a network connection and failed with the network error when it
// has none; show() puts up a plain full-screen placeholder whose dismissal closes the ad.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.purchase.InAppPurchaseListener;

public class InterstitialAd {
	private final Context mContext;
	private String mAdUnitId;
	private AdListener mAdListener;
	private InAppPurchaseListener mInAppPurchaseListener;
	private boolean mIsLoaded = false;

	public InterstitialAd(Context iContext) {
		mContext = iContext;
	}

	public void setAdUnitId(String iAdUnitId) {
		mAdUnitId = iAdUnitId;
	}

	public void setAdListener(AdListener iAdListener) {
		mAdListener = iAdListener;
	}

	public void setInAppPurchaseListener(InAppPurchaseListener iListener) {
		mInAppPurchaseListener = iListener;
	}

	public void loadAd(AdRequest iRequest) {
		// Loads without an ad unit id; the library throws IllegalStateException when none is set
		// before loadAd.
		ConnectivityManager aManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo aNetwork = aManager.getActiveNetworkInfo();
		final boolean aIsConnected = (aNetwork != null && aNetwork.isConnected());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mIsLoaded = aIsConnected;
				if (aIsConnected) {
					mAdListener.onAdLoaded();
				} else {
					mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
				}
			}
		});
	}

	public void show() {
		if (!mIsLoaded) {
			return;
		}
		mIsLoaded = false;
		// The placeholder offers no purchase, so the stored in-app purchase listener is never
		// called.
		TextView aPlaceholder = new TextView(mContext);
		aPlaceholder.setText("Ad " + mAdUnitId);
		aPlaceholder.setTextColor(Color.WHITE);
		aPlaceholder.setBackgroundColor(Color.DKGRAY);
		aPlaceholder.setGravity(Gravity.CENTER);
		Dialog aDialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		aDialog.setContentView(aPlaceholder);
		aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface iDialog) {
				mAdListener.onAdClosed();
			}
		});
		aDialog.show();
	}
}
