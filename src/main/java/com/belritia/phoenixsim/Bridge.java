/*
 * Connects the native game to Android services through static methods: Play Games sign-in,
 * leaderboards and achievements, Google Play Billing, Amazon receipts and the start of ad
 * networks. Native code calls in, most work is posted to the UI thread of PhoenixSim.activity, and
 * results return through the native callBack methods. Billing needs a fixed order: onAddProduct
 * registers each product and type, then onBuyProduct connects, fetches details and launches the
 * flow, and mPurchasesUpdatedListener passes each completed purchase to doConsume. The static
 * fields hold the shared state: sign-in client and connection flag, billing client, product tables
 * and per-token purchase records.
 */
package com.belritia.phoenixsim;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Receipt;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.belritia.extra.ads.AdWaterfall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Bridge {
	
	/**
	 * Created by signInSilently; signIn uses it without a null check, so signInSilently has to run
	 * first.
	 */
	public static GamesSignInClient gamesSignInClient;
	
	/**
	 * Built lazily by onBuyProduct and rebuilt on every onRestore; every billing query, consume,
	 * acknowledge and launch in this class goes through it.
	 */
	public static BillingClient mBillingClient;
	
	/**
	 * Holds the product id from the latest onBuyProduct so the connection callback, which runs
	 * later, can hand it to tryPurchase.
	 */
	static String str_SKU;
	
	static boolean bRestoring;
	
	static String TAG = "IAP_TAG";

	/**
	 * Purchase tokens of acknowledged non-consumable purchases already reported to native code;
	 * doConsume checks it so each such token triggers callBackPurchase only once.
	 */
	static ArrayList purchases_done = new ArrayList();

	/**
	 * Maps purchase token to Purchase, filled by the purchase listener and by restore; a token
	 * already present keeps its first stored object. doConsume reads it to check state and
	 * acknowledgement.
	 */
	static HashMap purchases_map = new HashMap();

	/**
	 * Product id to ProductDetails, looked up by tryPurchase; on a miss the details are queried
	 * from Google Play instead.
	 */
	static HashMap sku_details = new HashMap();


	/**
	 * Registered product ids; ArrayTypes holds each id's type at the same index, so both lists
	 * must only grow together through onAddProduct.
	 */
	public static ArrayList ArrayProducts;
	public static ArrayList ArrayTypes;
	/**
	 * True only after the latest sign-in result succeeded; leaderboard, score and achievement
	 * calls all check it first.
	 */
	public static boolean bGoogleConnected = false;
	
	/**
	 * Initializes the Play Games SDK, creates the client and checks for an existing session
	 * without showing UI. askForSigningOnError decides whether a failed check falls through to
	 * interactive signIn.
	 */
	public static void signInSilently(boolean askForSigningOnError) {
		 PlayGamesSdk.initialize(PhoenixSim.oThis);
	     gamesSignInClient = PlayGames.getGamesSignInClient(PhoenixSim.oThis);
	     gamesSignInClient.isAuthenticated()
	            .addOnCompleteListener(task -> handleSignInResult(task, askForSigningOnError));	    
		}
		
		/**
		 * Interactive sign-in; it passes false, so a failure here ends without another attempt.
		 */
		public static void signIn() {
			gamesSignInClient.signIn()
			.addOnCompleteListener(task -> handleSignInResult(task, false));
		    
		}
		
		/**
		 * Both silent and interactive results end here: the connection flag and the native login
		 * callback are updated on every outcome, before any retry is started.
		 */
		public static void handleSignInResult(Task task, boolean askForSigningOnError) {
			if (task.isSuccessful() &&  ((AuthenticationResult)task.getResult()).isAuthenticated()) {
				Log.w(TAG, "SUCCESSFUL LOGIN TO GOOGLE");
				Bridge.bGoogleConnected = true;
				callBackGameCenterLogin(true);
				
			} else {
				Log.w(TAG, "FAIL LOGIN TO GOOGLE");
				Bridge.bGoogleConnected = false;
				callBackGameCenterLogin(false);

				Log.w(TAG, "askForSigningOnError : " + askForSigningOnError);
				if(askForSigningOnError)
					signIn();
				/* Maybe sign in failed, allow the user to now sign in again. */
			}
		}
  
		public static native void callBackGameCenterLogin(boolean success);
  
		/**
		 * Runs on the UI thread. "leaderboard" opens the screen of all leaderboards with request
		 * code 9004 and "achievements" opens the achievement screen with 9003; when not connected,
		 * and for any other action, interactive sign-in starts instead.
		 */
		public static void onNativeGameCenter(final String saction, final String extra)
		{
			PhoenixSim.activity.runOnUiThread(
					new Runnable() {
						public void run() 
						{
							try
							{
								
					PhoenixSim.nIgnorePause = 1;

					Log.d(TAG, "we\'re in");
					if ( saction.equals("leaderboard")) {
						Log.d(TAG, "check if connected");
						if (Bridge.bGoogleConnected) {
							Log.d(TAG, "showing leaderboard");

							PlayGames.getLeaderboardsClient(PhoenixSim.oThis)
							.getAllLeaderboardsIntent()
							.addOnSuccessListener(new OnSuccessListener<Intent>() {
								@Override
								public void onSuccess(Intent intent) {
									PhoenixSim.activity.startActivityForResult(intent, 9004);
								}
							});
						} else  {
							Log.d(TAG, "need login");

							signIn(); 
						}

					} else if (saction.equals("achievements")) {
						if (Bridge.bGoogleConnected) {

							Log.d(TAG, "opening achievement");
							PlayGames.getAchievementsClient(PhoenixSim.oThis)
							.getAchievementsIntent()
							.addOnSuccessListener(new OnSuccessListener<Intent>() {
								@Override
								public void onSuccess(Intent intent) {
									PhoenixSim.activity.startActivityForResult(intent, 9003);
								}
							});
						} else {
							signIn();
						}

					} else {
						Log.d(TAG, "else login");
						signIn();
					}
				}
				catch(Exception ex)
				{
					// Outside child mode an exception re-runs setup, which is a silent sign-in
					// that falls back to interactive sign-in.
					if (PhoenixSim.bChild == false) {
						Log.d(TAG, "CONNECTED needed on exception");
						Bridge.onGameCenterSetup();

					}
					ex.printStackTrace();
				}
						}
					});
		}

		/**
		 * Submits only while connected, otherwise the score is dropped without notice; an
		 * exception re-runs setup unless in child mode.
		 */
		public static void onNativeGameCenterSubmitScore(final String sLeaderboard, final int nScore  )
		{
			PhoenixSim.activity.runOnUiThread(
					new Runnable() {
						public void run() 
						{
							try
							{
								if (Bridge.bGoogleConnected) {
									PlayGames.getLeaderboardsClient(PhoenixSim.oThis)
									.submitScore(sLeaderboard, nScore);
								}
							} catch (Exception e) {
								if (PhoenixSim.bChild == false)
									Bridge.onGameCenterSetup();
							}
						}
					});
		}
  
		/**
		 * sID may carry several ids separated by commas: "a,,b" unlocks a and b and skips the
		 * empty piece. Nothing is unlocked while disconnected.
		 */
		public static void onNativeGameCenterUnlockAchievement(final String sID)
		{
	            PhoenixSim.activity.runOnUiThread(
					new Runnable() {
						public void run() 
						{
							try
							{
								if (Bridge.bGoogleConnected) {
									String[] ids = sID.split(",");
									for(String id : ids) {
										if(!id.isEmpty()) {
											PlayGames.getAchievementsClient(PhoenixSim.oThis).unlock(id);
											Log.d(TAG, "Achiv unlock: " + id);
										}
									}
								}
	              
							} catch (Exception e) {
								if (PhoenixSim.bChild == false)
									Bridge.onGameCenterSetup();
							}
						}
					});
		}
  
		public static void onGameCenterSetup() 
		{
			// Child mode skips sign-in entirely, so the game-center error handlers do nothing more
			// than swallow the exception there.
			if(!PhoenixSim.bChild)
			{
				Log.d(TAG, "doing setup" );
				signInSilently(true);
			}
			
		
		}


		/**
		 * Finishes a purchase: consumables are consumed, any other type acknowledged, and native
		 * code gets callBackPurchase(productId, "", "") once the billing call returns OK.
		 * productId must have been registered through onAddProduct, as its type is found by list
		 * index.
		 */
		private static void doConsume(String productId, String purchaseToken) {
			int index = ArrayProducts.indexOf(productId);
			String type = (String)ArrayTypes.get(index);
			
			Purchase purchase = (Purchase)purchases_map.get(purchaseToken);
			// With a known Purchase, any state other than PURCHASED stops here, and an already
			// acknowledged non-consumable is only reported, once per token, without a new billing
			// call.
			if(purchase != null ){
				if(purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED){
					return;
				}
				if(type.equals("consumable")){
					Log.d(TAG, "want  consume consumable");
				}else{
					if(purchase.isAcknowledged()){
						Log.d(TAG, "already  acknowledgabled");
						Log.d(TAG, "purchase.getPurchaseToken(): "  + purchase.getPurchaseToken());
						Log.d(TAG, "purchases_done: "  + purchases_done);
						if(!purchases_done.contains(purchase.getPurchaseToken())){
							Log.d(TAG, "purchases_done ADDDING NEW: "  + purchases_done);
	                        // add product to consumed list
	                        purchases_done.add(purchase.getPurchaseToken());
	                        callBackPurchase(productId, "", "");
	                    }
						return;
					}else{
						Log.d(TAG, "want  consume acknowledgable");
					}
				}
			}
                        // Reached for consumables, for unacknowledged purchases and for tokens
                        // missing from purchases_map; the billing call is chosen from the
                        // registered type alone.
                        try {
							if(type.equals("consumable")){						
								Log.d(TAG, "consume async");
								ConsumeParams consumeParams =
								        ConsumeParams.newBuilder()
								            .setPurchaseToken(purchaseToken)
								            .build();
		
								ConsumeResponseListener listener = new ConsumeResponseListener() {
									public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
									    Log.d(TAG, "onConsumeResponse result: " + billingResult.getResponseCode() );
									    Log.d(TAG, "onConsumeResponse token: " + purchaseToken );
									    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
									         callBackPurchase(productId, "", "");
									         // Handle the success of the consume operation.
									    }
									}
								};
								// Consuming lets the same product be bought again; the callback
								// fires only on an OK response.
								mBillingClient.consumeAsync(consumeParams, listener);
								
							}else{						
								Log.d(TAG, "acknowledgePurchase");
								AcknowledgePurchaseParams acknowledgePurchaseParams =
								        AcknowledgePurchaseParams.newBuilder()
								            .setPurchaseToken(purchaseToken)
								            .build();
		
								AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
									public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
									    Log.d(TAG, "onAcknowledgePurchaseResponse: " + billingResult.getResponseCode());
									    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
									    	// Recording the token means a later pass through
									    	// doConsume for this now acknowledged purchase will
									    	// not report it again.
									    	purchases_done.add(purchase.getPurchaseToken());
											callBackPurchase(productId, "", "");
									    }
									}
								};
								mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);							
			
							}
                } catch (Exception e) {
                	Log.d(TAG, "Caught exception while consuming...: " + purchaseToken);
                }

	}

	/**
	 * Marks the Amazon receipt as fulfilled on the UI thread; any exception from the call is
	 * swallowed.
	 */
	public static void onConsumeProductAmazon_CallJava(final String receiptId) {
		Log.v(TAG, "Amazon consume product: " + receiptId );

		Log.v(TAG, "Consuming..." );
        PhoenixSim.activity.runOnUiThread(
				new Runnable() {
					public void run() 
					{
						try
						{
							Log.v(TAG, "Amazon consumed" );
							PurchasingService.notifyFulfillment(receiptId, FulfillmentResult.FULFILLED);
						}
						catch(Exception ex)
						{
                        }
					}
				});


	}


	/**
	 * Registers a product: purchase "true" makes it consumable, any other string one-time. The
	 * lists are created on the first call. A duplicate id adds a second entry, but indexOf finds
	 * the first, so the first registration's type wins.
	 */
	public static void onAddProduct(String product,String purchase)
	{
		
		if(ArrayProducts==null){
			ArrayProducts = new ArrayList();
			ArrayTypes = new ArrayList();
		}
		ArrayProducts.add(product);
		if(purchase.equals("true")){
			ArrayTypes.add("consumable");
		}else{
			ArrayTypes.add("onetime");
		}
	}
	public static native void callBackPurchase(String sID, String signedData, String signature);
	public static native void callBackPurchaseFailure(String message);
	public static native void callBackPurchaseRestore(String sID,String signedData, String signature);
	
	
	/**
	 * Stores the id, builds the billing client if absent with pending one-time purchases enabled
	 * and the shared purchase listener, connects when not ready and then calls tryPurchase on the
	 * UI thread.
	 */
	public static void onBuyProduct(final String str)
	{
	    str_SKU = str;
	    bRestoring = false;
	    PhoenixSim.activity.runOnUiThread(
	            new Runnable() {
	                public void run()
	                {
						if(mBillingClient == null){
							mBillingClient = BillingClient.newBuilder(PhoenixSim.activity)
							.setListener(mPurchasesUpdatedListener)
							.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
						}
				if(!mBillingClient.isReady()){
					mBillingClient.startConnection(new BillingClientStateListener() {
						@Override
						public void onBillingSetupFinished(BillingResult billingResult) {
							Bridge.tryPurchase(str_SKU);
						}
		
					@Override
					public void onBillingServiceDisconnected() {
						// Try to restart the connection on the next request to
						// Google Play by calling the startConnection() method.
					}
						});
					}else{
						Bridge.tryPurchase(str_SKU);
					}
					}
				});
	}

	/**
	 * Answers true while no billing client exists; otherwise asks the client whether the
	 * subscriptions feature returns OK.
	 */
	public static boolean areSubscriptionsSupported()
	{
		BillingClient client = Bridge.mBillingClient;
		if(client == null){
			return true;
		}
		return client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK;
	}

	/**
	 * The registered type picks SUBS or INAPP for the details query. A non-OK response or an empty
	 * list calls purshaceFailure; otherwise the first returned details go to doActualPurchase.
	 * Cached details skip the query.
	 */
	private static void tryPurchase(String str){
		int index = ArrayProducts.indexOf(str);
	    String type = (String)ArrayTypes.get(index);
	    ProductDetails pr = (ProductDetails)sku_details.get(str);
	    
	    if(pr == null){
	        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
	        if(type.equals("subscription")){
	        	if (areSubscriptionsSupported()==false) {
	                       Log.d(TAG, "Subscriptions are not supported on this device");
	                       purshaceFailure("Subscriptions are not supported on this device");
	                       return;
	        	}
	        	productList.add(
	                QueryProductDetailsParams.Product.newBuilder()
	                    .setProductId(str)
	                    .setProductType(BillingClient.ProductType.SUBS)
	                    .build());
	            
	        }else{
	        	productList.add(
	                QueryProductDetailsParams.Product.newBuilder()
	                    .setProductId(str)
	                    .setProductType(BillingClient.ProductType.INAPP)
	                    .build());
	        }
	        
	        QueryProductDetailsParams queryProductDetailsParams =
	                QueryProductDetailsParams.newBuilder()
	                    .setProductList(productList)
	                    .build();

	        ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
	    		public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
	    	        
	    	      int response = billingResult.getResponseCode();
	    	      if(response != BillingClient.BillingResponseCode.OK || productDetailsResult.getProductDetailsList().size() <= 0) {
	    	          purshaceFailure("Problem while getting in-app details");
	    	          return;
	    	      }
	    	      ProductDetails details = productDetailsResult.getProductDetailsList().get(0);
	    	      if (details == null) {
	    	          purshaceFailure("Could not get sku details!!!!!!!!");
	    	          Log.d(TAG, "WARNING: " + "Could not get SKU details for in-app purchase!");
	    	          return;
	    	      }

	    	      Log.d(TAG, "SKU Details retrieved " + details);
	    	      doActualPurchase(details);

	    		}
	    	};
	        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
	        
	    } else {
	        doActualPurchase(pr);
	    }
	}

	/**
	 * Subscriptions use the first offer's token. Only an OK launch result is logged; the purchase
	 * outcome itself arrives later in mPurchasesUpdatedListener. An exception while building or
	 * launching shows a failure.
	 */
	private static void doActualPurchase(ProductDetails pr) {
		try {
            PhoenixSim.nIgnorePause = 1;
             List<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>();
                if (pr.getProductType().equals(BillingClient.ProductType.SUBS)) {
                // Subscriptions use the token of the first offer
                String offerToken = pr.getSubscriptionOfferDetails().get(0).getOfferToken();

                 params.add(
                     BillingFlowParams.ProductDetailsParams.newBuilder()
                         .setProductDetails(pr)
                         .setOfferToken(offerToken)
                         .build()
                 );
            } else {
                 params.add(
                     BillingFlowParams.ProductDetailsParams.newBuilder()
                         .setProductDetails(pr)
                         .build()
                );
            }
             BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
             .setProductDetailsParamsList(params)
             .build();

		 BillingResult result = mBillingClient.launchBillingFlow(PhoenixSim.activity, billingFlowParams);
		  if( result.getResponseCode() == BillingClient.BillingResponseCode.OK)
			{
			Log.d(TAG, "STILL EVERYTHING GOING WELL "  );	
			}
         } catch (Exception e) {
             purshaceFailure("Problem with purchase flow");
        }
    }
	
	
	/**
	 * Always builds a fresh billing client, replacing any earlier one, then connects and runs
	 * doRestore; a setup exception is reported as a failure.
	 */
	public static void onRestore() {
		
		PhoenixSim.activity.runOnUiThread(
                new Runnable() {
                    public void run()
                    {
                        try {
					Bridge.mBillingClient = BillingClient.newBuilder(PhoenixSim.activity)
					.setListener(Bridge.mPurchasesUpdatedListener)
					.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
						if(!Bridge.mBillingClient.isReady()){
							Bridge.mBillingClient.startConnection(new BillingClientStateListener() {
								@Override
								public void onBillingSetupFinished(BillingResult billingResult) {
									 Bridge.doRestore();
								}
				
							@Override
							public void onBillingServiceDisconnected() {
								// Try to restart the connection on the next request to
								// Google Play by calling the startConnection() method.
							}
								});
							}else{
				         Bridge.doRestore();
                    }
                }catch (Exception e) {
					purshaceFailure("Problem setting up in-app billing");
					e.printStackTrace();

					return;
				}
                    }});

	}

    /**
     * Queries one-time purchases, then subscriptions from inside that callback, merging both into
     * one list of PURCHASED entries. Each is recorded in purchases_map and reported with its first
     * product id, original JSON and signature. The pass always ends with a call carrying three
     * empty strings, also when nothing was found.
     */
    private static void doRestore() {
		            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
        .setProductType(BillingClient.ProductType.INAPP)
        .build();
		PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {

					List<Purchase> purchases_list = new ArrayList<>();
					if(purchases.size() != 0){
						for(Purchase purchase : purchases) {
							if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
								purchases_list.add(purchase) ;
							}
						}

						// check for subscriptions too
					}
					
					 QueryPurchasesParams queryPurchasesParams2 = QueryPurchasesParams.newBuilder()
        			.setProductType(BillingClient.ProductType.SUBS)
        			.build();
					PurchasesResponseListener purchasesResponseListener2 = new PurchasesResponseListener() {
						@Override
						public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
						
						if(purchases.size() != 0){
							for(Purchase purchase : purchases) {
								if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
									purchases_list.add(purchase) ;
								}
							}
						}
					
					
					if(purchases_list.size() != 0){
						for(Purchase purchase : purchases_list) {
							String dataJson = purchase.getOriginalJson();
							String dataSignature = purchase.getSignature();
							String sID =  purchase.getSkus().get(0);
							Log.d(TAG, "Restore sID ." + sID);
							Log.d(TAG, "Restore dataSignature ." + dataSignature);

							if(!Bridge.purchases_map.containsKey(purchase.getPurchaseToken())){
								Bridge.purchases_map.put(purchase.getPurchaseToken(), purchase);
							}	

								
							callBackPurchase(sID,  dataJson,  dataSignature);
						}
						
					}
					callBackPurchase("", "",  "");

					}
					};
					mBillingClient.queryPurchasesAsync(queryPurchasesParams2, purchasesResponseListener2);
						
		}
		};
		mBillingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);
		
		
	}

	
	/**
	 * Shows the message as a long toast and logs it; native code always receives "error", not the
	 * message.
	 */
	static void purshaceFailure(String errorMessage) {
        onToast(errorMessage, Toast.LENGTH_LONG);
        Log.d(TAG, "Showing alert dialog: " + errorMessage);
        callBackPurchaseFailure("error");

	}


	/**
	 * Posting to the UI thread lets billing callbacks and native calls on other threads show a
	 * toast.
	 */
	public static void onToast(final String str, final int duration)
	{
		PhoenixSim.activity.runOnUiThread(
                new Runnable() {
                    public void run()
                    {
                    	Toast.makeText(PhoenixSim.oThis, str, duration).show();
                    }
                });
	}
	
	/**
	 * Sends the Amazon restore callback with empty product and receipt ids.
	 */
	public static void hidePurchaseLoading(){
        callBackPurchaseAmazonRestore("","");
    }
	
	public static native void callBackPurchaseAmazon(String productId,String receiptId, String userId);
	public static native void callBackPurchaseAmazonFailure(String message);
	public static native void callBackPurchaseAmazonRestore(String productId,String receiptId);
	
    /**
     * A cancelled receipt reports failure; a missing SKU is marked UNAVAILABLE; otherwise the
     * receipt is marked fulfilled before native code hears of it. A non-null userId selects the
     * purchase callback, null the restore callback. Any Throwable reports failure.
     */
    public static void handlePurchase(Receipt receipt,String userId){
        try {
            if (receipt.isCanceled()) {
                purshaceAmazonFailure("error");
                return;
            }
            String sku = receipt.getSku();
            if (sku == null) {
                Log.w(TAG, "The SKU [" + receipt.getSku() + "] in the receipt is not valid anymore ");
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.UNAVAILABLE);
                return;
            }
            // Notify the Amazon SDK that the item was delivered
            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
            if(userId != null){
            	Log.v("amazon_inapp", "sending pucrhase call back");
    			Log.v("amazon_inapp", sku );
            	callBackPurchaseAmazon(sku,receipt.getReceiptId(),userId);
            	
            } else {
            	callBackPurchaseAmazonRestore(sku,receipt.getReceiptId());
            }

        } catch (Throwable error) {
            purshaceAmazonFailure("error");
        }
    }
	
	/**
	 * Same as purshaceFailure, but the plain "error" goes to the Amazon failure callback.
	 */
	static void purshaceAmazonFailure(String errorMessage) {
        onToast(errorMessage, Toast.LENGTH_LONG);
        Log.d(TAG, "Showing alert dialog: " + errorMessage);
        Bridge.callBackPurchaseAmazonFailure("error");

    }
	
	// ****************************************
	// Running Child/Normal SDK code
	// ****************************************
  
	static public int ChildSDK_CallJAVA()
	{
		Log.d(Globals.sApplicationName, "--------------------------------------------");
		Log.d(Globals.sApplicationName, "ChildSDK_CallJAVA");
		Log.d(Globals.sApplicationName, "--------------------------------------------");
    
		// Child mode is set before anything starts; it also makes onGameCenterSetup and the
		// game-center error handlers skip sign-in. Only the ad networks start, and 0 is returned.
		PhoenixSim.bChild = true;
		PhoenixSim.bGdpr = false;
		
		StartAdNetworks();
		return 0;
	}

	static public int NormalSDK_CallJAVA()
	{
		Log.d(Globals.sApplicationName, "--------------------------------------------");
		Log.d(Globals.sApplicationName, "NormalSDK_CallJAVA");
		Log.d(Globals.sApplicationName, "--------------------------------------------");
    
		// bChild is cleared before StartGameServices because onGameCenterSetup checks it and would
		// skip sign-in otherwise.
		PhoenixSim.bChild = false;
		PhoenixSim.bGdpr = false;
		
		StartAnalytics();
		
		StartGameServices();
		

		StartAdNetworks();
		
		return 0;
	}
	
	static public int PrivacyModeSDK_CallJAVA()
	{
		Log.d(Globals.sApplicationName, "--------------------------------------------");
		Log.d(Globals.sApplicationName, "PrivacyModeSDK_CallJAVA");
		Log.d(Globals.sApplicationName, "--------------------------------------------");
    
		// Privacy mode: the GDPR flag is set and passed to AdWaterfall before its setup runs; game
		// services and ads start, analytics does not.
		PhoenixSim.bGdpr = true;
		PhoenixSim.bChild = false;
		
		AdWaterfall.setGDPR();
		
		
		StartGameServices();
		StartAdNetworks();
		
		return 0;
	}
	
 	/**
 	 * Starts the silent Play Games sign-in path, which checks child mode itself.
 	 */
 	static public void StartGameServices()
	{
		onGameCenterSetup();
	}
  
	public static void StartAdNetworks()
	{
		AdWaterfall.setup();
	}

	static public void StartAnalytics()
	{
	}

