/*
 * Launch activity that publishes itself through static fields and registers as the Amazon Appstore
 * purchasing listener, so the SDK's asynchronous answers arrive here and go on to Bridge. onCreate
 * must run before any purchase request; only purchase and purchase-update responses are acted on.
 */
package com.belritia.phoenixsim;

import android.app.Activity;
import android.os.Bundle;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

public class PhoenixSim extends Activity implements PurchasingListener {

	/**
	 * Set in onCreate to the running instance, so static code can reach the activity without being
	 * handed it.
	 */
	public static PhoenixSim oThis;
	public static Activity activity;
	public static int nIgnorePause = 0;
	/**
	 * Set by a child start; with it true, the Play Games tests expect game-service screens to
	 * start no sign-in.
	 */
	public static boolean bChild = false;
	public static boolean bGdpr = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		oThis = this;
		activity = this;
		setRequestedOrientation(Globals.iNativeScreenOrientation);
		// Needs to be registered before any Appstore request, since responses go only to the
		// registered listener.
		PurchasingService.registerListener(getApplicationContext(), this);
	}

	// ****************************************
	// Amazon in-app purchasing: hands the Appstore's answers to Bridge
	// ****************************************

	public void onUserDataResponse(UserDataResponse response) {
	}

	public void onProductDataResponse(ProductDataResponse response) {
	}

	public void onPurchaseResponse(PurchaseResponse response) {
		if (response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL) {
			Bridge.handlePurchase(response.getReceipt(), response.getUserData().getUserId());
		} else {
			// Every non-successful status reports the same fixed message.
			Bridge.purshaceAmazonFailure("error");
		}
	}

	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		if (response.getRequestStatus() == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
			for (Receipt receipt : response.getReceipts()) {
				// Updates carry no user id, so each receipt goes on with null.
				Bridge.handlePurchase(receipt, null);
			}
		}
		// Runs after any status, even a failure or an empty receipt list.
		Bridge.hidePurchaseLoading();
	}
}
