/*
 * Checks the billing records on their own: how Result names internal, store and unknown response
 * codes, and how PurchaseException builds its message. It also checks how Product and Purchase
 * read store JSON and how Inventory indexes them by product and item type.
 */
package com.talrarel.time.studio.EL.Purchase;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseRecordsTest {
	@Test
	public void ResultDescribesInternalBillingAndOutOfRangeCodes() {
		assertEquals("-1003:Purchase signature verification failed", Result.GetResponseDescription(Result.VERIFICATION_FAILED));
		// Unlisted codes on either side, such as -1011, -5 and 9, all read Unknown and keep the
		// number.
		assertEquals("-1011:Unknown", Result.GetResponseDescription(-1011));
		assertEquals("8:Item Not Owned", Result.GetResponseDescription(Result.IAB_RESPONSE_ITEM_NOT_OWNED));
		assertEquals("-5:Unknown", Result.GetResponseDescription(-5));
		assertEquals("9:Unknown", Result.GetResponseDescription(9));
		assertEquals("0:OK", new Result(0).GetMessage());
		assertEquals("Query failed(response: 6:Error)", new PurchaseException(6, "Query failed").getMessage());
	}

	@Test
	public void ProductAndPurchaseAreReadFromTheStoreJsonIntoTheInventory() throws Exception {
		Product aProduct = new Product("{\"productId\":\"gold\",\"type\":\"inapp\",\"price\":\"$1\"}");
		assertEquals("inapp", aProduct.GetItemType());
		// A key missing from the JSON reads as an empty string.
		assertEquals("", aProduct.GetTitle());
		Purchase aPurchase = new Purchase("subs", "{\"productId\":\"vip\",\"purchaseState\":0}", "sig");
		assertEquals("vip", aPurchase.GetProductID());

		Inventory aInventory = new Inventory();
		aInventory.AddProduct(aProduct);
		aInventory.AddPurchase(aPurchase);
		// Owned lists filter by item type; once vip is removed, only gold is left across all
		// types.
		aInventory.AddPurchase(new Purchase("inapp", "{\"productId\":\"gold\"}", "sig"));
		assertEquals(aProduct, aInventory.GetProduct("gold"));
		assertEquals(List.of("vip"), aInventory.GetAllOwnedProduct("subs"));
		aInventory.RemovePurchase("vip");
		assertEquals(false, aInventory.HasPurchase("vip"));
		assertEquals(List.of("gold"), aInventory.GetAllOwnedProduct());
	}
}
