/*
 * Parses one product-details JSON string into read-only fields and keeps the raw text for GetJson
 * and toString. Missing keys become empty strings through optString, while malformed JSON makes
 * the constructor throw JSONException. The one-argument constructor sets the item type to inapp.
 */
package com.talrarel.time.studio.EL.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class Product {
	/**
	 * { "productId":"sample_12000crystals", "type":"inapp",
	 * "price":"KRW2,900", "title":"만 2천 크리스탈",
	 * "description":"크리스탈 구매에 사용됩니다." }
	 */

	/** 유니티의 Purchasing Services 와 연동하시려면 반드시 구글 플레이에 등록해 놓은 ID 랑 맞춰주셔야 합니다~~ */
	private String mProductID;
	/**
	 * Comes from the constructor argument, not the JSON; mType holds the JSON type field, so the
	 * two can differ.
	 */
	private String mItemType; // inapp or subs
	private String mType;
	private String mPrice;
	private String mTitle;
	private String mDescription;
	private String mJson;

	public Product(String iJsonDetails) throws JSONException {
		this("inapp", iJsonDetails);
	}

	public Product(String iItemType, String iJsonDetails) throws JSONException {
		JSONObject aJsonObject = new JSONObject(iJsonDetails);
		mProductID = aJsonObject.optString("productId");
		mItemType = iItemType;
		mType = aJsonObject.optString("type");
		mPrice = aJsonObject.optString("price");
		mTitle = aJsonObject.optString("title");
		mDescription = aJsonObject.optString("description");
		mJson = iJsonDetails;
	}

	public String GetProductID() {
		return mProductID;
	}

	public String GetItemType() {
		return mItemType;
	}

	public String GetType() {
		return mType;
	}

	public String GetPrice() {
		return mPrice;
	}

	public String GetTitle() {
		return mTitle;
	}

	public String GetDescription() {
		return mDescription;
	}

	public String GetJson() {
		return mJson;
	}

	@Override
	public String toString() {
		return "Product:" + mJson;
	}
}
