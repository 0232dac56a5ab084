/*
 * Plays the Appstore against PhoenixSim's listener: each test builds a response with the SDK's
 * builders, calls the listener directly and reads the native callbacks from the "Engine" log. Each
 * test starts from the activity GameTestBase launches, with the listener already registered. The
 * last test checks that consuming reports fulfillment to the SDK.
 */
package com.belritia.phoenixsim;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.internal.model.PurchaseResponseBuilder;
import com.amazon.device.iap.internal.model.PurchaseUpdatesResponseBuilder;
import com.amazon.device.iap.internal.model.ReceiptBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;

import java.util.Date;

import org.junit.Test;
import org.mockito.MockedStatic;

/** The test plays the Appstore by calling PhoenixSim's listener with built responses. */
public class AmazonTest extends GameTestBase {

	/**
	 * The user id "u-1" is what a successful purchase callback is expected to carry.
	 */
	static final UserData USER = new UserDataBuilder().setUserId("u-1").setMarketplace("US").build();

	/**
	 * A null cancel date gives a live receipt, and any date gives a cancelled one.
	 */
	static Receipt receipt(String sku, String id, Date cancelled) {
		return new ReceiptBuilder().setSku(sku).setReceiptId(id).setProductType(ProductType.CONSUMABLE)
				.setPurchaseDate(new Date()).setCancelDate(cancelled).build();
	}

	/**
	 * A fresh RequestId each time, with USER always attached.
	 */
	static PurchaseResponse purchase(PurchaseResponse.RequestStatus status, Receipt receipt) {
		return new PurchaseResponseBuilder().setRequestId(new RequestId()).setRequestStatus(status)
				.setUserData(USER).setReceipt(receipt).build();
	}

	@Test
	public void aSuccessfulPurchaseIsFulfilledAndCalledBack() {
		game.onPurchaseResponse(purchase(PurchaseResponse.RequestStatus.SUCCESSFUL, receipt("gold_pack", "r-1", null)));
		// The callback carries the receipt's sku and id and the response's user id, in that order.
		assertEquals(asList("callBackPurchaseAmazon[gold_pack, r-1, u-1]"), engine());
	}

	@Test
	public void aCancelledReceiptOrAFailedPurchaseFails() {
		// Even with a SUCCESSFUL status, a cancelled receipt is expected to report failure.
		game.onPurchaseResponse(purchase(PurchaseResponse.RequestStatus.SUCCESSFUL, receipt("gold_pack", "r-1", new Date())));
		// The FAILED branch in PhoenixSim never reads the receipt, so null is fine here.
		game.onPurchaseResponse(purchase(PurchaseResponse.RequestStatus.FAILED, null));
		assertEquals(asList("callBackPurchaseAmazonFailure[error]", "callBackPurchaseAmazonFailure[error]"), engine());
	}

	@Test
	public void purchaseUpdatesRestoreEachReceiptThenEnd() {
		game.onPurchaseUpdatesResponse(new PurchaseUpdatesResponseBuilder().setRequestId(new RequestId())
				.setRequestStatus(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL).setUserData(USER)
				.setReceipts(asList(receipt("gold_pack", "r-1", null), receipt("no_ads", "r-2", null))).build());
		// Each receipt restores with its sku and id, and a final empty pair marks the end.
		assertEquals(asList("callBackPurchaseAmazonRestore[gold_pack, r-1]", "callBackPurchaseAmazonRestore[no_ads, r-2]",
				"callBackPurchaseAmazonRestore[, ]"), engine());
	}

	@Test
	public void consumingTellsTheSdkTheReceiptIsFulfilled() {
		// CALLS_REAL_METHODS lets the real SDK still run, so its log entry is written; closing the
		// try ends the static mock.
		try (MockedStatic<PurchasingService> sdk = mockStatic(PurchasingService.class, CALLS_REAL_METHODS)) {
			Bridge.onConsumeProductAmazon_CallJava("r-1");
			sdk.verify(() -> PurchasingService.notifyFulfillment("r-1", FulfillmentResult.FULFILLED));
		}
		assertTrue(logs("Kiwi").contains("Appstore SDK - Production Mode: d: sendNotifyFulfillment"));
	}
}
