/*
 * Stand-in for Google Play Games Services v2 (com.google.android.gms.games), which no registry serves here.
 * Only the members that Bridge calls; answers come as real Tasks.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.util.Log;

public final class PlayGamesSdk {

	public static void initialize(Context context) {
		Log.i(PlayGames.TAG, "Play Games initialized for " + context.getPackageName());
	}
}
