/*
 * Stand-in for Google Play Games Services v2 (com.google.android.gms.games), which no registry serves here.
 * Only the members that Bridge calls: it hands out the clients.
 */
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGames {

	static final String TAG = "PlayGames";

	public static GamesSignInClient getGamesSignInClient(Context context) {
		return new GamesSignInClient(context);
	}

	public static LeaderboardsClient getLeaderboardsClient(Context context) {
		return new LeaderboardsClient();
	}

	public static AchievementsClient getAchievementsClient(Context context) {
		return new AchievementsClient();
	}
}
