/*
 * Drives the ad's purchase request on MainActivity against the store installed by
 * InAppBillingService and checks both ends: the last message Unity got and the resolution logged
 * under Ads. The cases are a cancelled purchase, an unknown product, a device with no store, and a
 * paid purchase whose signature is refused.
 */
package com.talrarel.time.studio.AncientSurfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.ads.purchase.InAppPurchase;

/** The ad's purchase, as the interstitial hands it to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * Each case checked here ends unsuccessful for remove_ads. Only the response text and
	 * resolution differ, and Ads must hold exactly one entry.
	 */
	private static void AssertHeard(String iUnityMessagePart, String iAdResolution) {
		List<String> aMessages = Logs.Of("Unity");
		String aLast = aMessages.get(aMessages.size() - 1);
		assertTrue(aLast, aLast.startsWith("EL_Purchase.OnPurchaseFinished({") && aLast.contains("\"Succeeded\":false")
				&& aLast.contains("\"ProductID\":\"remove_ads\"") && aLast.contains(iUnityMessagePart));
		assertEquals(List.of("Purchase of remove_ads " + iAdResolution), Logs.Of("Ads"));
	}

	private static MainActivity StartWithStore(InAppBillingService iStore) throws Exception {
		// The product goes into the store before setup() starts the activity.
		iStore.AddProduct("remove_ads", "Remove ads", "$0.99");
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void PurchaseOfASoldProductEndsUnpaid() throws Exception {
		MainActivity aActivity = StartWithStore(InAppBillingService.Install());
		aActivity.onInAppPurchaseRequested(new InAppPurchase("remove_ads"));
		InAppBillingService.AnswerPurchase(aActivity);
		// A cancel, code 1, is above RESULT_BASE, so it is passed on as a billing resolution.
		AssertHeard("1:User Canceled", "billing resolution: 1");
	}

	@Test
	public void UnknownProductIsResolvedAsInvalid() throws Exception {
		MainActivity aActivity = StartWithStore(InAppBillingService.Install());
		aActivity.onInAppPurchaseRequested(new InAppPurchase("gold"));
		List<String> aMessages = Logs.Of("Unity");
		// The store has no details for gold, which gives code 4, Item Unavailable, and the ad
		// records an invalid product.
		assertTrue(aMessages.get(aMessages.size() - 1).contains("Unknown product gold(response: 4:Item Unavailable)"));
		assertEquals(List.of("Purchase of gold resolved: " + InAppPurchase.RESOLUTION_INVALID_PRODUCT), Logs.Of("Ads"));
	}

	@Test
	public void PurchaseWithoutBillingFails() throws Exception {
		// Built without installing a store, so the request fails as billing unavailable, code 3.
		MainActivity aActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		aActivity.onInAppPurchaseRequested(new InAppPurchase("remove_ads"));
		AssertHeard("3:Billing Unavailable", "billing resolution: 3");
	}

	@Test
	public void PaidPurchaseFailsVerificationUnderThePlaceholderKey() throws Exception {
		InAppBillingService aStore = InAppBillingService.Install();
		MainActivity aActivity = StartWithStore(aStore);
		// The test expects the signature check to refuse this purchase, giving -1003 and a plain
		// failure resolution.
		aStore.PayNextPurchase("c2lnbmF0dXJl");
		aActivity.onInAppPurchaseRequested(new InAppPurchase("remove_ads"));
		InAppBillingService.AnswerPurchase(aActivity);
		AssertHeard("-1003:Purchase signature verification failed", "resolved: " + InAppPurchase.RESOLUTION_FAILURE);
	}
}
