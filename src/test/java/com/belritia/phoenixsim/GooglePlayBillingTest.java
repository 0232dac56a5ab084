/*
 * Drives Bridge's Google Play Billing path against a Mockito BillingClient whose async calls
 * answer at once on the calling thread, so every callback has landed before the assertions.
 * Purchases reach Bridge through its mPurchasesUpdatedListener as the Play Store would deliver
 * them. Results are read from the "Engine" log and from toasts. One test runs with no mock and
 * polls the real client.
 */
package com.belritia.phoenixsim;

import static com.android.billingclient.api.BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED;
import static com.android.billingclient.api.BillingClient.BillingResponseCode.OK;
import static com.android.billingclient.api.BillingClient.BillingResponseCode.USER_CANCELED;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

public class GooglePlayBillingTest extends GameTestBase {

	/** The test's own Play Store: a mock client that the app's BillingClient.Builder hands out. */
	static BillingClient store;

	@Implements(BillingClient.Builder.class)
	public static class ShadowBillingClientBuilder {
		@Implementation
		protected BillingClient build() {
			return store;
		}
	}

	/**
	 * A result that holds only a response code.
	 */
	static BillingResult result(int code) {
		return BillingResult.newBuilder().setResponseCode(code).build();
	}

	/**
	 * purchaseState 0 with the given acknowledged flag; purchase("no_ads", "t1", false) gives
	 * product no_ads, token t1 and signature "sig-t1".
	 */
	static Purchase purchase(String id, String token, boolean acknowledged) throws Exception {
		return new Purchase("{\"productId\":\"" + id + "\",\"purchaseToken\":\"" + token
				+ "\",\"purchaseState\":0,\"acknowledged\":" + acknowledged + "}", "sig-" + token);
	}

	/** A store that is ready, knows the product and lets it be bought, consumed and acknowledged. */
	void paidStore(String id) throws Exception {
		// Placed both in store and in Bridge.mBillingClient, so Bridge meets this mock whether it
		// uses its field or builds a client.
		store = mock(BillingClient.class);
		Bridge.mBillingClient = store;
		when(store.isReady()).thenReturn(true);
		// ProductDetails is built from JSON through a constructor reached by reflection.
		Constructor<ProductDetails> json = ProductDetails.class.getDeclaredConstructor(String.class);
		json.setAccessible(true);
		ProductDetails details = json.newInstance("{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"title\":\"t\",\"name\":\"n\",\"description\":\"d\"}");
		QueryProductDetailsResult found = mock(QueryProductDetailsResult.class);
		when(found.getProductDetailsList()).thenReturn(asList(details));
		// Calls the listener (argument 1) at once with OK and a list holding the single product.
		doAnswer(call -> { call.<ProductDetailsResponseListener>getArgument(1).onProductDetailsResponse(result(OK), found); return null; })
				.when(store).queryProductDetailsAsync(any(), any());
		when(store.launchBillingFlow(any(), any())).thenReturn(result(OK));
		// Hands back the token from the ConsumeParams it got, as the Play Store would.
		doAnswer(call -> { call.<ConsumeResponseListener>getArgument(1).onConsumeResponse(result(OK), call.<ConsumeParams>getArgument(0).getPurchaseToken()); return null; })
				.when(store).consumeAsync(any(), any());
		doAnswer(call -> { call.<AcknowledgePurchaseResponseListener>getArgument(1).onAcknowledgePurchaseResponse(result(OK)); return null; })
				.when(store).acknowledgePurchase(any(), any());
	}

