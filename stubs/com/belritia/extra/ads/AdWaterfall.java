/*
 * Stand-in for the game's ad waterfall library (com.belritia.extra.ads), which is not in this repository:
 * it remembers the GDPR choice and logs that ads were set up and how; it shows no ads.
 */
package com.belritia.extra.ads;

import android.util.Log;

public class AdWaterfall {

	static final String TAG = "AdWaterfall";

	static boolean bGDPR = false;

	public static void setGDPR() {
		bGDPR = true;
		Log.i(TAG, "GDPR: non-personalised ads");
	}

	public static void setup() {
		Log.i(TAG, "ads set up, GDPR " + bGDPR);
	}
}
