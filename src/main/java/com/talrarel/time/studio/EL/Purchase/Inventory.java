/*
 * Keeps two maps keyed by product ID, one for product details and one for owned purchases. The
 * package-private AddProduct and AddPurchase fill them and replace any earlier entry with the same
 * ID. The public getters and Has checks read them and return null or false for unknown IDs.
 * Owned-product and purchase lists are new copies, so callers can change them without touching the
 * maps.
 */
package com.talrarel.time.studio.EL.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a block of information about in-app items. The inventory
 * class has no public constructor.
 */
public class Inventory {
	private Map<String, Product> mProductMap;
	private Map<String, Purchase> mPurchaseMap;

	/** Creates an empty Inventory. */
	Inventory() {
		mProductMap = new HashMap<String, Product>();
		mPurchaseMap = new HashMap<String, Purchase>();
	}

	public boolean HasProduct(String iProductID) {
		return mProductMap.containsKey(iProductID);
	}

	public boolean HasPurchase(String iProductID) {
		return mPurchaseMap.containsKey(iProductID);
	}

	public Product GetProduct(String iProductID) {
		return mProductMap.get(iProductID);
	}

	public Purchase GetPurchase(String iProductID) {
		return mPurchaseMap.get(iProductID);
	}

	public void RemovePurchase(String iProductID) {
		if (mPurchaseMap.containsKey(iProductID)) {
			mPurchaseMap.remove(iProductID);
		}
	}

	List<String> GetAllOwnedProduct() {
		return new ArrayList<String>(mPurchaseMap.keySet());
	}

	/**
	 * Compares each purchase's item type with equals, so matching is exact and case-sensitive; the
	 * result is an empty list when nothing matches.
	 */
	List<String> GetAllOwnedProduct(String iItemType) {
		List<String> aResult = new ArrayList<String>();
		for (Purchase aPurchase : mPurchaseMap.values()) {
			if (aPurchase.GetItemType().equals(iItemType)) {
				aResult.add(aPurchase.GetProductID());
			}
		}
		return aResult;
	}

	List<Purchase> GetAllPurchase() {
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}

	void AddProduct(Product iProduct) {
		mProductMap.put(iProduct.GetProductID(), iProduct);
	}

	void AddPurchase(Purchase iPurchase) {
		mPurchaseMap.put(iPurchase.GetProductID(), iPurchase);
	}
}
