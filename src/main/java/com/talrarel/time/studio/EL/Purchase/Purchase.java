package com.talrarel.time.studio.EL.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store returns it: its item type, product ID, the raw JSON and the signature
 * over that JSON.
 */
public class Purchase {
	/**
	 * { "orderId":"12999763169054705758.1371079406387615", "packageName":"com.example.app",
	 * "productId":"sample_12000crystals", "purchaseTime":1345678900000, "purchaseState":0,
	 * "purchaseToken":"..." }
	 */

	private String mItemType; // inapp or subs
	private String mProductID;
	private String mJson;
	private String mSignature;

	/**
	 * optString returns "" for a missing key. Only malformed JSON throws.
	 */
	public Purchase(String iItemType, String iJsonPurchaseInfo, String iSignature) throws JSONException {
		JSONObject aJsonObject = new JSONObject(iJsonPurchaseInfo);
		mItemType = iItemType;
		// A purchase without productId gets "", not null.
		mProductID = aJsonObject.optString("productId");
		// The raw JSON is kept unchanged, since the signature is over these exact bytes.
		mJson = iJsonPurchaseInfo;
		mSignature = iSignature;
	}

	public String GetItemType() {
		return mItemType;
	}

	public String GetProductID() {
		return mProductID;
	}

	public String GetSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		// Prints the raw JSON as received; the signature is left out.
		return "Purchase(type:" + mItemType + "):" + mJson;
	}
}