/**
 * Shared by every billing client built here. On OK with a list, each PURCHASED entry is stored by
 * token and handed to doConsume; pending ones are skipped. USER_CANCELED shows "Cancelled by
 * user"; other codes, and OK with a null list, show the error with its code, e.g. ending in 0.
 */
static PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
	   @Override
	   public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
	           Log.d(TAG, "Purchase finished - purchase: " + purchases);
		  
	           Log.d(TAG, "Purchase successful.");
			for (Purchase purchase : purchases) {
				if(purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED)
				{
					// The first product id must be registered through onAddProduct, since its type
					// is looked up by list index.
					String sID = purchase.getSkus().get(0);
					int index = ArrayProducts.indexOf(sID);
					String type = (String) ArrayTypes.get(index);
	                    
					String dataJson =purchase.getOriginalJson();
					String dataSignature = purchase.getSignature();
	                    
	                    Log.v(TAG, "WOW!");
	                    
					Log.v(TAG, dataJson);
					Log.v(TAG, dataSignature);
	                    // add to purchase map
	                       if(!Bridge.purchases_map.containsKey(purchase.getPurchaseToken())){
		    				Bridge.purchases_map.put(purchase.getPurchaseToken(), purchase);
		    			}	 
	                    
					
					doConsume(sID, purchase.getPurchaseToken());
				}
			}
		           
	       }  else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
	           purshaceFailure("Cancelled by user");
	       } else {
	           purshaceFailure("An error has occured while purchasing the item " + result.getResponseCode());
	       }
		   
	   }
};
}