	@Test
	public void withoutPlayStoreABuyFailsWithAToast() throws Exception {
		Bridge.onAddProduct("coins_100", "true");
		Bridge.onBuyProduct("coins_100");
		// Polls up to 100 times at 50 ms, about 5 seconds; each engine() call also idles the main
		// looper.
		for (int wait = 0; engine().isEmpty() && wait < 100; wait++) {
			Thread.sleep(50); // the real client answers from its own thread
		}
		assertEquals(asList("callBackPurchaseFailure[error]"), engine());
		assertEquals("Problem while getting in-app details", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aBoughtConsumableIsConsumedThenCalledBack() throws Exception {
		paidStore("coins_100");
		Bridge.onAddProduct("coins_100", "true");
		Bridge.onBuyProduct("coins_100");
		// Shows the product details were found and the buy reached the store.
		verify(store).launchBillingFlow(any(), any());
		Bridge.mPurchasesUpdatedListener.onPurchasesUpdated(result(OK), asList(purchase("coins_100", "t1", false)));
		// Purchases from the listener carry empty signed data and signature.
		assertEquals(asList("callBackPurchase[coins_100, , ]"), engine());
	}

	@Test
	public void aOneTimeProductIsAcknowledgedAndCalledBackOnce() throws Exception {
		paidStore("no_ads");
		// "false" is how this test adds a one-time product; "true" added the consumable above.
		Bridge.onAddProduct("no_ads", "false");
		Bridge.onAddProduct("map_pack", "false");
		Bridge.mPurchasesUpdatedListener.onPurchasesUpdated(result(OK), asList(purchase("no_ads", "t1", false)));
		// An already acknowledged purchase needs no acknowledgement and is still called back.
		Bridge.mPurchasesUpdatedListener.onPurchasesUpdated(result(OK), asList(purchase("map_pack", "t2", true)));
		// The same purchase delivered again is expected to bring no second callback.
		Bridge.mPurchasesUpdatedListener.onPurchasesUpdated(result(OK), asList(purchase("map_pack", "t2", true)));
		assertEquals(asList("callBackPurchase[no_ads, , ]", "callBackPurchase[map_pack, , ]"), engine());
	}

	@Test
	public void aCancelledBuyFailsWithAToast() {
		// A cancel comes with a null purchase list.
		Bridge.mPurchasesUpdatedListener.onPurchasesUpdated(result(USER_CANCELED), null);
		assertEquals(asList("callBackPurchaseFailure[error]"), engine());
		assertEquals("Cancelled by user", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = ShadowBillingClientBuilder.class)
	public void restoreCallsBackEachOwnedPurchaseThenTheEnd() throws Exception {
		paidStore("coins_100");
		Purchase coins = purchase("coins_100", "t1", true);
		Purchase vip = purchase("vip_month", "t2", true);
		// Each query takes the next list in turn: coins, vip, then two empty lists; a fifth query
		// would throw, since remove(0) on an empty ArrayList fails.
		List<List<Purchase>> owned = new ArrayList<>(asList(asList(coins), asList(vip), asList(), asList()));
		doAnswer(call -> { call.<PurchasesResponseListener>getArgument(1).onQueryPurchasesResponse(result(OK), owned.remove(0)); return null; })
				.when(store).queryPurchasesAsync(any(QueryPurchasesParams.class), any());
		Bridge.onRestore();
		Bridge.onRestore();
		// Restore callbacks carry the full original JSON and the signature, and an empty triple
		// follows the owned purchases.
		assertEquals(asList("callBackPurchase[coins_100, " + coins.getOriginalJson() + ", sig-t1]",
				"callBackPurchase[vip_month, " + vip.getOriginalJson() + ", sig-t2]",
				"callBackPurchase[, , ]", "callBackPurchase[, , ]"), engine());
	}

	@Test
	public void subscriptionsFollowThePlayStoresAnswer() {
		// The client made at launch reports subscriptions as supported; the mock below answers
		// FEATURE_NOT_SUPPORTED.
		assertTrue(Bridge.areSubscriptionsSupported());
		Bridge.mBillingClient = mock(BillingClient.class);
		when(Bridge.mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)).thenReturn(result(FEATURE_NOT_SUPPORTED));
		assertFalse(Bridge.areSubscriptionsSupported());
	}
}
