/*
 * Stand-in for the game's native engine (C++, not in this repository): its side of JNI, Bridge's native
 * callBack* methods. Each call is logged under the tag "Engine", where tests and the start run read it.
 */
package com.belritia.phoenixsim;

import android.util.Log;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Bridge.class)
public class ShadowEngine {

	static void call(String name, Object... args) {
		Log.i("Engine", name + Arrays.asList(args));
	}

	@Implementation
	protected static void callBackGameCenterLogin(boolean success) {
		call("callBackGameCenterLogin", success);
	}

	@Implementation
	protected static void callBackPurchase(String sID, String signedData, String signature) {
		call("callBackPurchase", sID, signedData, signature);
	}

	@Implementation
	protected static void callBackPurchaseFailure(String message) {
		call("callBackPurchaseFailure", message);
	}

	@Implementation
	protected static void callBackPurchaseAmazon(String productId, String receiptId, String userId) {
		call("callBackPurchaseAmazon", productId, receiptId, userId);
	}

	@Implementation
	protected static void callBackPurchaseAmazonFailure(String message) {
		call("callBackPurchaseAmazonFailure", message);
	}

	@Implementation
	protected static void callBackPurchaseAmazonRestore(String productId, String receiptId) {
		call("callBackPurchaseAmazonRestore", productId, receiptId);
	}
}
